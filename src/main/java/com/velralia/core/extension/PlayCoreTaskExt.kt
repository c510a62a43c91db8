/*
 * Lets coroutines suspend on a Play Core Task and get back its result or its failure as a thrown
 * exception.
 */
package com.velralia.core.extension

import com.google.android.play.core.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun <T> Task<T>.await(): T = suspendCoroutine { continuation ->
    addOnCompleteListener { task ->
        if (task.isSuccessful) {
            continuation.resume(task.result)
        } else {
            val throwable = task.exception
            if (throwable != null) {
                continuation.resumeWithException(throwable)
            } else {
                // A failed task with no exception still resumes the coroutine, so the caller does
                // not stay suspended forever.
                continuation.resumeWithException(IllegalStateException("Task is failed but exception is null."))
            }
        }
    }
}
