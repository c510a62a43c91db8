package com.velralia.app.gdpr

import android.view.View
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.waitFor
import com.velralia.core.ProfileStorage
import com.velralia.testing.AppStart
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * With the remote config asking for it, the first-face onboarding starts with the GDPR screen: its
 * submit button stores the consent and the onboarding goes on.
 */
@RunWith(RobolectricTestRunner::class)
class GdprV2FragmentTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun submitStoresTheConsentAndTheOnboardingGoesOn() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("should_display_gdpr" to true))
        val activity = start.launch()

        activity.awaitShown<GdprV2Fragment>().requireView().findViewById<View>(R.id.buttonSubmit).performClick()
        waitFor { activity.fragments().none { it is GdprV2Fragment && it.isAdded } }

        assertTrue(start.di.instance<ProfileStorage>().isGdprAccepted)
    }
}
