package com.velralia.app.stickerconstructor

import android.text.Editable
import android.view.View
import android.widget.TextView
import com.velralia.app.R
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.fragments.main.waitFor
import com.velralia.core.data.LocalEmoji
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sticker constructor opened from the create tab: a text typed on the sticker stays in its text
 * box, and the share makes the sticker and opens the share screen with it.
 */
@RunWith(RobolectricTestRunner::class)
class StickerConstructorTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun aTextTypedOnTheStickerStaysAndTheShareOpensTheShareScreenWithTheMadeSticker() {
        val activity = start.launchWithFace()
        activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.action_item_create).performClick()
        start.idle()
        activity.findViewById<View>(R.id.buttonCustomSticker).performClick()
        waitFor { activity.findViewById<TextView>(R.id.editTextSticker)?.let { it.isShown && it.height > 0 } == true }
        val text = activity.findViewById<TextView>(R.id.editTextSticker)

        text.performClick()
        "Hi Sam".forEach { (text.text as Editable).append(it) }
        assertEquals("Hi Sam", text.text.toString())

        activity.findViewById<View>(R.id.fragment_sticker_constructor_share_btn).performClick()
        assertTrue(activity.awaitShown<ShareStickerFragment>().viewModel.sticker.emoji is LocalEmoji)
    }
}
