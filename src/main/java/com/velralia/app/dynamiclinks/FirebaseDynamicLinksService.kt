/*
 * Implements DynamicLinksService without building or resolving any links, so callers get back
 * either their own input or nothing.
 */
package com.velralia.app.dynamiclinks

import android.app.Activity
import android.net.Uri
import com.velralia.core.DynamicLinksService

class FirebaseDynamicLinksService : DynamicLinksService {

    override suspend fun createDynamicLink(
        title: String,
        description: String,
        deeplinkUri: Uri,
        imageUri: Uri
    ): Uri {
        // No dynamic link is built; the deeplink is returned unchanged.
        return deeplinkUri
    }

    override suspend fun getDynamicLink(activity: Activity, uri: Uri): Uri? {

        // Null on every call, whatever the activity or URI, so callers never receive an incoming
        // dynamic link.
        return null
    }
}
