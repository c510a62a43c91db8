/*
 * Backs the character room screen. It exposes three things: a full-body sticker that is loaded
 * once when the model is created, the background file flow taken straight from the background
 * repository, and a fixed visibility for the edit-clothes button. Sharing runs on the Default
 * dispatcher in this order: show a progress bar while the share intent is built, wait for the
 * first non-null background, then hand both to the presenter. Any failure along that path goes to
 * the error dialog.
 */
package com.velralia.app.feature.characterconstructor.presentation.viewmodels

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.app.feature.characterconstructor.data.CharacterRoomBackgroundRepository
import com.velralia.app.feature.characterconstructor.data.FullBodyEmojiIdRepository
import com.velralia.app.feature.characterconstructor.presentation.CharacterRoomImageShareIntentPresenter
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.ShareImageIntentRepository
import com.velralia.core.progress.ProgressBarManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

internal class CharacterRoomViewModel(
    repositoryCharacterRoomBackground: CharacterRoomBackgroundRepository,
    profileStorage: ProfileStorage,
    private val repositoryFace: FaceRepository,
    private val managerProgressBar: ProgressBarManager,
    private val managerErrorDialog: ErrorDialogManager,
    private val repositoryShareIntentImage: ShareImageIntentRepository,
    private val presenterImageShare: CharacterRoomImageShareIntentPresenter,
    private val repositoryFullBodyEmojiId: FullBodyEmojiIdRepository,
) : ViewModel() {

    /**
     * Holds null until the init coroutine finishes, so collectors must handle the empty state.
     */
    private val stickerMutableStateFlow = MutableStateFlow<Sticker?>(null)
    val stickerStateFlow: StateFlow<Sticker?>
        get() = stickerMutableStateFlow

    val backgroundImageFileStateFlow = repositoryCharacterRoomBackground.backgroundImageFileStateFlow

    /**
     * Computed once when the model is built, so a later face style change in the profile does not
     * update it. Because the when has no else branch, any new face style needs its own branch
     * here.
     */
    val buttonEditClothesVisibility =
        when (profileStorage.faceStyle) {
            FaceStyle.MAU -> {
                View.VISIBLE
            }
            FaceStyle.KENGA,
            FaceStyle.ANIME -> {
                View.INVISIBLE
            }
        }

    init {
        viewModelScope.launch {
            // Loads the full body sticker for the current face style
            val faceStyle = profileStorage.faceStyle
            // The emoji id depends on the face style, and the same face style is passed again to
            // fetch the sticker. These two calls therefore stay in this order.
            val emojiId = repositoryFullBodyEmojiId.getEmojiId(faceStyle)
            stickerMutableStateFlow.value = repositoryFace.getFullBodySticker(emojiId, faceStyle)
        }
    }

    fun onShareCharacterRoomImageClick(bitmap: Bitmap){
        shareImageWithIntent(bitmap = bitmap)
    }

    private fun shareImageWithIntent(bitmap: Bitmap): Job {
        // The returned Job lets a caller wait for or cancel the share.
        return viewModelScope.launch(Dispatchers.Default) {
            try {
                val progressBarId = managerProgressBar.show()
                // The finally block hides the progress bar even when building the intent throws.
                // That exception then reaches the outer catch.
                val intent = try {
                    repositoryShareIntentImage.createShareImageIntent(bitmap = bitmap)
                } finally {
                    managerProgressBar.hide(progressBarId)
                }
                // Suspends until the repository emits a non-null background file. The progress bar
                // is already hidden during this wait.
                val selectedBackgroundId = backgroundImageFileStateFlow
                    .filterNotNull()
                    .first()
                    .backgroundImageSource

                presenterImageShare.shareImageWithIntent(
                    intent = intent,
                    backgroundImageSource = selectedBackgroundId
                )

            } catch (t: Throwable) {
                managerErrorDialog.showErrorDialog(t = t)
            }
        }
    }
}
