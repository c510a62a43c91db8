/*
 * Drives the real UI from the main screen through the create tab and the custom sticker button,
 * then waits for the sticker's text field to be laid out before using it. The Face tab check
 * compares the window positions of the pager and its faces page. The share check compares one
 * pixel of the share screen's Compose rendering with the sticker image file on disk. It then scans
 * the stub server's requests to confirm that none fetched that sticker. NATIVE graphics mode lets
 * the drawn pixels be read back.
 */
package com.velralia.app.stickerconstructor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.text.Editable
import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.velralia.app.R
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.fragments.main.tap
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.stickerconstructor.presentation.StickerConstructorFacesPageView
import com.velralia.core.data.LocalEmoji
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The sticker constructor opened from the create tab: a tap on the Face tab shows the faces page, a
 * text typed on the sticker stays in its text box, and the share makes the sticker and opens the
 * share screen with the image made, which the server is not asked for.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerConstructorTest {

    @get:Rule
    val start = AppStart()

    /**
     * Window coordinates as a list, so two views' positions can be compared with assertEquals.
     */
    private fun View.at() = IntArray(2).also(::getLocationInWindow).toList()

    /** The colour that the share screen shows near the top left corner of its sticker (white until the image is drawn). */
    private fun ShareStickerFragment.stickerCorner(): Int? {
        // The share screen holds exactly one Compose root. Its merged semantics tree finds the
        // sticker by a content description equal to the sticker's emotion.
        val root = requireView().views<View>().filterIsInstance<ViewRootForTest>().single()
        val bounds = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull {
            it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(viewModel.sticker.emoji.emotion)
        }?.boundsInWindow ?: return null
        val screen = requireActivity().window.decorView
        // Draws the whole decor view, because boundsInWindow is in window coordinates. The sample
        // point lies 1/20 of the size in from the top left: for a 400 px wide box at left 100, x =
        // 100 + 20 = 120.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888).also { screen.draw(Canvas(it)) }
        return bitmap.getPixel((bounds.left + bounds.width / 20).toInt(), (bounds.top + bounds.height / 20).toInt())
    }

    @Test
    fun theFaceTabShowsItsPageATextTypedOnTheStickerStaysAndTheShareOpensTheShareScreenWithTheMadeSticker() {
        val activity = start.launchWithFace()
        activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.action_item_create).performClick()
        start.idle()
        activity.findViewById<View>(R.id.buttonCustomSticker).performClick()
        // height > 0 waits until the field is laid out, not merely attached and shown.
        waitFor { activity.findViewById<TextView>(R.id.editTextSticker)?.let { it.isShown && it.height > 0 } == true }
        val text = activity.findViewById<TextView>(R.id.editTextSticker)

        val tabs = activity.findViewById<TabLayout>(R.id.tabLayoutStickerConstructorParts)
        // Finds the tab by its text so that the tab order does not matter; single fails if no tab
        // or two tabs match.
        val face = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == "Face" }
        face.view.tap()
        start.idle()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPagerStickerConstructorParts)
        assertEquals(face.position, tabs.selectedTabPosition)
        // The faces page lies at the pager's own origin only when it is the page currently in
        // view.
        assertEquals(pager.at(), pager.views<StickerConstructorFacesPageView>().single().at())

        // Appends the characters one at a time to the Editable, as typing does, rather than
        // setting the whole text at once.
        text.performClick()
        "Hi Sam".forEach { (text.text as Editable).append(it) }
        assertEquals("Hi Sam", text.text.toString())

        activity.findViewById<View>(R.id.fragment_sticker_constructor_share_btn).performClick()
        val share = activity.awaitShown<ShareStickerFragment>()
        val made = share.viewModel.sticker
        assertTrue(made.emoji is LocalEmoji)
        // The corner is white until the image is drawn, so a non-white pixel means the sticker has
        // been rendered.
        waitFor { share.stickerCorner().let { it != null && it != Color.WHITE } }
        // Decodes the file at the path StickerPathRepository gives for the made sticker, which is
        // the image the share produced.
        val image = BitmapFactory.decodeFile(start.di.instance<StickerPathRepository>().getEmojiImagePath(made, "").path)
        // Samples the same relative point, 1/20 in from the top left, on the file so it can be
        // compared with what the share screen draws.
        assertEquals(image.getPixel(image.width / 20, image.height / 20), share.stickerCorner())
        // No request may name both /sticker/ and this emoji's id followed by a dot, so the image
        // was made without the server.
        assertEquals(emptyList<String>(), start.server.requests.filter { it.contains("/sticker/") && it.contains("/${made.emoji.id}.") })
    }
}
