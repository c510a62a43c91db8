package com.velralia.core

import android.app.Activity
import android.net.Uri

interface DynamicLinksService {
    /**
     * A short link that opens [deeplinkUri], previewed with the given title, description and image.
     */
    suspend fun createDynamicLink(title: String, description: String, deeplinkUri: Uri, imageUri: Uri): Uri

    /**
     * The deeplink behind [uri], or null when it is not a dynamic link.
     */
    suspend fun getDynamicLink(activity: Activity, uri: Uri): Uri?
}
