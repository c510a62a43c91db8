/*
 * Builds a story from a background image and stickers. Each loading method fetches an image,
 * decodes it with Glide, then either publishes the background through a state flow or queues an
 * Event on an unbounded channel for a collector to apply; sticker additions are also logged
 * through mira. Placed stickers, keyed by UUID, and the undo and redo stacks of ConstructorAction
 * entries are public state that this class only empties in reset. Emotion changes fetch the
 * matching image and emit an event carrying both the old and the new item.
 */
package com.velralia.app.stories

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.glide.await
import com.velralia.core.network.DownloadPriority
import com.velralia.feature.backgroundselector.BackgroundImageSource
import com.velralia.mira.Mira
import java.util.Stack
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow

class StoryConstructor(
    private val context: ApplicationContext,
    private val repositoryStickerImage: StickerImageRepository,
    private val repositoryEmotions: EmotionsRepository,
    private val profileStorage: ProfileStorage,
    private val mira: Mira
) {
    /**
     * Kept so reset can cancel a background load that is still running.
     */
    private var jobLoadBackgroundBitmap: Job? = null

    private val backgroundDrawableMutableStateFlow = MutableStateFlow<BitmapDrawable?>(null)
    /**
     * Skips the null that reset writes, so collectors keep the last background until a new one
     * loads.
     */
    val backgroundDrawableFlow = backgroundDrawableMutableStateFlow.filterNotNull()
    private lateinit var _backgroundImageSource: BackgroundImageSource
    /**
     * Reading this before the first selectBackground throws, because the lateinit field is unset;
     * reset leaves it as it is.
     */
    val backgroundImageSource get() = _backgroundImageSource

    /**
     * An unlimited buffer means send never suspends, and receiveAsFlow hands each event to only
     * one collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow get() = eventsChannel.receiveAsFlow()

    /**
     * A linked map keeps insertion order, so iteration follows the order in which stickers were
     * added.
     */
    var stickersItems = linkedMapOf<UUID, StickerItem>()

    val numberOfStickers get() = stickersItems.count()

    var stackUndo = Stack<ConstructorAction>()

    var stackRedo = Stack<ConstructorAction>()

    suspend fun selectBackground(uri: Uri, backgroundImageSource: BackgroundImageSource) {
        _backgroundImageSource = backgroundImageSource
        // coroutineScope waits for the launched load, so this call returns only after the drawable
        // is published or the job is cancelled.
        coroutineScope {
            jobLoadBackgroundBitmap = launch {
                val bitmap = Glide.with(context)
                    .asBitmap()
                    .override(1080, 1920)
                    .fitCenter()
                    .load(uri)
                    .submit()
                    .await()
                backgroundDrawableMutableStateFlow.value = BitmapDrawable(context.resources, bitmap)
            }
        }
    }

    /**
     * Fetches the sticker's sharing image at size 1080 with the highest download priority, decodes
     * it, and queues an AddSticker event for the collector to place.
     */
    suspend fun addSticker(sticker: Sticker, stickerType: StoryStickerType) {
        val file = repositoryStickerImage.getStickerSharingImageFile(
            sticker,
            DownloadPriority.HIGHEST.value,
            1,
            true,
            1080,
            false
        )
        val bitmap = Glide.with(context)
            .asBitmap()
            .load(file)
            .submit()
            .await()

        val event = Event.AddSticker(sticker = sticker, stickerType = stickerType, bitmap = bitmap!!)
        eventsChannel.send(event)
        // A sticker without an emotion wrapper is logged as "neutral".
        if (sticker is StickerWithEmotion)
            mira.logEventStoryStickerAdded(stickerType.value, sticker.emotion)
        else
            mira.logEventStoryStickerAdded(stickerType.value, "neutral")
    }

    suspend fun changeEmotion(stickerIndex: UUID, item: StickerItem) {
        // The neutral look is the base sticker's own image, so every emotion wrapper (each pick
        // of an emotion wraps the sticker once more) is taken off.
        var sticker = item.sticker
        while (sticker is StickerWithEmotion) sticker = sticker.sticker
        val file = repositoryStickerImage.getStickerSharingImageFile(
            sticker,
            DownloadPriority.HIGHEST.value,
            1,
            true,
            1080,
            false
        )
        val bitmap = Glide.with(context)
            .asBitmap()
            .load(file)
            .submit()
            .await()

        val drawable = BitmapDrawable(context.resources, bitmap)
        // Bounds are set to the intrinsic size so the drawable draws at its native pixels from the
        // origin.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // Clearing emotion marks the item as neutral again.
        val newItem = item.copy(sticker = sticker, drawable = drawable, emotion = null)

        val event = Event.UpdateEmotion(stickerIndex, item, newItem)
        eventsChannel.send(event)
    }

    suspend fun changeEmotion(stickerIndex: UUID, item: StickerItem, emotion: String) {
        // The current sticker is wrapped as it is, so picking a second emotion nests a new wrapper
        // over the old one.
        val sticker = StickerWithEmotion(item.sticker, emotion)

        val file = repositoryStickerImage.getStickerSharingImageFile(
            sticker,
            DownloadPriority.HIGHEST.value,
            1,
            true,
            1080,
            false
        )
        val bitmap = Glide.with(context)
            .asBitmap()
            .load(file)
            .submit()
            .await()

        val drawable = BitmapDrawable(context.resources, bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val newItem = item.copy(sticker = sticker, drawable = drawable, emotion = emotion)

        val event = Event.UpdateEmotion(stickerIndex, item, newItem)
        eventsChannel.send(event)
    }

    suspend fun changeEmotion(
        stickerIndex: UUID,
        item: StickerItem,
        emotion: EmotionsRepository.Emotion
    ) {
        // Turns the emotion into a name for the profile's face style, then uses the string
        // overload.
        changeEmotion(
            stickerIndex, item, repositoryEmotions.getEmotionNameForStyle(
                emotion,
                profileStorage.faceStyle
            )
        )
    }


    fun reset() {
        // The background is cleared before the load is cancelled, and the cancel stops a late
        // result from filling the flow again.
        backgroundDrawableMutableStateFlow.value = null
        jobLoadBackgroundBitmap?.cancel()
        jobLoadBackgroundBitmap = null
        stickersItems.clear()
        stackUndo.clear()
        stackRedo.clear()
    }

    sealed class Event {
        /**
         * Carries the item before and after the change, so one event describes the whole edit.
         */
        data class UpdateEmotion(
            val index: UUID,
            val itemOld: StickerItem,
            val itemNew: StickerItem
        ) : Event()
        data class AddSticker(val sticker: Sticker, val stickerType: StoryStickerType, val bitmap: Bitmap) : Event()
    }

    /**
     * Entries for the undo and redo stacks; StickerChanged and RemoveSticker keep the old item for
     * restoring it.
     */
    sealed class ConstructorAction {
        data class StickerChanged(
            val index: UUID,
            val itemOld: StickerItem,
            val itemNew: StickerItem
        ) : ConstructorAction()

        data class AddSticker(val item: StickerItem) : ConstructorAction()

        data class RemoveSticker(val index: UUID, val item: StickerItem) : ConstructorAction()
    }

    /**
     * The transform fields are mutable, so a copy shares the drawable but gets its own scale,
     * rotation and offsets.
     */
    data class StickerItem(
        val sticker: Sticker,
        val stickerType: StoryStickerType,
        val drawable: Drawable,
        var emotion: String? = null,
        var scale: Float = 1f,
        var rotation: Float = 0f,
        var translateX: Float = 0f,
        var translateY: Float = 0f
    )
}
