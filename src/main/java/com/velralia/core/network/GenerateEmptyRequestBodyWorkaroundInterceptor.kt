/*
 * Forwards each request without its X-Method-Name header. If a call marked as generate with an
 * empty body fails, the failure is rethrown as an InterruptedIOException; any other failure is
 * rethrown unchanged.
 */
package com.velralia.core.network

import java.io.InterruptedIOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Strips the X-Method-Name header and, when a "generate" request with an empty body fails,
 * rethrows the failure as an [InterruptedIOException].
 */
class GenerateEmptyRequestBodyWorkaroundInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Read before the header is stripped, because newRequest no longer carries it.
        val isGenerateRequest = GENERATE_METHOD_NAME == request.header(HTTP_HEADER_X_METHOD_NAME)

        val newRequest = request.newBuilder()
            .removeHeader(HTTP_HEADER_X_METHOD_NAME)
            .build()

        return try {
            chain.proceed(newRequest)
        } catch (e: Throwable) {
            if (isGenerateRequest) {
                // A null body counts as empty; an unknown length (-1) does not.
                val requestBodySize = request.body?.contentLength() ?: 0L
                if (requestBodySize == 0L) {
                    // Keeps only the text of e; e itself is not attached as the cause.
                    throw InterruptedIOException(e.toString())
                }
            }

            throw e
        }
    }

    companion object {
        private const val HTTP_HEADER_X_METHOD_NAME = "X-Method-Name"

        private const val GENERATE_METHOD_NAME = "generate"
    }
}
