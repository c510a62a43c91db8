/*
 * Turns OkHttp's callback-based enqueue into a suspending call that returns the Response or throws
 * the IOException. Cancelling the coroutine cancels the HTTP call.
 */
package com.velralia.core.extension

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resumeWithException

suspend fun Call.enqueue() =
    suspendCancellableCoroutine<Response> { continuation ->
        continuation.invokeOnCancellation {
            try {
                cancel()
            } catch (t: Throwable) {
                // ignore
            }
        }

        enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                if (continuation.isActive) {
                    // If the coroutine is cancelled before the response is delivered, the
                    // onCancellation lambda closes the response so it is not left open.
                    continuation.resume(response) { response.close() }
                } else {
                    // Closed here because no caller will ever receive it.
                    response.close()
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                if (continuation.isActive) {
                    continuation.resumeWithException(e)
                }
            }
        })
    }
