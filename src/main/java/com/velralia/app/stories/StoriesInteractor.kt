/*
 * Drives the story editor flow by passing background, sticker and emotion choices to
 * StoryConstructor and then moving between screens through the router. The suspend methods finish
 * the constructor work first and then switch to Dispatchers.Main.immediate for navigation. Two
 * fields hold a pending emotion edit. changeEmotion sets them and onStickerWithEmotionSelected
 * uses and clears them, so an emotion pick either edits that sticker or adds a new one.
 */
package com.velralia.app.stories

import android.net.Uri
import com.velralia.app.stories.fragments.SelectStoryStickerScreen
import com.velralia.app.stories.fragments.StoryBackgroundsScreen
import com.velralia.app.stories.fragments.StoryConstructorScreen
import com.velralia.app.stories.fragments.StoryEmotionsScreen
import com.velralia.core.data.Face
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerWithEmotion
import com.velralia.feature.backgroundselector.BackgroundImageSource
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StoriesInteractor(
    private val router: StoriesRouter,
    private val storyConstructor: StoryConstructor,
    private val module: StoriesModule,
) {

    /**
     * Both fields are set together and read together. If either is null, the next emotion pick
     * adds a new sticker instead of editing one.
     */
    private var storyEmotionStickerItem: StoryConstructor.StickerItem? = null
    private var storyEmotionStickerItemIndex: UUID? = null

    suspend fun init(storyBackground: RemoteBackground?) {
        // A null background opens the background picker. Otherwise the remote background's full
        // image is applied as a template and the constructor screen opens directly.
        when (storyBackground) {
            null -> {
                withContext(Dispatchers.Main.immediate) {
                    router.navigateTo(StoryBackgroundsScreen())
                }
            }
            else -> {
                selectBackground(
                    uri = storyBackground.fullUri,
                    backgroundImageSource = BackgroundImageSource.TEMPLATE
                )
            }
        }
    }

    suspend fun selectBackground(
        uri: Uri,
        backgroundImageSource: BackgroundImageSource
    ) {
        storyConstructor.selectBackground(uri, backgroundImageSource)

        withContext(Dispatchers.Main.immediate) {
            router.navigateTo(StoryConstructorScreen())
        }
    }

    fun selectSticker() {
        router.navigateTo(SelectStoryStickerScreen())
    }

    suspend fun addSticker(sticker: Sticker, stickerType: StoryStickerType) {
        storyConstructor.addSticker(sticker, stickerType)

        withContext(Dispatchers.Main.immediate) {
            // backTo returns to the constructor screen rather than pushing it again, unlike the
            // navigateTo in selectBackground.
            router.backTo(StoryConstructorScreen())
        }
    }

    suspend fun onStickerWithEmotionSelected(sticker: Sticker) {
        val item = storyEmotionStickerItem
        val itemIndex = storyEmotionStickerItemIndex

        // No sticker is being edited, so the selection becomes a new emotion sticker
        if (item == null || itemIndex == null) {
            addSticker(sticker, StoryStickerType.EMOTION)
            return
        }

        // Only StickerWithEmotion supplies an emotion value. Any other sticker goes through the
        // two-argument changeEmotion overload.
        if (sticker is StickerWithEmotion) {
            storyConstructor.changeEmotion(itemIndex, item, sticker.emotion)
        } else {
            storyConstructor.changeEmotion(itemIndex, item)
        }
        // Clearing both fields means a later pick adds a new sticker unless changeEmotion is
        // called again.
        storyEmotionStickerItem = null
        storyEmotionStickerItemIndex = null

        withContext(Dispatchers.Main.immediate) {
            router.backTo(StoryConstructorScreen())
        }
    }

    fun showAllEmotions(face: Face) {
        router.navigateTo(StoryEmotionsScreen(face))
    }

    fun onBackClicked() {
        router.exit()
    }

    fun requestPurchase() {
        module.requestPurchase()
    }

    fun reset() {
        storyConstructor.reset()
    }

    /**
     * Records the edit target before navigating, so the next onStickerWithEmotionSelected call
     * changes this item rather than adding a sticker.
     */
    fun changeEmotion(item: StoryConstructor.StickerItem, itemIndex: UUID) {
        this.storyEmotionStickerItem = item
        this.storyEmotionStickerItemIndex = itemIndex

        router.navigateTo(StoryEmotionsScreen(item.sticker.faceMyself))
    }

}
