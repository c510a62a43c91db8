/*
 * Exposes the head-only stickers for one face as a StateFlow and forwards sticker picks and back
 * presses to StoriesInteractor. The nested Factory takes the view model from a Kodein factory
 * keyed by Arguments, so the DI binding must accept Arguments. A sticker pick runs in
 * viewModelScope behind a progress-bar token, and any error is shown in a dialog.
 */
package com.velralia.app.stories.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider

import com.velralia.app.stories.StoriesInteractor
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.progress.ProgressBarManager

import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

import org.kodein.di.DI
import org.kodein.di.factory

internal class StoryEmotionsViewModel(
    arguments: Arguments,
    private val interactor: StoriesInteractor,
    private val repositorySticker: StickerRepository,
    private val managerProgressBar: ProgressBarManager,
    private val managerErrorDialog: ErrorDialogManager,
) : ViewModel() {

    data class Arguments(
        val face: Face
    )

    class Factory(di: DI, private val arguments: Arguments) : ViewModelProvider.Factory {
        private val factory by di.factory<Arguments, StoryEmotionsViewModel>()
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so the result is always a StoryEmotionsViewModel cast to
            // whatever T the caller asked for.
            return factory(arguments) as T
        }
    }

    private val faceWithStyle = arguments.face

    /**
     * Collection starts with the first subscriber and then lasts as long as viewModelScope;
     * readers see an empty list until the repository emits.
     */
    val emotionStickersFlow: StateFlow<List<Sticker>> = repositorySticker
        .getHeadOnlyStickerFlow(faceWithStyle)
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    fun onStickerClick(sticker: Sticker) {
        viewModelScope.launch {
            val token = managerProgressBar.show()
            // Cancellation is swallowed without a dialog, any other throwable is shown, and
            // finally hides the same token that show returned.
            try {
                interactor.onStickerWithEmotionSelected(sticker)
            } catch (cancellationException: CancellationException) {
            } catch (throwable: Throwable) {
                managerErrorDialog.showErrorDialog(throwable)
            } finally {
                managerProgressBar.hide(token)
            }
        }
    }

    fun onBackClicked() {
        interactor.onBackClicked()
    }

}
