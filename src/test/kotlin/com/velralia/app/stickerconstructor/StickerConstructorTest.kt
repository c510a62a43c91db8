package com.velralia.app.stickerconstructor

import android.text.Editable
import android.view.View
import android.widget.TextView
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
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The sticker constructor opened from the create tab: a tap on the Face tab shows the faces page, a
 * text typed on the sticker stays in its text box, and the share makes the sticker and opens the
 * share screen with it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerConstructorTest {

    @get:Rule
    val start = AppStart()

    private fun View.at() = IntArray(2).also(::getLocationInWindow).toList()

    @Test
    fun theFaceTabShowsItsPageATextTypedOnTheStickerStaysAndTheShareOpensTheShareScreenWithTheMadeSticker() {
        val activity = start.launchWithFace()
        activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.action_item_create).performClick()
        start.idle()
        activity.findViewById<View>(R.id.buttonCustomSticker).performClick()
        waitFor { activity.findViewById<TextView>(R.id.editTextSticker)?.let { it.isShown && it.height > 0 } == true }
        val text = activity.findViewById<TextView>(R.id.editTextSticker)

        val tabs = activity.findViewById<TabLayout>(R.id.tabLayoutStickerConstructorParts)
        val face = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == "Face" }
        face.view.tap()
        start.idle()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPagerStickerConstructorParts)
        assertEquals(face.position, tabs.selectedTabPosition)
        assertEquals(pager.at(), pager.views<StickerConstructorFacesPageView>().single().at())

        text.performClick()
        "Hi Sam".forEach { (text.text as Editable).append(it) }
        assertEquals("Hi Sam", text.text.toString())

        activity.findViewById<View>(R.id.fragment_sticker_constructor_share_btn).performClick()
        assertTrue(activity.awaitShown<ShareStickerFragment>().viewModel.sticker.emoji is LocalEmoji)
    }
}
