package com.velralia.feature.keyboard

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputContentInfo
import android.view.inputmethod.InputMethod
import android.widget.TextView
import androidx.core.view.inputmethod.EditorInfoCompat
import com.android.inputmethod.keyboard.KeyboardActionListener
import com.android.inputmethod.keyboard.emoji.EmojiPalettesView
import com.google.android.material.tabs.TabLayout
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.boxInWindow
import com.velralia.app.fragments.main.tap
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.widgets.StickerView
import com.velralia.feature.keyboard.views.KeyboardInputView
import com.velralia.feature.keyboard.views.KeyboardUnsupportedApplicationView
import com.velralia.feature.keyboard.views.KeyboardView
import com.velralia.core.data.repository.FaceRepository
import com.velralia.testing.AppStart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * MirrorIME, started by the host in the app of a user with a face, opened by a chat app's text
 * field that takes images: its panel shows the stickers of the user's face, and its ABC control and
 * tab bar, within the panel, bring the letters back and switch the panel's page; a word typed
 * narrows the strip to the stickers that match it, and a tapped sticker is committed into the chat
 * app's editor as image content. An app that takes no images gets the unsupported-application view
 * over the whole panel instead, whose emoji keys type and whose delete key takes a whole emoji.
 */
@RunWith(RobolectricTestRunner::class)
class KeyboardStickerCommitTest {

    @get:Rule
    val start = AppStart()

    private val committed = mutableListOf<InputContentInfo>()

    private val editor = EditorInfo().apply {
        packageName = CHAT
        EditorInfoCompat.setContentMimeTypes(this, arrayOf("image/png", "image/gif"))
    }

    /** The chat app, whose share activity takes PNG images. */
    private fun installChat() {
        val share = ComponentName(CHAT, "$CHAT.Share")
        with(shadowOf(start.app.packageManager)) {
            addActivityIfNotPresent(share)
            addIntentFilterForActivity(share, IntentFilter(Intent.ACTION_SEND).apply { addDataType("image/png") })
        }
    }

    /** The host's part: the service made, an input started on the chat's editor, its input view shown. */
    private fun openKeyboard(): Pair<MirrorIME, View> {
        val ime = Robolectric.buildService(MirrorIME::class.java).create().get()
        val inputConnection = object : BaseInputConnection(View(start.app), true) {
            override fun commitContent(info: InputContentInfo, flags: Int, opts: Bundle?): Boolean {
                committed += info
                return true
            }
        }
        (ime.onCreateInputMethodInterface() as InputMethod).startInput(inputConnection, editor)
        val inputView = ime.onCreateInputView()
        // The host shows the input view in a window of its own; a plain activity's window stands for it.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(inputView)
        ime.onStartInputView(editor, false)
        start.idle()
        return ime to inputView
    }

