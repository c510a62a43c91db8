/*
 * Exposes window focus changes as a cold Flow of Boolean. Each collector adds its own listener,
 * which is removed when collection stops.
 */
package com.velralia.core.extension

import android.view.ViewTreeObserver
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

@ExperimentalCoroutinesApi
val ViewTreeObserver.windowFocusChangeFlow: Flow<Boolean>
    get() = callbackFlow {
        val listener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            this.trySendBlocking(hasFocus)
        }

        addOnWindowFocusChangeListener(listener)
        // Keeps the producer open until the collector cancels. Without it callbackFlow throws when
        // its block returns.
        awaitClose {
            removeOnWindowFocusChangeListener(listener)
        }
    }
