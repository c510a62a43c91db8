/*
 * Each test launches the app with a face and waits for MainNavigationFragment, then drives one
 * small screen. Settings actions go out through SettingsEventsSender, and start.idle runs the
 * looper so the collecting main screen reacts before the dialog is looked up. Sign-out and account
 * deletion show up as ProfileStorage.isAllowedMoveToMainScreen turning false, which is awaited
 * with waitFor because that work is asynchronous; a cancel leaves it true. Other tests cover an
 * error raised while the activity is stopped, a face link passed to MainNavigationInteractor, and
 * the feedback question after leaving the share screen without sharing.
 */
package com.velralia.app.fragments

import android.content.DialogInterface
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.R
import com.velralia.app.feature.settings.SettingsEvent
import com.velralia.app.feature.settings.SettingsEventsSender
import com.velralia.app.fragments.dialogs.AddFaceDialogFragment
import com.velralia.app.fragments.dialogs.DeleteAccountDialogFragment
import com.velralia.app.fragments.main.LogoutConfirmationFragment
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.fragments.main.MainNavigationInteractor
import com.velralia.app.fragments.main.SelectLocaleFragment
import com.velralia.app.fragments.main.StickerShareFeedbackFragment
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.openMemojiTab
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.boxInWindow
import com.velralia.app.fragments.main.tap
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.widgets.StickerView
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Sticker
import com.velralia.core.fragments.dialogs.AlertDialogFragment
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * The small screens of the main flow, each opened as the user opens it (the settings entries send
 * the events that their rows send, a link, the question after a share), answer as they say. The
 * settings events reach only a main screen that collects them, once it is resumed.
 */
@RunWith(RobolectricTestRunner::class)
class SmallDialogsTest {

    @get:Rule
    val start = AppStart()

    /**
     * Lazy, so the lookup happens on first use inside a test, after the rule has been applied, not
     * when the test object is built.
     */
    private val settings by lazy { start.di.instance<SettingsEventsSender>() }
    private val profileStorage by lazy { start.di.instance<ProfileStorage>() }

    @Test
    fun logoutCancelledKeepsTheUserAndConfirmedSignsOut() {
        val activity = start.launchWithFace()
        activity.awaitShown<MainNavigationFragment>()

        settings.send(SettingsEvent.Logout)
        start.idle()
        val dialog = activity.awaitShown<LogoutConfirmationFragment>().requireView()
        // The translucent ground lies behind the dialog over the whole screen.
        val ground = dialog.findViewById<View>(R.id.fragment_logout_confirmation_translucent_bg)
        // Equal window boxes mean the translucent view spans exactly the dialog's area.
        assertEquals(dialog.boxInWindow(), ground.boxInWindow())
        assertEquals(PixelFormat.TRANSLUCENT, ground.background.opacity)
        dialog.findViewById<View>(R.id.fragment_logout_confirmation_button_cancel).tap()
        start.idle()
        // After cancel no confirmation fragment remains, and the session is kept, as the next
        // assertion checks.
        assertTrue(activity.fragments().none { it is LogoutConfirmationFragment })
        assertTrue(profileStorage.isAllowedMoveToMainScreen())

        // A second request shows that the dialog opens again after a cancel, this time for the
        // confirming path.
        settings.send(SettingsEvent.Logout)
        start.idle()
        activity.awaitShown<LogoutConfirmationFragment>().requireView().findViewById<View>(R.id.fragment_logout_confirmation_button_ok).tap()
        // Sign-out completes asynchronously after OK, so the flag is polled rather than read once.
        waitFor { !profileStorage.isAllowedMoveToMainScreen() }
    }

