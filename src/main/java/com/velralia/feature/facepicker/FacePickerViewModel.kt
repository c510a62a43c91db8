package com.velralia.feature.facepicker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.app.feature.friendmoji.SetWhatsAppProfilePictureUseCase
import com.velralia.app.feature.friendmoji.ShareFaceUseCase
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.Face
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View model of the face picker: the user's faces, the one in the middle of the list, and what
 * can be done with it.
 *
 * @param mira [Mira].
 * @param repositoryFace [FaceRepository].
 * @param progressBarManager [ProgressBarManager].
 * @param errorDialogManager [ErrorDialogManager].
 * @param useCaseShareFace [ShareFaceUseCase].
 * @param useCaseSetWhatsAppProfilePicture [SetWhatsAppProfilePictureUseCase].
 */
class FacePickerViewModel(
    private val mira: Mira,
    private val repositoryFace: FaceRepository,
    private val progressBarManager: ProgressBarManager,
    private val errorDialogManager: ErrorDialogManager,
    private val useCaseShareFace: ShareFaceUseCase,
    private val useCaseSetWhatsAppProfilePicture: SetWhatsAppProfilePictureUseCase
) : ViewModel() {

    /**
     * Events.
     */
    sealed class Event {
        object AddFace : Event()
        object ShowConstructor : Event()
        object Dismiss : Event()
        data class UpdateCurrentPosition(val newIndex: Int) : Event()
        data class DrawCircleIndicator(val facesCount: Int, val activeFaceIndex: Int) : Event()
    }

    /**
     * The faces and the index of the user's own face among them (-1 while there is none).
     */
    data class FacesState(val faces: List<Face>, val activeFaceIndex: Int)

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Gets events flow.
     */
    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()

    private val _facesStateStateFlow = MutableStateFlow(FacesState(emptyList(), -1))
    val facesStateStateFlow: StateFlow<FacesState> = _facesStateStateFlow.asStateFlow()

    private val _isProgressBarVisibleStateFlow = MutableStateFlow(false)
    val isProgressBarVisibleStateFlow: StateFlow<Boolean> = _isProgressBarVisibleStateFlow.asStateFlow()

    /**
     * Index of the face in the middle of the list. It becomes the user's own face only when the
     * picker closes ([selectFace]).
     */
    var activeFaceIndex: Int = -1
        private set

    val activeFace: Face?
        get() = facesStateStateFlow.value.faces.getOrNull(activeFaceIndex)

    init {
        viewModelScope.launch {
            repositoryFace.facesFlow.collect { faces ->
                activeFaceIndex = faces.indexOfFirst { it.isFaceMyself }
                _facesStateStateFlow.value = FacesState(faces, activeFaceIndex)
            }
        }
    }

    fun onActiveFaceChanged(position: Int) {
        activeFaceIndex = position

        eventsChannel.trySend(Event.UpdateCurrentPosition(position))
        eventsChannel.trySend(Event.DrawCircleIndicator(facesStateStateFlow.value.faces.size, position))
    }

    /**
     * Makes the face in the middle the user's own. Called when the picker closes, so the change
     * must outlive this view model.
     */
    fun selectFace() {
        val face = activeFace ?: return
        if (face.isFaceMyself) {
            return
        }

        viewModelScope.launch {
            withContext(NonCancellable) {
                repositoryFace.selectFace(face, FaceActiveState.Myself)
            }
        }
    }

    fun addFace() {
        eventsChannel.trySend(Event.AddFace)
    }

    /**
     * Deletes the face in the middle; the face next to it becomes the user's own.
     */
    fun deleteFace() {
        val faces = facesStateStateFlow.value.faces
        val face = activeFace ?: return
        val faceNext = faces.getOrNull(activeFaceIndex + 1) ?: faces.getOrNull(activeFaceIndex - 1) ?: return

        launchWithProgress {
            repositoryFace.deleteFaceWithId(face.id, faceNext.id)
        }
    }

    fun shareFace(face: Face, faceIndex: Int, from: MiraFaceSharedSource) {
        launchWithProgress {
            useCaseShareFace.shareFace(face, faceIndex, from)
        }
    }

    fun setWhatsAppProfileIcon(face: Face) {
        launchWithProgress {
            useCaseSetWhatsAppProfilePicture.setWhatsAppProfilePicture(face)
        }
    }

    fun showConstructor() {
        eventsChannel.trySend(Event.ShowConstructor)
    }

    fun dismiss() {
        eventsChannel.trySend(Event.Dismiss)
    }

    /**
     * Failures are shown in the error dialog; the progress bar is hidden on every outcome.
     */
    private fun launchWithProgress(block: suspend () -> Unit) {
        viewModelScope.launch {
            _isProgressBarVisibleStateFlow.value = true
            try {
                block()
            } catch (throwable: Throwable) {
                errorDialogManager.showErrorDialog(throwable)
            } finally {
                _isProgressBarVisibleStateFlow.value = false
            }
        }
    }
}
