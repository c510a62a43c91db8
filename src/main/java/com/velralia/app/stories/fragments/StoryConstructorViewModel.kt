/*
 * Connects a story-editing screen to a shared StoryConstructor. It relays the constructor's
 * sticker and emotion events into an unbounded channel that the screen collects as eventsFlow.
 * Navigation and sticker selection are forwarded to StoriesInteractor. Sharing and emotion changes
 * run on a private background scope, wrapped in a progress-bar token and an error dialog. Sticker
 * items and the undo and redo stacks live only in the constructor, and this class reads and writes
 * them directly. Cancelling the scope in onCleared stops the relay and any pending work.
 */
package com.velralia.app.stories.fragments

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.lifecycle.ViewModel
import com.velralia.app.stories.StoriesInteractor
import com.velralia.app.stories.StoryConstructor
import com.velralia.app.stories.StoryStickerType
import com.velralia.app.stories.presentation.StoryImageShareIntentPresenter
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.data.repository.ShareImageIntentRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.progress.ProgressBarManager
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

internal class StoryConstructorViewModel(
    private val interactorStories: StoriesInteractor,
    private val storyConstructor: StoryConstructor,
    private val managerProgressBar: ProgressBarManager,
    private val managerErrorDialog: ErrorDialogManager,
    private val repositoryShareImageIntent: ShareImageIntentRepository,
    private val repositorySticker: StickerRepository,
    private val presenterStoryImageShareIntent: StoryImageShareIntentPresenter
) : ViewModel() {

    // region event

    sealed class Event {
        data class AddSticker(
            val sticker : Sticker,
            val stickerType : StoryStickerType,
            val bitmap : Bitmap
        ): Event()

        data class UpdateEmotion(
            val index : UUID,
            val itemOld : StoryConstructor.StickerItem,
            val itemNew : StoryConstructor.StickerItem
        ): Event()
    }

    // endregion

    // region fields

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Passed straight through from the constructor, so every collector sees the constructor's own
     * flow.
     */
    val backgroundDrawableFlow: Flow<BitmapDrawable> =
        storyConstructor.backgroundDrawableFlow

    /**
     * SupervisorJob keeps one failing launch from cancelling the event relay or sibling jobs. This
     * scope is not tied to the ViewModel lifecycle, so only the cancel in onCleared ends it.
     */
    private val coroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default
    )

    // endregion

    // region initialization

    init {
        // The collector runs until the scope is cancelled. Constructor event types other than the
        // two handled here are dropped.
        coroutineScope.launch {
            storyConstructor.eventsFlow.collect { event ->
                when(event) {
                    is StoryConstructor.Event.AddSticker -> {
                        // The channel is UNLIMITED, so send never suspends here. Events queue
                        // until the screen collects them, so they are not lost while no one is
                        // observing.
                        eventsChannel.send(
                            Event.AddSticker(
                                event.sticker, event.stickerType, event.bitmap
                            )
                        )
                    }
                    is StoryConstructor.Event.UpdateEmotion -> {
                        eventsChannel.send(
                            Event.UpdateEmotion(
                                event.index, event.itemOld, event.itemNew
                            )
                        )
                    }
                    else -> {
                        //no op
                    }
                }
            }
        }
    }

    // endregion

    // region share story with Intent

    private fun shareImageWithIntent(storyBitmap: Bitmap) = coroutineScope.launch {
        // The outer try covers the progress bar, intent creation and presenting, so a failure in
        // any of them reaches the error dialog.
        try {
            val progressBarToken = managerProgressBar.show()
            // The inner try/finally hides the progress bar as soon as the intent is built or its
            // creation throws, before presenting starts.
            val shareIntent = try {
                repositoryShareImageIntent.createShareImageIntent(storyBitmap)
            } finally {
                managerProgressBar.hide(progressBarToken)
            }

            presenterStoryImageShareIntent.shareImageWithIntent(
                shareIntent,
                storyConstructor.backgroundImageSource,
                storyConstructor.numberOfStickers
            )

        } catch (cancellation: CancellationException) {
            // Rethrown so that scope cancellation still ends the coroutine instead of being shown
            // as an error dialog.
            throw cancellation
        } catch (throwable: Throwable) {
            managerErrorDialog.showErrorDialog(throwable)
        }
    }

    // endregion

    // region navigation

    fun navigateBack() {
        // reset is called before onBackClicked, so the interactor is reset before back navigation
        // is signalled.
        interactorStories.reset()
        interactorStories.onBackClicked()
    }

    // endregion

    // region Event message

    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun addSticker(){
        interactorStories.selectSticker()
    }

    // endregion

    // region from fragment

    val numberOfHeadOnlyStickers: Int
        get() = repositorySticker.getHeadOnlyStickersCount()

    /**
     * Holds no copy of its own. Assigning replaces the constructor's value, and reading returns
     * whatever the constructor currently has.
     */
    var stickersItems
        get() = storyConstructor.stickersItems
        set(newMap) {
            storyConstructor.stickersItems = newMap
        }

    var stackUndo
        get() = storyConstructor.stackUndo
        set(newStack) {
            storyConstructor.stackUndo = newStack
        }

    var stackRedo
        get() = storyConstructor.stackRedo
        set(newStack) {
            storyConstructor.stackRedo = newStack
        }

    // endregion

    // region disposable

    override fun onCleared() {
        super.onCleared()
        // Ends the relay collector and any in-flight share or emotion job. Later launches on this
        // scope will not run.
        coroutineScope.cancel()
    }

    // endregion

    fun changeEmotion(
        stickerIndex: UUID,
        item: StoryConstructor.StickerItem,
        emotion: EmotionsRepository.Emotion
    ) {
        coroutineScope.launch {
            // The token is taken before the try so that the finally always releases it, whether
            // the change succeeds, fails or is cancelled.
            val token = managerProgressBar.show()
            // Cancellation is caught silently here, so a cancelled change neither rethrows nor
            // shows a dialog. Any other throwable is shown to the user.
            try {
                storyConstructor.changeEmotion(stickerIndex, item, emotion)
            } catch (ignore: CancellationException) {
            } catch (throwable: Throwable) {
                managerErrorDialog.showErrorDialog(throwable)
            } finally {
                managerProgressBar.hide(token)
            }
        }
    }

    /**
     * Only forwards the request to the interactor with the item and its index. No state is changed
     * here.
     */
    fun onMoreEmotionsRequested(item: StoryConstructor.StickerItem, stickerIndex: UUID) {
        interactorStories.changeEmotion(item, stickerIndex)
    }

    /**
     * The Job returned by shareImageWithIntent is discarded, so a caller cannot await or cancel
     * one particular share.
     */
    fun shareStory(storyBitmap: Bitmap) {
        shareImageWithIntent(storyBitmap)
    }
}
