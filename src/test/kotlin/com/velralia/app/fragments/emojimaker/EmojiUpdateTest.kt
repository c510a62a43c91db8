/*
 * Both tests launch the app with a face and reach the constructor through
 * openTheConstructorFromThePicker. That helper taps the own-face container, waits for a face in
 * the picker to show its edit icon, taps it and returns the constructor once an unselected part is
 * shown. The first test picks an unselected part and saves. It then checks that the own face keeps
 * its id with its version one higher, and that a sticker opened from the memoji tab carries that
 * version. The second test marks parts as paid through remote config and serves a paywall. It
 * checks that a tapped part opens the monetization onboarding, leaves the face unchanged and sends
 * no non-preview apply_parts request.
 */
package com.velralia.app.fragments.emojimaker

import android.view.View
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexPaywall
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartTemplateView
import com.velralia.app.fragments.emojimaker.navigation.EmojiUpdateNavigationFragment
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.openMemojiTab
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.widgets.FaceView
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.repository.FaceRepository
import com.velralia.feature.facepicker.FacePickerDialogFragment
import com.velralia.testing.AppStart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Updating the face's emojis from the start: the edit icon of the face in the face picker opens
 * the constructor over the main screen; a part changed there and saved is applied to the face on
 * the server and in the database, and the main screen shows the stickers of the updated face; a
 * paid part tapped without premium shows the monetization onboarding instead.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EmojiUpdateTest {

    @get:Rule
    val start = AppStart()

    /**
     * Each access runs a fresh blocking read, so before and after are separate snapshots of the
     * own face.
     */
    private val faceMyself get() = runBlocking { start.di.instance<FaceRepository>().getFaceMyself()!! }

    @Test
    fun aPartChangedAndSavedInTheConstructorUpdatesTheFaceWhoseStickersTheMainScreenShows() {
        val activity = start.launchWithFace()
        val before = faceMyself
        val constructor = activity.openTheConstructorFromThePicker()
        // An unselected template differs from the current part, so clicking it changes the face.
        constructor.views<CharacterPartTemplateView>().first { !it.isSelected }.performClick()
        val save = constructor.findViewById<View>(R.id.buttonSaveCharacter)
        waitFor { save.isEnabled }
        save.performClick()
        // Both the update navigation and the constructor must be gone before the face is read, so
        // that the save has finished.
        waitFor { activity.fragments().none { it is EmojiUpdateNavigationFragment || it is CharacterConstructorFragment } }

        val after = faceMyself
        assertEquals(before.id, after.id)
        // A saved change raises the version by one, e.g. "1" becomes "2"; toInt throws if the
        // stored version is not numeric.
        assertEquals((before.version.toInt() + 1).toString(), after.version)
        start.openMemojiTab(activity)
        // Stickers load asynchronously after the tab opens, so the first one is clicked only once
        // some exist.
        waitFor { activity.window.decorView.views<StickerView>().isNotEmpty() }
        activity.window.decorView.views<StickerView>().first().performClick()
        assertEquals(after.version, activity.awaitShown<ShareStickerFragment>().viewModel.sticker.faceMyself.version)
    }

    @Test
    fun aPaidPartTappedWithoutPremiumShowsTheMonetizationOnboardingAndLeavesTheFaceAsItWas() {
        // Marks hair 1 to 3, eyes 1 and 2 and mouth 1 and 2 of the kenga face as paid, so an
        // unselected part is expected to be paid.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("paid_face_parts_v2" to """{"kenga": {"face": {"hair": [1, 2, 3], "eyes": [1, 2], "mouth": [1, 2]}}}"""))
        Selnodex.servePaywall(SelnodexPaywall("monetization_onboarding", remoteConfig = null), emptyList())
        val activity = start.launchWithFace()
        val before = faceMyself
        activity.openTheConstructorFromThePicker().views<CharacterPartTemplateView>().first { !it.isSelected }.performClick()

        activity.awaitShown<MonetizationOnboardingFragment>()
        // The whole face row is compared, so any changed field, version included, fails the test.
        assertEquals(before, faceMyself)
        // Recorded requests are strings that start with method and path; a non-preview apply_parts
        // request would mean the paid part was applied.
        assertTrue(start.server.requests.none { it.startsWith("POST /api/apply_parts?preview=0") })
    }

    /** The edit icon of the face in the picker opened from the main screen: the constructor, once its parts are shown. */
    private fun MainActivity.openTheConstructorFromThePicker(): View {
        awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.fragment_navigation_emojis_me_container).performClick()
        val picker = awaitShown<FacePickerDialogFragment>().requireView()
        // Edit icons may show only after the faces load, so the wait comes before the first face
        // with a visible icon is chosen.
        waitFor { picker.views<FaceView>().any { it.findViewById<View>(R.id.iconEdit).isShown } }
        picker.views<FaceView>().first { it.findViewById<View>(R.id.iconEdit).isShown }.findViewById<View>(R.id.iconEdit).performClick()

        val constructor = awaitShown<CharacterConstructorFragment>().requireView()
        // The constructor is hosted in EmojiUpdateNavigationFragment, the update flow for an
        // existing face.
        assertTrue(fragments().any { it is EmojiUpdateNavigationFragment })
        // Parts appear asynchronously; returning only once an unselected one exists lets both
        // callers click it at once.
        waitFor { constructor.views<CharacterPartTemplateView>().any { !it.isSelected } }
        return constructor
    }
}
