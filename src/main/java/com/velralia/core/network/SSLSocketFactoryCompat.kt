package com.velralia.core.network

import okhttp3.OkHttpClient

/**
 * TLS 1.2 needed enabling by hand on devices older than API 21. OkHttp 4 runs on API 21 and newer
 * only, where TLS 1.2 is on by default, so the builder is returned as it is.
 */
object SSLSocketFactoryCompat {
    fun enableTls12(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder
}
