package com.velralia.app.main

import android.content.Intent
import android.net.Uri
import com.velralia.app.fragments.emojimaker.navigation.CreateFirstFaceNavigationFragment
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.waitFor
import com.velralia.core.IntentService
import com.velralia.feature.stickerpacks.StickerPacksFragment
import com.velralia.testing.AppStart
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A VIEW intent goes through InitialScreenUseCase like the launcher's: until a face is made, the
 * start is the first-face onboarding and the deep link is dropped.
 */
@RunWith(RobolectricTestRunner::class)
class StartRoutingTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun withoutAFaceAViewIntentShowsTheOnboardingAndDropsTheDeepLink() {
        val activity = start.launch(Intent(Intent.ACTION_VIEW, Uri.parse("mirror://stickerPacks")))

        val screens = activity.fragments()
        assertTrue("$screens", screens.any { it is CreateFirstFaceNavigationFragment })
        assertTrue("$screens", screens.none { it is StickerPacksFragment })
    }

    /** The view model outlives a rotation: the activities it is asked to start afterwards still start. */
    @Test
    fun afterARotationTheIntentServiceStillStartsActivities() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(start.app, MainActivity::class.java).setAction(Intent.ACTION_MAIN)).setup()
        start.idle()
        controller.recreate()
        start.di.instance<IntentService>().startActivity(Intent("test.AFTER_ROTATION"))
        waitFor { generateSequence { shadowOf(start.app).nextStartedActivity }.any { it.action == "test.AFTER_ROTATION" } }
    }
}
