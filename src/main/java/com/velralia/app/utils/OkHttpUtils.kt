/*
 * Suspends on an OkHttp call enqueued asynchronously, resuming with its Response or IOException
 * and cancelling the call if the coroutine is cancelled.
 */
package com.velralia.app.utils

import java.io.IOException

import kotlinx.coroutines.experimental.suspendCancellableCoroutine

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object OkHttpUtils {
	@JvmStatic
	suspend fun executeCoroutine(call: Call) = suspendCancellableCoroutine<Response> { cont ->
		cont.invokeOnCancellation { call.cancel() }
		call.enqueue(object: Callback {
			override fun onFailure(call: Call, e: IOException) {
				// Resume only if the continuation has not completed yet
				cont.tryResumeWithException(e)?.let { cont.completeResume(it) }
			}
			override fun onResponse(call: Call, response: Response) {
				// tryResume yields null once the continuation has completed or been cancelled, so
				// nothing resumes twice.
				cont.tryResume(response)?.let { cont.completeResume(it) }
			}
		})
	}
}
