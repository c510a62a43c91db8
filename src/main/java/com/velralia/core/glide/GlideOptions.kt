package com.velralia.core.glide

import com.bumptech.glide.request.RequestOptions

/**
 * The request options that callers name through GlideOptions.
 */
object GlideOptions {
    @JvmStatic
    fun fitCenterTransform(): RequestOptions = RequestOptions.fitCenterTransform()
}
