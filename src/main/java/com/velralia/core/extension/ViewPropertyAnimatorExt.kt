/*
 * Suspends until the animator's end action runs, and cancels the animation if the waiting
 * coroutine is cancelled.
 */
package com.velralia.core.extension

import android.view.ViewPropertyAnimator
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun ViewPropertyAnimator.await() =
    suspendCancellableCoroutine<Unit> { continuation ->
        continuation.invokeOnCancellation { cancel() }

        withEndAction {
            // Skips resuming a continuation that was already cancelled.
            if (continuation.isActive) {
                continuation.resumeWith(Result.success(Unit))
            }
        }
    }