    /** The sticker views that the user sees under [view]. */
    private fun stickersShown(view: View): List<StickerView> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is StickerView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { stickersShown(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The sticker views shown under [view] once the panel's queries have answered. */
    private fun stickersShownSoon(view: View): List<StickerView> {
        waitFor { stickersShown(view).isNotEmpty() }
        return stickersShown(view)
    }

    /** Where the user sees [view] on the screen, or null when it is not seen. */
    private fun seen(view: View): Rect? = Rect().takeIf { view.isShown && view.getGlobalVisibleRect(it) }

    /** Whether the user sees [view] whole, with a size, inside [panel]. */
    private fun seenWholeWithin(panel: View, view: View): Boolean =
        seen(view)?.let { it.width() == view.width && it.height() == view.height && seen(panel)!!.contains(it) } == true

    /** Taps [sticker] and waits until the share has reached the editor. */
    private fun tap(sticker: StickerView): InputContentInfo {
        val count = committed.size
        sticker.performClick()
        waitFor { committed.size > count }
        return committed.last()
    }

    @Test
    fun thePanelShowsTheFacesStickersAWordNarrowsThemAndATapCommitsOne() {
        start.launchWithFace()
        installChat()
        val face = runBlocking { start.di.instance<FaceRepository>().getFaceMyself() }!!

        val (ime, inputView) = openKeyboard()
        val grid = stickersShownSoon(inputView)
        assertTrue(grid.size > 1)

        // The panel's first showing lays the long-tap hint over it, and a tap puts it away.
        val panel = inputView.views<KeyboardInputView>().single()
        val hint = start.app.getString(R.string.keyboard_longtap_onboarding_title)
        waitFor { inputView.views<TextView>().any { it.text == hint && seenWholeWithin(panel, it) } }
        inputView.views<TextView>().first { it.text == hint }.tap()

        // The panel's ABC control, inside the panel, brings the letters back.
        val abc = inputView.findViewById<View>(R.id.view_keyboard_switch_to_text)
        assertTrue(seenWholeWithin(panel, abc))
        abc.tap()
        val q = inputView.views<TextView>().first { it.text == "q" }
        waitFor { seen(q) != null }
        assertEquals(null, seen(panel))

        // Before any share the strip holds no recent stickers, so what it shows is what the word matches.
        "love".forEach { ime.onCodeInput(it.code, -1, -1, false) }
        val strip = stickersShownSoon(inputView)
        assertEquals(1, strip.size)
        val fromStrip = tap(strip.single())
        assertEquals("heart", fromStrip.description.label)
        assertEquals("com.velralia.app.fileprovider", fromStrip.contentUri.authority)
        assertTrue(fromStrip.contentUri.path!!.contains(face.id))

        ime.onCodeInput(KeyboardActionListener.CODE_EMOJI, -1, -1, false)
        assertTrue(tap(stickersShownSoon(inputView).first()).contentUri.path!!.contains(face.id))

        // A tab of the panel's tab bar switches the panel: the emoji tab's keys take the stickers' place.
        val emojiTab = inputView.findViewById<TabLayout>(R.id.view_keyboard_styles).getTabAt(KeyboardView.TAB_EMOJI_POSITION)!!.view
        assertTrue(seenWholeWithin(panel, emojiTab))
        emojiTab.tap()
        // The pager scrolls to the page as the host draws its frames, which a test's window doesn't.
        val pager = inputView.findViewById<View>(R.id.view_keyboard_emojis)
        waitFor { pager.computeScroll(); inputView.views<EmojiPalettesView>().any { seenWholeWithin(panel, it) } }
        assertTrue(inputView.views<StickerView>().none { seen(it) != null })

        // With no friend's face the friend tab offers to add one, and its button opens the app.
        inputView.findViewById<TabLayout>(R.id.view_keyboard_styles).getTabAt(KeyboardView.TAB_FRIENDMOJI_POSITION)!!.view.tap()
        waitFor { pager.computeScroll(); inputView.findViewById<View>(R.id.view_onboarding_keyboard_friendmoji_add)?.let { seenWholeWithin(panel, it) } == true }
        val add = inputView.findViewById<View>(R.id.view_onboarding_keyboard_friendmoji_add)
        shadowOf(start.app).clearNextStartedActivities()
        add.tap()
        val opened = shadowOf(start.app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component?.className)
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // Once a friend's face is stored the offer goes, and the tab shows the stickers made with it.
        runBlocking { start.di.instance<FaceRepository>().addFriend("pal-${face.style.value}", face.style, false) }
        waitFor { !add.isShown && inputView.views<StickerView>().any { seen(it) != null } }
        assertTrue(tap(inputView.views<StickerView>().first { seen(it) != null }).contentUri.path!!.contains("pal-"))
    }

    /** An input restarted on another field, with no finish between, gets the sticker tapped; the first field gets none. */
    @Test
    fun aStickerGoesIntoTheFieldOfARestartedInput() {
        start.launchWithFace()
        installChat()
        val (ime, inputView) = openKeyboard()
        stickersShownSoon(inputView)

        val second = mutableListOf<InputContentInfo>()
        val connection = object : BaseInputConnection(View(start.app), true) {
            override fun commitContent(info: InputContentInfo, flags: Int, opts: Bundle?) = second.add(info)
        }
        (ime.onCreateInputMethodInterface() as InputMethod).restartInput(connection, editor)
        ime.onStartInputView(editor, true)
        waitFor { inputView.views<KeyboardInputView>().single().inputConnection === connection }
        stickersShownSoon(inputView).first().performClick()
        waitFor { second.isNotEmpty() || committed.isNotEmpty() }

        assertEquals(0 to 1, committed.size to second.size)
    }

    @Test
    fun anAppThatTakesNoImagesGetsTheUnsupportedApplicationViewInsteadOfStickers() {
        start.launchWithFace()

        val (ime, inputView) = openKeyboard()

        val panel = inputView.findViewById<ViewGroup>(R.id.view_keyboard_emojis).parent.parent.parent as KeyboardInputView
        val unsupported = panel.getChildAt(panel.childCount - 1)
        assertTrue(unsupported is KeyboardUnsupportedApplicationView)
        assertTrue(committed.isEmpty())

        // It covers the whole panel, tab bar included, on an opaque ground.
        val cover = (unsupported as ViewGroup).getChildAt(0)
        assertEquals(panel.boxInWindow(), cover.boxInWindow())
        assertEquals(PixelFormat.OPAQUE, cover.background?.opacity)

        // Its delete key takes a whole emoji typed from its emoji keys.
        unsupported.views<TextView>().first { it.text == "\uD83D\uDE02" }.tap()
        unsupported.views<TextView>().first { it.text == "\uD83D\uDE00" }.tap()
        unsupported.findViewById<View>(R.id.view_keyboard_unsupported_application_delete).tap()
        assertEquals("\uD83D\uDE02", ime.currentInputConnection.getTextBeforeCursor(10, 0).toString())
    }

    private companion object {
        const val CHAT = "com.example.chat"
    }
}
