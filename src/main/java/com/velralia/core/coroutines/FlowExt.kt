package com.velralia.core.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Launches automatically when [Lifecycle] reaching [Lifecycle.State.RESUMED] state, and re-launches
 * when coming back to [Lifecycle.State.RESUMED]. The collection is cancelled when the [Lifecycle] is
 * paused, cancelling the coroutine that is collecting the [Flow] and suspending its execution.
 */
fun <T> Flow<T>.collectWhenResumed(
    lifecycleOwner: LifecycleOwner,
    block: suspend (T) -> Unit
): Job = lifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
    // Each resume starts a fresh collect, so a cold flow runs again from its start after every
    // pause.
    collect { block(it) }
}

/**
 * Launches automatically when [Lifecycle] reaching [Lifecycle.State.RESUMED] state, and re-launches
 * when coming back to [Lifecycle.State.RESUMED]. The collection is cancelled when the [Lifecycle] is
 * paused, cancelling the coroutine that is collecting the [Flow] and suspending its execution
 * and immediately cancels any previous execution of a block if a new value is emitted.
 */
fun <T> Flow<T>.collectLatestWhenResumed(
    lifecycleOwner: LifecycleOwner,
    block: suspend (T) -> Unit
): Job = lifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
    // A new emission cancels the block still running for the previous value, so intermediate
    // values may never finish.
    collectLatest { block(it) }
}
