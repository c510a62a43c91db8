/*
 * Turns camera photos into generated faces for this screen and reports the outcome as one-shot
 * events. The Bundle fixes the opening source, the friendmoji flag and an optional face style.
 * Camera bus events feed bitmaps into generateFacesFromPhoto, which runs the interactor on an IO
 * scope behind a progress indicator. Faces, sex selections, infant detection and dismissal go
 * through a channel that the UI reads via eventsFlow, while other failures go to the error dialog
 * manager.
 */
package com.velralia.app.fragments.emojimaker

import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import co.touchlab.kermit.Logger
import com.velralia.app.camera.CameraEventBus
import com.velralia.app.camera.fragments.TakingPhotoViewModel
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment
import com.velralia.core.ErrorDialogManager
import com.velralia.core.Sex
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.exception.FaceGeneratorInfantDetectedException
import com.velralia.core.kermit.e
import com.velralia.core.network.GenerateSource
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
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
import org.kodein.di.DI
import org.kodein.di.factory

class GenerateFaceViewModel(
    arguments: Bundle,
    private val interactorGenerateFace: GenerateFaceInteractor,
    private val progressBarManager: ProgressBarManager,
    private val errorDialogManager: ErrorDialogManager,
    private val mira: Mira,
    eventBusCamera: CameraEventBus
) : ViewModel() {

    private val log = Logger.withTag("GenerateFaceViewModel")

    /**
     * Null when the Bundle has no entry for this key.
     */
    val source = arguments.getSerializable("opened_from") as MiraCameraOpenedFrom?

    private val isFriendmoji = arguments.getBoolean("is_friendmoji")

    val faceStyle = arguments.getSerializable("face_style") as FaceStyle?

    val saveType = when (faceStyle) {
        null -> CharacterConstructorFragment.SaveType.Next
        else -> CharacterConstructorFragment.SaveType.Save
    }

    /**
     * Kept apart from viewModelScope so generation runs on IO threads. SupervisorJob keeps one
     * failed launch from cancelling later ones, and onCleared cancels the whole scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * With UNLIMITED capacity, send never suspends and trySendBlocking returns at once. Events
     * queue until the UI collects them.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    init {
        viewModelScope.launch {
            eventBusCamera.eventsFlow.collect {
                // A photo taken or picked is generated into faces; a cancelled camera dismisses
                // this screen.
                if (it is CameraEventBus.Event.BitmapReceived) {
                    generateFacesFromPhoto(it.bitmap, it.source)
                } else if (it is CameraEventBus.Event.CancelTakingPhoto) {
                    eventsChannel.send(Event.Dismiss)
                }
            }
        }
    }

    /**
     * Each read wraps the same channel, so two collectors split the events between them rather
     * than both receiving every one.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    sealed class Event : TakingPhotoViewModel.Event {
        object Dismiss : Event()

        object ShowInfantDetected : Event()

        data class Faces(val faces: GeneratedFaces) : Event()

        data class SexSelected(val sex: Sex, val faces: GeneratedFaces) : Event()
    }

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    /**
     * Returns the launched Job. The random-face flag is cleared before generation starts.
     */
    fun generateFacesFromPhoto(bm: Bitmap, source: GenerateSource) = coroutineScope.launch {
        mira.setIsRandomFace(false)

        generateFaces { interactorGenerateFace.generateFacesFromBitmap(bm, source, isFriendmoji) }
    }

    /**
     * Progress is shown before the generator runs and hidden in finally, so it is hidden on
     * success, on failure and on cancellation. CancellationException is rethrown so that
     * cancelling the scope never opens an error dialog.
     */
    private suspend fun generateFaces(faceGenerator: suspend () -> GeneratedFaces) {
        val progressId = progressBarManager.show()
        try {
            val faces = faceGenerator.invoke()
            eventsChannel.send(Event.Faces(faces))
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            onGenerateEmojiError(t)
        } finally {
            progressBarManager.hide(progressId)
        }
    }

    /**
     * Runs on the IO coroutine. Infant detection gets its own event instead of the generic dialog;
     * every other throwable is logged and shown as an error.
     */
    private fun onGenerateEmojiError(throwable: Throwable) {
        log.e(throwable)

        when (throwable) {
            is FaceGeneratorInfantDetectedException -> {
                eventsChannel.trySendBlocking(Event.ShowInfantDetected)
            }
            else -> errorDialogManager.showErrorDialog(throwable)
        }
    }

    fun selectSex(sex: Sex) {
        viewModelScope.launch {
            try {
                // A null result throws NullPointerException here, which the generic catch below
                // turns into an error dialog.
                val faces = interactorGenerateFace.selectSex(sex)!!
                eventsChannel.send(Event.SexSelected(sex, faces))
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                errorDialogManager.showErrorDialog(t)
            }
        }
    }

    class Factory(di: DI, private val arguments: Bundle) : ViewModelProvider.Factory {

        /**
         * The Kodein factory takes the Bundle. create ignores modelClass and always builds a
         * GenerateFaceViewModel, so the unchecked cast holds only when that class is requested.
         */
        private val factory: (Bundle) -> GenerateFaceViewModel by di.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory.invoke(arguments) as T
        }
    }

}
