/*
 * Runs a story editor screen where the user places stickers, undoes and redoes edits, changes a
 * sticker's emotion and shares the result as a bitmap. The fragment connects a
 * StoryConstructorView and an EmotionSelectorLayout to a StoryConstructorViewModel. Clicks and
 * view callbacks go to the view model, while the view model's background flow and event flow are
 * collected and applied back to the view. The sticker list and the undo and redo stacks go from
 * the view model into the view in onViewCreated and are copied back in onPause, so the view model
 * keeps them across view recreation. Toolbar visibility follows the view's operation mode and
 * sticker count.
 */
package com.velralia.app.stories.fragments

import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import com.velralia.app.stories.R
import com.velralia.app.stories.StoryConstructor
import com.velralia.app.stories.views.EmotionSelectorLayout
import com.velralia.app.stories.views.EmotionSelectorView
import com.velralia.app.stories.views.StoryConstructorView
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import java.lang.ref.WeakReference
import java.util.UUID
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class StoryConstructorFragment : MirrorFragment(), DIAware {

    override val di by closestDI()
    /**
     * Built by DIViewModelFactory from the same DI container and scoped to this fragment, so it
     * outlives each view instance that reads from it.
     */
    private val viewModel: StoryConstructorViewModel by viewModels { DIViewModelFactory(di) }
    private val repositoryEmotions: EmotionsRepository by instance()
    private val profileStorage: ProfileStorage by instance()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_story_constructor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so the callback is removed with the view and added again on
        // recreation; being enabled, it routes every back press to navigateBack, as buttonBack
        // does.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.navigateBack()
            }
        })

        val buttonAddStickerToTop = view.findViewById<View>(R.id.buttonAddStickerTop)
        val buttonAddStickerToBottom = view.findViewById<View>(R.id.buttonAddStickerBottom)
        val buttonAddStickerToBottomSmall = view.findViewById<View>(R.id.buttonAddStickerBottomSmall)

        view.findViewById<View>(R.id.buttonBack).setOnClickListener { viewModel.navigateBack() }
        // All three add buttons do the same thing; the listeners below choose which one is visible
        // from the sticker count.
        buttonAddStickerToTop.setOnClickListener { viewModel.addSticker() }
        buttonAddStickerToBottom.setOnClickListener { viewModel.addSticker() }
        buttonAddStickerToBottomSmall.setOnClickListener { viewModel.addSticker() }

        val buttonUndo = view.findViewById<View>(R.id.buttonUndo)
        val buttonRedo = view.findViewById<View>(R.id.buttonRedo)
        val buttonBack = view.findViewById<View>(R.id.buttonBack)
        val buttonShare = view.findViewById<View>(R.id.buttonShare)
        val viewEmotionSelector = view.findViewById<EmotionSelectorLayout>(R.id.emotionSelector)
        viewEmotionSelector.setAdditionalEmotionsNumber(viewModel.numberOfHeadOnlyStickers)

        val viewStoryConstructor = view.findViewById<StoryConstructorView>(R.id.storyConstructor)
        // The mode listener reads stickerItemsCount through this reference and skips the IDLE
        // update when get() returns null.
        val viewStoryConstructorWeakRef = WeakReference(viewStoryConstructor)

        viewStoryConstructor.listenerOnUndoRedoRemainingStepsChanged = object : StoryConstructorView.OnUndoRedoRemainingStepsChangedListener {
            override fun onUndoRedoRemainingStepsChangedListener(undoRemainingSteps: Int, redoRemainingSteps: Int) {
                // A button is enabled only while steps remain; for example undo 0 and redo 2
                // disables undo and enables redo.
                buttonUndo.isEnabled = undoRemainingSteps > 0
                buttonRedo.isEnabled = redoRemainingSteps > 0
            }
        }

        viewStoryConstructor.listenerOnStickerTapListener = object : StoryConstructorView.OnStickerTapListener {
            // Reverse lookup that checks every Emotion, comparing its name for the current profile
            // face style with the stored name. The first match wins, and a null name or no match
            // gives null, which goes straight to setSelectedEmotion.
            private fun emotionByName(emotionName: String?): EmotionsRepository.Emotion? {
                if (emotionName == null) return null

                EmotionsRepository.Emotion.values().forEach {
                    if (repositoryEmotions.getEmotionNameForStyle(it, profileStorage.faceStyle) == emotionName)
                        return it
                }

                return null
            }

            // Each tap shows the selector at the touch point and replaces its listener, so a
            // chosen emotion applies to the most recently tapped sticker's item and UUID.
            override fun onStickerTapListener(item: StoryConstructor.StickerItem, stickerIndex: UUID, touchPosition: PointF) {
                viewEmotionSelector.visibility = View.VISIBLE
                viewEmotionSelector.setEmotionSelectorPosition(touchPosition)
                viewEmotionSelector.setSelectedEmotion(emotionByName(item.emotion))

                val viewEmotionSelectorWeakRef = WeakReference(viewEmotionSelector)
                viewEmotionSelector.listenerOnEmotionSelected = object : EmotionSelectorView.OnEmotionSelectedListener {
                    override fun onEmotionSelected(emotion: EmotionsRepository.Emotion) {
                        // The highlight changes at once, and the view model is then asked to apply
                        // the change; the view is updated when the UpdateEmotion event arrives.
                        viewEmotionSelectorWeakRef.get()?.apply { setSelectedEmotion(emotion) }
                        viewModel.changeEmotion(stickerIndex, item, emotion)
                    }

                    override fun onMoreEmotionsRequested() {
                        viewModel.onMoreEmotionsRequested(item, stickerIndex)
                    }
                }
            }
        }

        viewStoryConstructor.listenerOnOperationModeChanged = object : StoryConstructorView.OnOperationModeChangedListener {
            override fun onOperationModeChanged(operationMode: StoryConstructorView.OperationMode) {
                // IDLE brings the toolbar back, while EDIT and DELETE hide every button so only
                // the sticker being handled is in view.
                when (operationMode) {
                    StoryConstructorView.OperationMode.IDLE -> {
                        viewStoryConstructorWeakRef.get()?.apply {
                            buttonUndo.visibility = View.VISIBLE
                            buttonRedo.visibility = View.VISIBLE
                            buttonBack.visibility = View.VISIBLE
                            buttonAddStickerToTop.visibility = View.VISIBLE

                            // Picks the bottom controls by count: with one or more stickers the
                            // small add button and share appear, with none the large add button
                            // does.
                            if (stickerItemsCount > 0) {
                                buttonAddStickerToBottomSmall.visibility = View.VISIBLE
                                buttonShare.visibility = View.VISIBLE
                            } else {
                                buttonAddStickerToBottom.visibility = View.VISIBLE
                            }
                        }
                    }
                    StoryConstructorView.OperationMode.EDIT,
                    StoryConstructorView.OperationMode.DELETE -> {
                        buttonUndo.visibility = View.GONE
                        buttonRedo.visibility = View.GONE
                        buttonBack.visibility = View.GONE
                        buttonAddStickerToTop.visibility = View.GONE
                        buttonAddStickerToBottom.visibility = View.GONE
                        buttonAddStickerToBottomSmall.visibility = View.GONE
                        buttonShare.visibility = View.GONE
                    }
                }
            }
        }

        viewStoryConstructor.listenerOnStickerItemsCountChanged = object : StoryConstructorView.OnStickerItemsCountChangedListener {
            override fun onStickerItemsCountChanged(count: Int) {
                // Unlike the IDLE branch, this sets both states. For example, when the count goes
                // from 0 to 1, the large button is hidden and the small button and share are
                // shown; going back to 0 reverses all three.
                if (count > 0) {
                    buttonAddStickerToBottom.visibility = View.GONE
                    buttonAddStickerToBottomSmall.visibility = View.VISIBLE
                    buttonShare.visibility = View.VISIBLE
                } else {
                    buttonAddStickerToBottom.visibility = View.VISIBLE
                    buttonAddStickerToBottomSmall.visibility = View.GONE
                    buttonShare.visibility = View.GONE
                }
            }
        }

        // Hands the view the stickers and stacks that onPause last saved, so a recreated view
        // continues the same editing history.
        viewStoryConstructor.stickersItems = viewModel.stickersItems
        viewStoryConstructor.setUndoRedoQueue(
                queueUndo = viewModel.stackUndo,
                queueRedo = viewModel.stackRedo
        )

        buttonUndo.setOnClickListener { viewStoryConstructor.undo() }
        buttonRedo.setOnClickListener { viewStoryConstructor.redo() }
        // The current canvas is rendered with createStoryBitmap at click time, so the shared image
        // matches what is on screen.
        buttonShare.setOnClickListener { viewModel.shareStory(viewStoryConstructor.createStoryBitmap()) }

        // Both collections are tied to viewLifecycleOwner, so their updates reach this view
        // instance and not one already destroyed.
        viewModel.backgroundDrawableFlow.collectWhenResumed(viewLifecycleOwner) { storyBackgroundDrawable ->
            viewStoryConstructor.setStoryBackgroundDrawable(storyBackgroundDrawable)
        }
        // AddSticker carries the sticker, its type and its bitmap; UpdateEmotion passes the old
        // and new items with the sticker's UUID.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is StoryConstructorViewModel.Event.AddSticker -> {
                    viewStoryConstructor.addSticker(event.sticker, event.stickerType, event.bitmap)
                }
                is StoryConstructorViewModel.Event.UpdateEmotion -> {
                    viewStoryConstructor.updateEmotion(event.index, event.itemOld, event.itemNew)
                }
            }
        }

        // A click on the selector layout itself dismisses it; the emotion listener stays set until
        // the next sticker tap replaces it.
        viewEmotionSelector.setOnClickListener {
            viewEmotionSelector.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()

        // onPause comes before onDestroyView, so the view is still attached here and its current
        // state can be read back.
        val view = requireView()
        val viewStoryConstructor = view.findViewById<StoryConstructorView>(R.id.storyConstructor)
        viewModel.apply {
            // Saves the view's latest list and stacks to the view model, which onViewCreated hands
            // back to the next view.
            stickersItems = viewStoryConstructor.stickersItems
            stackUndo = viewStoryConstructor.stackUndo
            stackRedo = viewStoryConstructor.stackRedo
        }
    }

}
