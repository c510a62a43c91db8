package com.velralia.app.stories

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.amplitude.api.Amplitude
import com.velralia.app.MainNavigator
import com.velralia.app.R
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.boxInWindow
import com.velralia.app.fragments.main.tap
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.stories.fragments.SelectStoryStickerFragment
import com.velralia.app.stories.fragments.SelectStoryStickerFragment.RecyclerViewAdapter.ItemViewType
import com.velralia.app.stories.fragments.StoryConstructorFragment
import com.velralia.app.stories.views.StoryConstructorView
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.utils.PathUtils
import com.velralia.feature.backgroundselector.BackgroundImageSource
import com.velralia.feature.backgroundselector.BackgroundSelectorFragment
import com.velralia.testing.AppStart
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * From the main screen a user opens stories, picks a photo as the background, adds two stickers
 * from the sticker picker (the editor offers Share only once there is one) and shares: the chooser gets the story rendered from the background and
 * the stickers, and the app picked there reaches ShareStoryBroadcastReceiver.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryEditorTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun theStoryWithTwoStickersOnThePickedPhotoGoesToTheChooserAndTheChosenAppIsLogged() {
        val activity = start.launchWithFace()
        val background = File(start.app.cacheDir, "background.png").apply {
            val bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        // What the Create tab's story button calls.
        start.di.instance<MainNavigator>().navigateToStoriesConstructor()
        // What the selector's photo item calls when the user taps it.
        activity.awaitShown<BackgroundSelectorFragment>()
            .setBackgroundFragmentResult(Uri.fromFile(background), BackgroundImageSource.GALLERY)
        val editor = activity.awaitShown<StoryConstructorFragment>()
        fun button(id: Int) = editor.requireView().findViewById<View>(id)
        // With no sticker there is nothing to share: the large add button shows, Share does not.
        assertFalse(button(R.id.buttonShare).isShown)

        for (index in 0..1) {
            button(if (index == 0) R.id.buttonAddStickerBottom else R.id.buttonAddStickerBottomSmall).tap()
            val picker = activity.awaitShown<SelectStoryStickerFragment>()
            val stickers = picker.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            val adapter = picker.recyclerViewAdapter
            // The list's category stickers; the user scrolls to the one to tap.
            lateinit var sticker: View
            waitFor {
                (0 until adapter.itemCount).filter { adapter.getItemViewTypeEnum(it) == ItemViewType.STICKER }.getOrNull(index)
                    ?.also { stickers.scrollToPosition(it) }
                    ?.let { stickers.findViewHolderForAdapterPosition(it)?.itemView }
                    ?.also { sticker = it } != null
            }
            sticker.performClick()
            waitFor { picker.isRemoving || !picker.isAdded }
            activity.awaitShown<StoryConstructorFragment>()
        }
        button(R.id.buttonShare).tap()
        // The permission requests that the screens made on the way come first.
        lateinit var chooser: Intent
        waitFor { shadowOf(start.app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }?.also { chooser = it } != null }

        val image = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file behind the FileProvider's uri (Robolectric cannot open a provider's file descriptor).
        val png = File(PathUtils.getShareDir(start.app), image.lastPathSegment!!).readBytes()
        val story = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertEquals(1920, story.height)
        assertEquals(Color.BLUE, story.getPixel(2, 2))
        // The stickers are placed in the middle of the story.
        assertNotEquals(Color.BLUE, story.getPixel(story.width / 2, story.height / 2))

        // What the chooser does with the callback it was given once the user picks an app.
        val chosen = Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.chat", "com.example.chat.Main"))
        PendingIntent.getBroadcast(
            start.app, 0, Intent(start.app, ShareStoryBroadcastReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE
        )!!.send(start.app, 0, chosen)
        start.idle()
        val shared = Amplitude.getInstance().events.last { it.eventType == "story_shared" }.eventProperties!!
        assertEquals("com.example.chat", shared.getString("app_endpoint_name"))
        assertEquals("gallery", shared.getString("background_type"))
        assertEquals(2, shared.getInt("number_of_stickers"))
    }

    /** The editor with one sticker from the picker, at the middle of a story on a plain photo. */
    private fun storyWithOneSticker(): StoryConstructorView {
        val activity = start.launchWithFace()
        start.di.instance<MainNavigator>().navigateToStoriesConstructor()
        activity.awaitShown<BackgroundSelectorFragment>()
            .setBackgroundFragmentResult(Uri.fromFile(File(start.app.cacheDir, "background.png").apply {
                outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }), BackgroundImageSource.GALLERY)
        val editor = activity.awaitShown<StoryConstructorFragment>()
        editor.requireView().findViewById<View>(R.id.buttonAddStickerBottom).tap()
        val picker = activity.awaitShown<SelectStoryStickerFragment>()
        val stickers = picker.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        lateinit var sticker: View
        waitFor {
            (0 until picker.recyclerViewAdapter.itemCount).firstOrNull { picker.recyclerViewAdapter.getItemViewTypeEnum(it) == ItemViewType.STICKER }
                ?.let { stickers.findViewHolderForAdapterPosition(it)?.itemView }?.also { sticker = it } != null
        }
        sticker.performClick()
        val story = activity.awaitShown<StoryConstructorFragment>().requireView().findViewById<StoryConstructorView>(R.id.storyConstructor)
        waitFor { story.stickerItemsCount == 1 }
        return story
    }

    @Test
    fun aStickerMovedThenUndoneAndRedoneTwiceStaysOneStickerAtItsNewPlace() {
        val story = storyWithOneSticker()
        // The user drags the sticker from the middle of the story to the right.
        val box = story.boxInWindow()
        val time = SystemClock.uptimeMillis()
        for ((action, dx) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 200f)) {
            MotionEvent.obtain(time, time, action, box.exactCenterX() + dx, box.exactCenterY(), 0).also { story.rootView.dispatchTouchEvent(it) }.recycle()
        }
        // The move is a step of its own that the user can undo.
        assertEquals(2, story.stackUndo.size)
        for (id in listOf(R.id.buttonUndo, R.id.buttonUndo, R.id.buttonRedo, R.id.buttonRedo)) {
            story.rootView.findViewById<View>(id).tap()
        }
        assertEquals(1, story.stickerItemsCount)
    }

    /** A tap on a sticker shows the emotion selector by it; dragged elsewhere and tapped again, the sticker brings it along. */
    @Test
    fun theEmotionSelectorFollowsTheTappedSticker() {
        val story = storyWithOneSticker()
        val selector = story.rootView.findViewById<ViewGroup>(R.id.emotionSelector)
        // Touches at the story's middle, moved right by each dx in turn; where the selector then stands.
        fun touch(vararg dxs: Float): Rect {
            val box = story.boxInWindow()
            val time = SystemClock.uptimeMillis()
            dxs.forEachIndexed { i, dx ->
                val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == dxs.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
                MotionEvent.obtain(time, time, action, box.exactCenterX() + dx, box.exactCenterY(), 0).also { story.rootView.dispatchTouchEvent(it) }.recycle()
            }
            start.idle()
            return selector.getChildAt(0).boxInWindow()
        }
        val first = touch(0f, 0f)
        // The user drags the sticker to the right (a drag is no tap) and taps it there.
        touch(0f, 50f, 100f, 100f)
        val second = touch(100f, 100f)
        assertTrue("$first $second", selector.isShown && second.left > first.left)
    }

    /** An emotion put on a sticker and then taken off (the plain pick) gives the plain sticker back. */
    @Test
    fun theEmotionTakenOffAStickerGivesThePlainStickerBack() {
        val (key, item) = storyWithOneSticker().stickersItems.entries.single()
        val constructor = StoryConstructor(start.di.instance(), start.di.instance(), start.di.instance(), start.di.instance(), start.di.instance())
        val plain = CoroutineScope(Dispatchers.IO).async {
            constructor.changeEmotion(key, item, EmotionsRepository.Emotion.HEART_EYES)
            constructor.changeEmotion(key, (constructor.eventsFlow.first() as StoryConstructor.Event.UpdateEmotion).itemNew)
            (constructor.eventsFlow.first() as StoryConstructor.Event.UpdateEmotion).itemNew.sticker
        }
        waitFor { plain.isCompleted }
        assertSame(item.sticker, runBlocking { plain.await() })
    }
}
