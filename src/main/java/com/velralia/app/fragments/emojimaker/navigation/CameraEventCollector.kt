package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.app.camera.CameraEventBus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Camera events that the first-face flow handles itself; the camera screens handle the rest.
 */
internal class CameraEventCollector(
    private val fragment: CreateFirstFaceNavigationFragment,
) : FlowCollector<CameraEventBus.Event> {

    override suspend fun emit(value: CameraEventBus.Event) {
        when (value) {
            is CameraEventBus.Event.NavigateToSignIn -> fragment.navigateToSignIn()
            else -> Unit
        }
    }
}
