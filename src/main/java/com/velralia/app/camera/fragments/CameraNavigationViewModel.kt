/*
 * Turns the camera permission result into one-shot navigation events. When the view model is
 * created, and again on every emission of the camera event bus, it asks the permission manager for
 * CAMERA. In the callback it logs the grant or denial, but only when a dialog was shown, and then
 * queues either a taking-photo or a camera-locked event. The UI reads these from an unlimited
 * channel exposed as a flow.
 */
package com.velralia.app.camera.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.app.camera.CameraEventBus
import com.velralia.core.PermissionRequestsManager
import com.velralia.mira.Mira
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CameraNavigationViewModel(
    permissionRequestsManager: PermissionRequestsManager,
    private val mira: Mira,
    private val eventBusCamera: CameraEventBus
) : ViewModel() {
    interface Event
    class NavigateToCameraLockedEvent : Event
    class NavigateToTakingPhotoEvent : Event

    /**
     * Unlimited capacity lets trySendBlocking enqueue without waiting for space, so events sent
     * before the UI starts collecting are buffered, not dropped.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)
    /**
     * receiveAsFlow hands each event to exactly one collector, so two collectors would split the
     * events between them.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            eventBusCamera.eventsFlow.collect {
                navigateToTakingPhotoOrCameraLocked(permissionRequestsManager)
            }
        }
        // The bus collector reacts only to emissions, so this call decides the first screen as
        // soon as the view model exists.
        navigateToTakingPhotoOrCameraLocked(permissionRequestsManager)
    }

    fun navigateToTakingPhotoOrCameraLocked(permissionRequestsManager: PermissionRequestsManager) {
        permissionRequestsManager.requestPermission(
            android.Manifest.permission.CAMERA
        ) { isGranted, isRequestShown, _ ->
            // Log permission result.
            if (isRequestShown) {
                // No analytics event is sent when the result arrives without a dialog
                // (isRequestShown false).
                if (isGranted)
                    mira.logEventAppGrantAccessToCamera()
                else
                    mira.logEventAppDeniedAccessToCamera()
            }

            // Navigation is queued whether or not a dialog appeared.
            if (isGranted)
                eventsChannel.trySendBlocking(NavigateToTakingPhotoEvent())
            else
                eventsChannel.trySendBlocking(NavigateToCameraLockedEvent())
        }
    }
}
