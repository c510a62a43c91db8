package com.velralia.core.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Launches a coroutine in [lifecycleScope] that runs [block] each time the lifecycle
 * reaches [state] and cancels it when the lifecycle falls below [state].
 */
fun LifecycleOwner.launchRepeatOnLifecycle(
    state: Lifecycle.State,
    block: suspend CoroutineScope.() -> Unit
): Job = lifecycleScope.launch {
    // repeatOnLifecycle suspends until the lifecycle is destroyed, so the returned Job stays
    // active until then unless cancelled.
    lifecycle.repeatOnLifecycle(state, block)
}
