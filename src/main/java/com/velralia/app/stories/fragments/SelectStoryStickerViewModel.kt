/*
 * Backs the story sticker picker by holding the active face and exposing face, style and sticker
 * streams keyed to it. The face sits in one state flow: startup fills it with the user's own face
 * unless one was already picked, and each later face feeds both sticker queries and a remote
 * emoji-sort fetch. Sticker additions run on a private background scope wrapped in a progress bar,
 * with failures sent to the error dialog.
 */
package com.velralia.app.stories.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velralia.app.stories.StoriesInteractor
import com.velralia.app.stories.StoryStickerType
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.search.SearchStickerUseCase

import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

class SelectStoryStickerViewModel(
    private val interactorStories: StoriesInteractor,
    private val profileStorage: ProfileStorage,
    private val repositoryFace: FaceRepository,
    private val repositorySticker: StickerRepository,
    private val remoteDataFetcher: RemoteDataFetcher,
    private val managerProgressBar: ProgressBarManager,
    private val managerErrorDialog: ErrorDialogManager,
    private val useCaseSearchSticker: SearchStickerUseCase
) : ViewModel() {

    /**
     * The supervisor job keeps one failed launch from cancelling the others; onCleared cancels the
     * whole scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Null until the user's own face loads; readers see only non-null values through
     * activeFaceFlow.
     */
    private val activeFaceMutableStateFlow = MutableStateFlow<Face?>(null)

    init {
        coroutineScope.launch {
            // compareAndSet writes only while the value is still null, so a face picked via
            // onFaceClicked before this load finishes is kept.
            activeFaceMutableStateFlow.compareAndSet(null, repositoryFace.getFaceMyself())
        }

        coroutineScope.launch {
            activeFaceFlow.collect {  face ->
                runCatching {
                    // Runs once per emitted face with the default locale; runCatching swallows
                    // failures so later faces still get fetched.
                    remoteDataFetcher.fetchEmojiSort(
                        Locale.getDefault(),
                        face,
                        null
                    )
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        coroutineScope.cancel()
    }

    val facesFlow get() = repositoryFace.facesFlow

    /**
     * Each read builds a new filtered flow over the same state, hiding the initial null.
     */
    val activeFaceFlow: Flow<Face> get() = activeFaceMutableStateFlow.filterNotNull()

    val emotionStickersFlow get() = repositorySticker.getHeadOnlyStickerFlow(activeFaceFlow)

    /**
     * Each read requests a new repository flow under the story_pose suggestion key.
     */
    val poseStickersFlow get() = repositorySticker.getStickersForSuggestionFlow(POSE_STICKERS_SUGGESTION, activeFaceFlow)

    val faceStyle get() = profileStorage.faceStyle
    val faceStyleFlow get() = profileStorage.faceStyleFlow

    fun onBackClicked() = interactorStories.onBackClicked()

    fun onShowAllEmotionsClicked() {
        // Does nothing while no face has loaded.
        activeFaceMutableStateFlow.value?.let { face ->
            interactorStories.showAllEmotions(face)
        }
    }

    fun onFaceClicked(face: Face) {
        // Switching face re-emits on activeFaceFlow, which feeds both sticker flows.
        activeFaceMutableStateFlow.value = face
    }

    fun onStickerClicked(sticker: Sticker, stickerType: StoryStickerType) {
        coroutineScope.launch {
            // The returned handle lets finally hide exactly this indicator on success, error or
            // cancellation.
            val progress = managerProgressBar.show()

            try {
                interactorStories.addSticker(sticker, stickerType)
            } catch (e: CancellationException) {
                // do not show error here
            } catch (e: Throwable) {
                managerErrorDialog.showErrorDialog(e)
            } finally {
                managerProgressBar.hide(progress)
            }
        }
    }

    fun onStartStickerSearch() {
        // The search runs on viewModelScope; the found sticker then goes through onStickerClicked,
        // so adding it gets the private scope, progress bar and error dialog.
        viewModelScope.launch {
            val sticker = useCaseSearchSticker.searchSticker()
            onStickerClicked(sticker, StoryStickerType.STICKER)
        }
    }

    companion object {

        private const val POSE_STICKERS_SUGGESTION = "story_pose"
    }
}
