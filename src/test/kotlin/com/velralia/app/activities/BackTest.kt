package com.velralia.app.activities

import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.velralia.app.R
import com.velralia.app.feature.friendmoji.ContactItemView
import com.velralia.app.feature.friendsWithDeviceContacts
import com.velralia.app.feature.isCovered
import com.velralia.app.feature.openTheLanguageScreen
import com.velralia.app.feature.settings.SettingsFragment
import com.velralia.app.fragments.emojimaker.GenerateFaceNavigationFragment
import com.velralia.app.fragments.main.SelectLocaleFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.boxInWindow
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.tap
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * System back goes to the screen shown: it returns to the screen that opened the one on top, and
 * leaves the app only from the main screen's first tab. Settings' back icon closes settings.
 */
@RunWith(RobolectricTestRunner::class)
class BackTest {

    @get:Rule
    val start = AppStart()

    private fun MainActivity.back() {
        onBackPressedDispatcher.onBackPressed()
        start.idle()
    }

    @Test
    fun backOnTheLanguageScreenReturnsToSettingsAndOnTheFirstTabLeavesTheApp() {
        val activity = start.launchWithFace()
        start.openTheLanguageScreen(activity)
        activity.awaitShown<SelectLocaleFragment>()

        activity.back()
        val settings = activity.awaitShown<SettingsFragment>().requireView()
        assertTrue(activity.fragments().none { it is SelectLocaleFragment })
        // Settings' back icon, at the top, closes settings.
        val toolbar = settings.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(settings.boxInWindow().top, toolbar.boxInWindow().top)
        toolbar.views<ImageButton>().single().tap()
        start.idle()
        assertTrue(activity.fragments().none { it is SettingsFragment })
        assertFalse(activity.isFinishing)
        activity.back()
        assertTrue(activity.isFinishing)
    }

    /** The screen is made tall enough for the friends list to lay out its contact rows. */
    @Test
    @Config(qualifiers = "h2000dp")
    fun backOnTheContactFaceCameraReturnsToTheFriendsTab() {
        val activity = start.friendsWithDeviceContacts()
        fun bob() = activity.window.decorView.views<ContactItemView>().firstOrNull { row -> row.views<TextView>().any { it.text == "Bob" } }
        waitFor { bob() != null }
        bob()!!.tap()
        activity.awaitShown<GenerateFaceNavigationFragment>()
        // The camera hides the friends tab; back shows it again.
        assertTrue(bob()!!.isCovered())

        activity.back()
        assertTrue(activity.fragments().none { it is GenerateFaceNavigationFragment })
        assertFalse(bob()!!.isCovered())
        assertFalse(activity.isFinishing)
    }
}
