/*
 * Drives the main sticker pack creation screen: user actions become one-off events on eventsFlow,
 * and creation runs the shared StickerPackConstructor on an IO-bound scope. When the view model is
 * cleared, it cancels that scope and resets the shared creation context through
 * CreateStickerPackContextFinder.
 */
package com.velralia.feature.stickerpacks

import android.util.Log
import androidx.lifecycle.ViewModel
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

internal class CreateStickerPackViewModel(
    private val stickerPackConstructor: StickerPackConstructor,
    private val mira: Mira
) : ViewModel() {

    /**
     * Held separately so onCleared can cancel every job started on coroutineScope, including a
     * creation still in flight.
     */
    private val coroutineContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    private val eventChannel = Channel<Event>(Channel.UNLIMITED)

    fun cancelCreateStickerPack() {
        eventChannel.trySendBlocking(NavigateBack())
    }

    /**
     * Returns the launched Job so a caller can wait for this one run or cancel it.
     */
    fun createStickerPack(): Job {
        return coroutineScope.launch {
            stickerPackConstructor.stickerPackName?.let {
                mira.logEventCreateStickerPackCreateTapped(it, stickerPackConstructor.selectedEmojisCount)
            }

            // On failure the error is logged and NavigateBack is never sent, so the user stays on
            // this screen. The analytics event above is logged either way.
            try {
                stickerPackConstructor.createStickerPack()
            } catch (expected: Throwable) {
                Log.e("CreateStickerPackVM", "Sticker pack creation failed", expected)
                return@launch
            }

            try {
                eventChannel.send(NavigateBack())
            } catch (expected: Throwable) {}
        }
    }

    fun editStickerPackName() {
        eventChannel.trySendBlocking(EditStickerPackName())
    }

    val eventsFlow: Flow<Event>
        get() = eventChannel.receiveAsFlow()

    val stickerPackName: String?
        get() = stickerPackConstructor.stickerPackName

    override fun onCleared() {
        coroutineContext.cancel()
        CreateStickerPackContextFinder.resetContext()
    }

    fun openFacepicker() {
        eventChannel.trySendBlocking(ShowFacePickerDialog())
    }

    interface Event

    class ShowFacePickerDialog : Event

    class NavigateBack : Event

    class EditStickerPackName : Event

}
