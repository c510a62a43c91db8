package com.velralia.app.fragments.emojimaker

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import com.amplitude.api.Amplitude
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.ChooseFaceStyleFragment
import com.velralia.app.fragments.main.InviteFriendsFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.boxInWindow
import com.velralia.app.fragments.main.drawsAtMiddle
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.tap
import com.velralia.app.fragments.main.tapAt
import com.velralia.app.fragments.main.waitFor
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The rating screen of the first face, which the onboarding shows after the constructor when the
 * remote config's face_rate_period holds the count of faces made: stars or a message go to the
 * server and the onboarding goes on to the invitation; an empty rating is a skip that sends
 * nothing; back returns to the screen before it. The style screen before it offers Mau only when
 * the remote config's is_mau_style_enabled turns it on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaceScreensTest {

    @get:Rule
    val start = AppStart()

    /** The first face made from a gallery photo in kenga style (Mau not offered, mau style being off), up to its rating screen. */
    private fun rating(): Pair<MainActivity, RateFaceFragment> {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("face_rate_period" to "[1]"))
        val activity = start.pickFromGallery(start.photo("gallery.jpg"))
        assertFalse(activity.awaitShown<ChooseFaceStyleFragment>().requireView().findViewById<View>(R.id.viewFaceMau).isShown)
        activity.chooseKengaAndPassTheConstructor()
        return activity to activity.awaitShown()
    }

    private fun rated() = start.server.requests.any { it.contains("/api/face_rate") }

    @Test
    fun starsAndAMessageGoToTheServerAndTheOnboardingGoesOn() {
        val (activity, fragment) = rating()
        fragment.requireView().run {
            // The avatar shows no edit dot; only the face picker's current face shows one.
            assertFalse(findViewById<View>(R.id.iconEdit).isShown)
            // A touch in the middle of the third star as drawn, the bar's star drawable wide each.
            val bar = findViewById<RatingBar>(R.id.ratingBarFace)
            bar.boxInWindow().let { bar.tapAt(it.left + 2.5f * bar.progressDrawable.intrinsicWidth, it.exactCenterY()) }
            findViewById<EditText>(R.id.editTextMessage).setText("nice")
            findViewById<View>(R.id.buttonSubmit).performClick()
        }

        activity.awaitShown<InviteFriendsFragment>()
        waitFor { rated() }
        assertEquals(3, Amplitude.getInstance().events.last { it.eventType == "face_rated" }.eventProperties!!.getInt("stars"))
    }

    @Test
    fun mauIsAStyleToPickWithinTheScreenWhenTheRemoteConfigTurnsItOn() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("is_mau_style_enabled" to "true"))
        val style = start.pickFromGallery(start.photo("gallery.jpg")).awaitShown<ChooseFaceStyleFragment>().requireView()
        val (kenga, mau) = listOf(R.id.viewFaceKenga, R.id.viewFaceMau).map { style.findViewById<View>(it) }
        kenga.tap()
        mau.tap()

        assertTrue(mau.boxInWindow().toString(), mau.isSelected && !kenga.isSelected && mau.boxInWindow().bottom <= style.rootView.height)
        // The chosen style's check shows (it colours its middle); the other's is hidden.
        val (kengaCheck, mauCheck) = listOf(kenga, mau).map { it.findViewById<View>(R.id.imageViewSelectedIcon) }
        assertTrue(mauCheck.isShown && mauCheck.drawsAtMiddle() && !kengaCheck.isShown)
    }

    @Test
    fun noStarsAndNoMessageIsASkipThatSendsNothing() {
        val (activity, fragment) = rating()
        fragment.requireView().findViewById<View>(R.id.buttonSubmit).performClick()

        activity.awaitShown<InviteFriendsFragment>()
        start.idle()
        assertTrue(start.server.requests.toString(), !rated())
    }

    @Test
    fun backLeavesTheRatingForThePreviousScreenInsteadOfGoingOn() {
        val (activity, fragment) = rating()
        fragment.requireView().findViewById<View>(R.id.buttonBack).tap()

        waitFor { !fragment.isAdded }
        assertTrue(activity.awaitShown<GenerateFaceNavigationFragment>().isAdded)
        assertTrue(activity.fragments().none { it is InviteFriendsFragment } && !rated())
    }
}
