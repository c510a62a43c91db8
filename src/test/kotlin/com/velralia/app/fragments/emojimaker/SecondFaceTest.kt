/*
 * Runs one end-to-end add-face pass in Robolectric. The app starts with one face, the picker opens
 * from the main screen's own-face container, the gallery answers with a photo, the constructor is
 * saved and the rating is skipped. Before each click, awaitShown or waitFor holds until the next
 * screen is resumed or ready. The stored current face is read before and after the flow to show
 * the new face replaced it. A sticker opened from the grid then has to carry that same face.
 */
package com.velralia.app.fragments.emojimaker

import android.Manifest
import android.view.View
import com.velralia.app.R
import com.velralia.app.camera.fragments.TakingPhotoFragment
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.openMemojiTab
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.repository.FaceRepository
import com.velralia.feature.facepicker.FacePickerDialogFragment
import com.velralia.testing.AppStart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * A second face added from the face picker on the main screen: a gallery photo, the constructor
 * saved and the rating skipped end on the main screen with that face selected and its stickers
 * shown.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SecondFaceTest {

    @get:Rule
    val start = AppStart()

    /**
     * This is re-read through runBlocking on every access, so each use sees the face stored at
     * that moment. The !! fails the test when no own face is stored.
     */
    private val faceMyself get() = runBlocking { start.di.instance<FaceRepository>().getFaceMyself()!! }

    @Test
    fun aFaceAddedFromThePickerEndsOnTheMainScreenWithItsStickers() {
        // The permission is granted before launch, as launchWithTheCameraAllowed does, because the
        // add-face path below goes through TakingPhotoFragment.
        shadowOf(start.app).grantPermissions(Manifest.permission.CAMERA)
        val activity = start.launchWithFace()
        // This is captured before the second face exists, so the assertNotEquals after the flow
        // can show the saved face became the current one.
        val first = faceMyself.id
        // No remote config key is set here, so the picker expected is the first one,
        // FacePickerDialogFragment.
        activity.awaitShown<EmojisNavigationFragment>().requireView().findViewById<View>(R.id.fragment_navigation_emojis_me_container).performClick()
        activity.awaitShown<FacePickerDialogFragment>().requireView().findViewById<View>(R.id.view_facepicker_add_face).performClick()
        activity.awaitShown<TakingPhotoFragment>().requireView().findViewById<View>(R.id.buttonTakePhotoFromGallery).performClick()
        // This answers the gallery picker started by the last click, handing back the photo file
        // as the result's data URI.
        activity.galleryReturns(start.photo("second.jpg"))
        val save = activity.awaitShown<CharacterConstructorFragment>().requireView().findViewById<View>(R.id.buttonSaveCharacter)
        // The wait lasts until the constructor enables its save button, within waitFor's 10 s
        // limit.
        waitFor { save.isEnabled }
        save.performClick()
        // The rating screen follows the save, and its skip moves the flow on without sending a
        // rating.
        activity.awaitShown<RateFaceFragment>().requireView().findViewById<View>(R.id.buttonSkip).performClick()

        // The flow counts as done once neither the face-generation navigation nor the photo screen
        // is among the activity's fragments, children included.
        waitFor { activity.fragments().none { it is GenerateFaceNavigationFragment || it is TakingPhotoFragment } }
        assertNotEquals(first, faceMyself.id)
        start.openMemojiTab(activity)
        waitFor { activity.window.decorView.views<StickerView>().isNotEmpty() }
        activity.window.decorView.views<StickerView>().first().performClick()
        // The share screen's sticker must belong to the face that is current now, which the
        // earlier assert showed differs from the first.
        assertEquals(faceMyself.id, activity.awaitShown<ShareStickerFragment>().viewModel.sticker.faceMyself.id)
    }
}
