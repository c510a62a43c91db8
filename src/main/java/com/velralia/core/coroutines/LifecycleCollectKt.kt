package com.velralia.core.coroutines

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collects in the owner's lifecycle scope, so collection stops when the owner is destroyed.
 */
fun <T> Flow<T>.collect(lifecycleOwner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    lifecycleOwner.lifecycleScope.launch { collect { block(it) } }

/**
 * Receives each element in the owner's lifecycle scope until the channel closes or the owner is
 * destroyed.
 */
fun <T> ReceiveChannel<T>.forEach(lifecycleOwner: LifecycleOwner, block: suspend (T) -> Unit): Job =
    lifecycleOwner.lifecycleScope.launch { for (element in this@forEach) block(element) }
