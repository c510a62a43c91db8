package com.velralia.core.glide

import com.bumptech.glide.request.FutureTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

/**
 * Awaits for result of future target.
 * Transforms [FutureTarget] into suspend function. Makes it blocking inside [Dispatchers.IO].
 *
 * You can cancel request by canceling outer coroutine.
 */
suspend fun <R> FutureTarget<R>.await(): R = runInterruptible(Dispatchers.IO) { get() }
