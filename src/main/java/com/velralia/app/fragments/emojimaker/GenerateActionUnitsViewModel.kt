/*
 * Turns each photo from the camera event bus into encoded action units and tells the UI when to
 * dismiss. A cancel event on the bus sends a DismissEvent straight away. A received bitmap starts
 * a background job that wraps the repository call in a progress bar. On success, the job sends a
 * DismissEvent and then passes the result to the callback's listener; on failure, it shows an
 * error dialog. The UI reads events through eventsFlow.
 */
package com.velralia.app.fragments.emojimaker

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.app.camera.CameraEventBus
import com.velralia.app.camera.fragments.TakingPhotoViewModel
import com.velralia.app.data.repositories.ActionUnitsRepository
import com.velralia.core.ErrorDialogManager
import com.velralia.core.network.GenerateSource
import com.velralia.core.progress.ProgressBarManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class GenerateActionUnitsViewModel(
        private val repositoryActionUnits: ActionUnitsRepository,
        private val generateActionUnitsCallback: GenerateActionUnitsCallback,
        private val progressBarManager: ProgressBarManager,
        private val errorDialogManager: ErrorDialogManager,
        private val eventBusCamera: CameraEventBus
) : ViewModel() {
    interface Event : TakingPhotoViewModel.Event

    class DismissEvent : Event

    /**
     * SupervisorJob keeps one failed generation from cancelling the others, and since this scope
     * is separate from viewModelScope, onCleared must cancel it.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The unlimited buffer keeps events sent before the UI collects, so trySendBlocking does not
     * wait.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    init {
        // Collection stops when viewModelScope ends, once the ViewModel is cleared.
        viewModelScope.launch {
            eventBusCamera.eventsFlow.collect { value ->
                when (value) {
                    is CameraEventBus.Event.CancelTakingPhoto -> {
                        eventsChannel.trySendBlocking(DismissEvent())
                    }
                    is CameraEventBus.Event.BitmapReceived -> {
                        onBitmapReceived(value.bitmap, value.source)
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun onBitmapReceived(bitmap: Bitmap, source: GenerateSource) {
        coroutineScope.launch {
            // The id is taken before the try, so the finally hides this same bar after success,
            // failure or cancellation.
            val progressBarId = progressBarManager.show()
            try {
                try {
                    val encoded = repositoryActionUnits.getEncodedActionUnits(bitmap)

                    eventsChannel.send(DismissEvent())
                    generateActionUnitsCallback.listener?.onActionUnitsGenerated(encoded)
                } catch (e: Throwable) {
                    // Rethrowing lets cancellation from onCleared end the job instead of showing
                    // an error dialog.
                    if (e is CancellationException) throw e
                    errorDialogManager.showErrorDialog(e)
                }
            } finally {
                progressBarManager.hide(progressBarId)
            }
        }
    }

    val eventsFlow: Flow<Event>
        get() {
            // With receiveAsFlow, each event goes to only one collector.
            return eventsChannel
                    .receiveAsFlow()
        }

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }
}
