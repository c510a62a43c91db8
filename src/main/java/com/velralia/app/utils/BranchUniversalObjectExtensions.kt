/*
 * Wraps the callback form of Branch short-link generation in a suspend function, so callers await
 * either the URL or a thrown exception.
 */
package com.velralia.app.utils

import android.content.Context
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The three-argument call inside resolves to the library's callback overload, not back to this
 * two-argument extension.
 */
suspend fun BranchUniversalObject.generateShortUrl(context: Context, linkProperties: LinkProperties): String {
    return suspendCancellableCoroutine {
        this.generateShortUrl(context, linkProperties) { url, error ->
            if(it.isActive) {
                if(url != null) {
                    it.resume(url)
                } else if(error != null) {
                    it.resumeWithException(error.toException())
                } else {
                    // Neither a URL nor an error arrived, so fail rather than leave the caller
                    // suspended forever.
                    it.resumeWithException(IllegalStateException("Branch has not returned url or error."))
                }
            }
        }
    }
}
