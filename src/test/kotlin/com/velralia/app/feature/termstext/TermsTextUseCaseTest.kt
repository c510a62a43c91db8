/*
 * Launches the app with a face and taps the friends action on the emojis screen to reach the
 * friends consent screen, then reads its terms TextView as Spanned. It checks that the text
 * contains the submit button's label. It then clicks each ClickableSpan, runs the looper with
 * start.idle and records the data string of the next activity started on the application shadow.
 */
package com.velralia.app.feature.termstext

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.velralia.app.feature.friendmoji.FriendmojiConsentFragment
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.core.utils.Constants
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The terms line under a submit button (here the friends consent screen's) names the button, and
 * its two links open the terms of service and the privacy policy in the browser.
 */
@RunWith(RobolectricTestRunner::class)
class TermsTextUseCaseTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun termsTextNamesTheButtonAndItsLinksOpenTheTermsAndThePolicy() {
        val activity = start.launchWithFace()
        activity.awaitShown<EmojisNavigationFragment>().requireView()
            .findViewById<View>(com.velralia.app.R.id.action_item_friends).performClick()
        val terms = activity.awaitShown<FriendmojiConsentFragment>().requireView()
            .findViewById<TextView>(com.velralia.app.feature.friendmoji.R.id.textViewTerms)
        val text = terms.text as Spanned

        assertTrue(activity.getString(com.velralia.strings.R.string.get_started_submit_button) in text.toString())
        // getSpans gives no text order, so the spans are sorted by their start; that makes the
        // first link the earlier one in the text, matching the expected list order.
        val opened = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }.map { link ->
            link.onClick(terms)
            start.idle()
            // nextStartedActivity takes the recorded intent off the queue, so each click reads
            // only its own start; if a link started nothing, the entry is null and the final
            // comparison fails.
            shadowOf(start.app).nextStartedActivity?.dataString
        }
        assertEquals(listOf(Constants.MIRROR_TERMS_URL, Constants.MIRROR_PRIVACY_URL), opened)
    }
}
