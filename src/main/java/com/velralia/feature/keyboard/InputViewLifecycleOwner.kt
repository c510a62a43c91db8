package com.velralia.feature.keyboard

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A [LifecycleOwner] for the keyboard's input view.
 * Its lifecycle is driven by [LifecycleLatinIME].
 */
internal class InputViewLifecycleOwner : LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    fun handleLifecycleEvent(event: Lifecycle.Event) {
        lifecycleRegistry.handleLifecycleEvent(event)
    }

    /**
     * Unlike handleLifecycleEvent, this jumps straight to the given state, and observers still
     * receive each event in between.
     */
    fun setCurrentState(state: Lifecycle.State) {
        lifecycleRegistry.currentState = state
    }

}
