package com.velralia.app.fragments.emojimaker

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Hands the action units encoded on the camera screen back to the screen that asked for them.
 */
class GenerateActionUnitsCallback {

    interface Listener {
        fun onActionUnitsGenerated(actionUnits: String)
    }

    /**
     * Set while a screen waits for action units.
     */
    var listener: Listener? = null

    /**
     * Suspends until the next action units are generated and returns them.
     */
    suspend fun onActionUnitsGenerated(): String = suspendCancellableCoroutine { continuation ->
        listener = object : Listener {
            override fun onActionUnitsGenerated(actionUnits: String) {
                listener = null
                continuation.resume(actionUnits)
            }
        }
        continuation.invokeOnCancellation { listener = null }
    }
}