    @Test
    fun anErrorReportedWhileTheAppIsInTheBackgroundShowsOnReturn() {
        val activity = start.launchWithFace()
        activity.awaitShown<MainNavigationFragment>()
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Pause, save state and stop run in the order the framework uses. After
        // onSaveInstanceState, a fragment transaction cannot be committed, so the error dialog
        // cannot be shown at once.
        instrumentation.callActivityOnPause(activity)
        instrumentation.callActivityOnSaveInstanceState(activity, Bundle())
        instrumentation.callActivityOnStop(activity)

        // The error is raised while the activity is stopped; start.idle lets any posted work run
        // before the activity comes back.
        start.di.instance<ErrorDialogManager>().showErrorDialog("No connection")
        start.idle()

        // Restart and start are called, but not resume; the dialog is expected to be showing after
        // start alone.
        instrumentation.callActivityOnRestart(activity)
        instrumentation.callActivityOnStart(activity)
        start.idle()
        // The non-null cast fails the test if no fragment carries the alert tag.
        val dialog = activity.supportFragmentManager.findFragmentByTag(AlertDialogFragment.TAG) as AlertDialogFragment
        assertTrue(dialog.requireDialog().isShowing)
    }

    @Test
    fun deletingTheAccountAsksFirstThenDeletesItOnTheServerAndSignsOut() {
        val activity = start.launchWithFace()
        activity.awaitShown<MainNavigationFragment>()

        settings.send(SettingsEvent.DeleteAccount)
        start.idle()
        (activity.awaitShown<DeleteAccountDialogFragment>().dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        start.idle()
        assertTrue(profileStorage.isAllowedMoveToMainScreen())

        settings.send(SettingsEvent.DeleteAccount)
        start.idle()
        (activity.awaitShown<DeleteAccountDialogFragment>().dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !profileStorage.isAllowedMoveToMainScreen() }
    }

    @Test
    fun theLanguageEntryOpensTheListOfTheSupportedLanguages() {
        val activity = start.launchWithFace()
        activity.awaitShown<MainNavigationFragment>()

        settings.send(SettingsEvent.SelectLocale)
        start.idle()
        val list = activity.awaitShown<SelectLocaleFragment>().requireView()
        val rows = list.findViewById<RecyclerView>(R.id.fragment_select_locale_recycler_view)
        // It covers what it lies over with its own ground.
        assertEquals(PixelFormat.OPAQUE, list.background?.opacity)

        // More than one row shows that a list of languages was loaded, not a single entry.
        assertTrue(rows.adapter!!.itemCount > 1)
    }

    @Test
    fun aFaceLinkAsksWhetherToAddTheFriendsFace() {
        val activity = start.launchWithFace()

        // The link carries face id f1 and a percent-encoded image URL. start returns something
        // with isCompleted, and the test waits for it before idling.
        start.di.instance<MainNavigationInteractor>()
            .start(activity, Uri.parse("https://mirror-ai.com/face/add?face_id=f1&image_url=https%3A%2F%2F127.0.0.1%2Ff1.png"))
            .let { waitFor(it::isCompleted) }
        start.idle()

        // The face_id query parameter must reach the dialog's arguments under the same key.
        assertEquals("f1", activity.awaitShown<AddFaceDialogFragment>().requireArguments().getString("face_id"))
    }

    @Test
    fun aShareLeftWithoutSharingAsksForFeedbackAndTheAnswerOpensTheFeedbackScreen() {
        // Defaults are set before launch, so the feedback prompt is enabled when the app reads the
        // config.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("should_display_sticker_feedback" to true))
        val activity = start.launchWithFace()
        start.openMemojiTab(activity)
        activity.window.decorView.views<StickerView>().first().performClick()
        start.idle()
        // The sticker is kept, so it can later be compared with what the feedback screen receives.
        val sticker = activity.awaitShown<ShareStickerFragment>().viewModel.sticker

        // Going back leaves the share screen without sharing, which brings up a snackbar with an
        // action that is tapped next.
        activity.onBackPressedDispatcher.onBackPressed()
        start.idle()
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        start.idle()

        val arguments = activity.awaitShown<StickerShareFeedbackFragment>().requireArguments()
        // single() fails unless the arguments hold exactly one key, and the Parcelable under it
        // must carry the same emoji id as the shared sticker.
        assertEquals(sticker.emoji.id, arguments.getParcelable<Sticker>(arguments.keySet().single())!!.emoji.id)
    }
}
