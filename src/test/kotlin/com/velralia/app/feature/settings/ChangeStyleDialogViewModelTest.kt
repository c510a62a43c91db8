package com.velralia.app.feature.settings

import android.view.View
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.shown
import com.velralia.app.fragments.main.waitFor
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.testing.AppStart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * The face style picked in the style dialog is stored and goes out to the main screen, which makes
 * the user's face of that style their own.
 */
@RunWith(RobolectricTestRunner::class)
class ChangeStyleDialogViewModelTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun aPickedStyleBecomesTheStyleOfTheOwnFace() {
        val activity = start.launchWithFace()
        activity.awaitShown<EmojisNavigationFragment>()

        // As the face picker's change-style button shows it.
        ChangeFaceStyleDialogFragment.newInstance()
            .show(activity.shown<MainNavigationFragment>().childFragmentManager, ChangeFaceStyleDialogFragment.TAG)
        activity.awaitShown<ChangeFaceStyleDialogFragment>().requireView().findViewById<View>(R.id.radioButtonAnime).performClick()
        // The style is stored only after the faces of that style are committed.
        waitFor { start.di.instance<ProfileStorage>().faceStyle == FaceStyle.ANIME }

        assertEquals(FaceStyle.ANIME, runBlocking { start.di.instance<MirrorDatabase>().faceDao.selectFaceMyself() }?.style)
    }
}
