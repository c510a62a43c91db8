package com.velralia.app.stories

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.velralia.app.stories.fragments.StoryConstructorFragment
import com.velralia.app.stories.views.StoryConstructorView
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.FaceWithStyleData
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.EmojiData
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.utils.PathUtils
import com.velralia.feature.backgroundselector.BackgroundImageSource
import com.velralia.feature.backgroundselector.BackgroundSelectorFragment
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A user opens stories, picks a background image in the selector, adds two stickers and shares:
 * the chooser gets the story rendered from the background and the stickers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StoriesTestApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryEditorTest {

    private val application = ApplicationProvider.getApplicationContext<StoriesTestApplication>()

    @After
    fun stopServer() = application.server.stop()

    @Test
    fun theStoryWithTwoStickersOnThePickedBackgroundGoesToTheChooser() {
        // What the app's start stores from the server's config: where sticker images come from.
        StickerImageUrlTemplateRepository(application).update(runBlocking {
            application.di.direct.instance<MirrorApiRepository>().getConfig()
        })
        val background = File(application.cacheDir, "background.png").apply {
            val bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        application.di.direct.instance<PermissionRequestsManager>().attachActivity(activity)
        val stories = application.di.direct.instance<StoriesModule>().createStoriesFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, stories).commitNow()

        val selector = awaitScreen<BackgroundSelectorFragment>(stories)
        selector.setBackgroundFragmentResult(Uri.fromFile(background), BackgroundImageSource.GALLERY)
        val editor = awaitScreen<StoryConstructorFragment>(stories)

        // What the sticker picker hands on when the user taps a sticker, twice.
        val face = FaceWithStyleData("a", "", "1", null, 0, FaceStyle.KENGA, isFaceMyself = true, isFaceFriend = false, isEditable = true)
        val interactor = application.di.direct.instance<StoriesInteractor>()
        val added = GlobalScope.launch(Dispatchers.Default) {
            listOf("wave", "heart").forEach { id ->
                val emoji = EmojiData(id, "neutral", null, null, isFriendmoji = false, isAnimated = false, isPaid = false)
                interactor.addSticker(StickerData(face, null, emoji, Locale.US), StoryStickerType.POSE)
            }
        }
        awaitUntil { added.isCompleted }
        awaitUntil { editor.requireView().findViewById<StoryConstructorView>(R.id.storyConstructor).stickerItemsCount == 2 }

        editor.requireView().findViewById<View>(R.id.buttonShare).performClick()
        val chooser = awaitMain { shadowOf(application).nextStartedActivity }

        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val image = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file behind the FileProvider's uri (Robolectric cannot open a provider's file descriptor).
        val png = File(PathUtils.getShareDir(application), image.lastPathSegment!!).readBytes()
        val story = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertEquals(1920, story.height)
        assertEquals(Color.BLUE, story.getPixel(2, 2))
        // The stickers sit in the middle of the story, the last added on top.
        val middle = story.getPixel(story.width / 2, story.height / 2)
        assertTrue(middle != Color.BLUE && Color.alpha(middle) == 255)
    }

    private inline fun <reified F : Fragment> awaitScreen(stories: Fragment): F =
        awaitMain { stories.childFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.takeIf { it.isResumed } }

    /** Runs the main looper until [value] gives an answer; the stories' work runs on other threads. */
    private fun <T : Any> awaitMain(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        error("timed out")
    }

    private fun awaitUntil(condition: () -> Boolean) {
        awaitMain { condition().takeIf { it } }
    }
}
