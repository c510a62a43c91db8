package com.velralia.app.fragments.emojimaker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.velralia.app.R
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartTemplateView
import com.velralia.app.fragments.main.ChooseFaceStyleFragment
import com.velralia.app.fragments.main.InviteFriendsFragment
import com.velralia.app.fragments.main.SexSelectorFragment
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.openMemojiTab
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.fragments.main.tap
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.fragments.dialogs.AlertDialogFragment
import com.velralia.testing.AppStart
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The first-face onboarding from the start: a photo picked from the gallery is generated into
 * faces on the server, a style is chosen, the constructor and the invitation are passed, and the
 * main screen shows the stickers of that face; a photo the server finds no face in gets the app's
 * message for it; without a photo, the sex picked gets the server's random faces of it, and the
 * main screen shows the stickers of the face made from them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirstFacePhotoTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun aPhotoFromTheGalleryBecomesTheFaceWhoseStickersTheMainScreenShows() {
        val activity = start.pickFromGallery(start.photo("gallery.jpg"))
        activity.chooseKengaAndPassTheConstructor()
        activity.awaitShown<InviteFriendsFragment>().requireView().findViewById<View>(R.id.fragment_invite_friends_skip).performClick()
        start.openMemojiTab(activity)

        val face = runBlocking { start.di.instance<FaceRepository>().getFaceMyself()!! }
        assertTrue(face.id, start.server.requests.any { it.startsWith("POST /api/generate?source=gallery") } && face.id.endsWith("-kenga"))
        assertTrue(start.server.requests.toString(), start.server.requests.any { it.startsWith("POST /api/apply_parts?preview=1") })
        waitFor { activity.window.decorView.views<StickerView>().isNotEmpty() }
        activity.window.decorView.views<StickerView>().first().performClick()
        assertEquals(face.id, activity.awaitShown<ShareStickerFragment>().viewModel.sticker.faceMyself.id)
    }

    @Test
    fun withoutAPhotoThePickedSexGivesAFaceWhoseStickersTheMainScreenShows() {
        val activity = start.launchWithTheCameraAllowed()
        activity.findViewById<View>(R.id.buttonSkipTakingPhoto).performClick()
        activity.awaitShown<SexSelectorFragment>().requireView().findViewById<View>(R.id.buttonSexFemale).performClick()

        activity.chooseKengaAndPassTheConstructor()
        activity.awaitShown<InviteFriendsFragment>().requireView().findViewById<View>(R.id.fragment_invite_friends_skip).performClick()
        start.openMemojiTab(activity)

        val face = runBlocking { start.di.instance<FaceRepository>().getFaceMyself()!! }
        assertTrue(start.server.requests.toString(), start.server.requests.any { it.startsWith("POST /api/add_friend") })
        waitFor { activity.window.decorView.views<StickerView>().isNotEmpty() }
        activity.window.decorView.views<StickerView>().first().performClick()
        assertEquals(face.id, activity.awaitShown<ShareStickerFragment>().viewModel.sticker.faceMyself.id)
    }

    @Test
    fun aPhotoWithNoFaceInItShowsTheCouldNotDetectMessage() {
        val activity = start.pickFromGallery(start.photo("wall.jpg", flat = true))

        val message = start.app.getString(R.string.error_message_could_not_detect_your_face)
        waitFor { activity.fragments().any { it is AlertDialogFragment && it.requireArguments().getString("message") == message } }
        assertTrue(activity.fragments().none { it is ChooseFaceStyleFragment })
    }
}

/** The first-face screen from the start, the camera allowed. */
fun AppStart.launchWithTheCameraAllowed(): MainActivity {
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    return launch()
}

/** The first-face screen from the start, the camera allowed, and [photo] picked from the gallery there. */
fun AppStart.pickFromGallery(photo: File): MainActivity = launchWithTheCameraAllowed().apply {
    findViewById<View>(R.id.buttonTakePhotoFromGallery).performClick()
    galleryReturns(photo)
}

/** The gallery picker that the app started last answers with [photo]. */
fun MainActivity.galleryReturns(photo: File) {
    val picker = shadowOf(this).nextStartedActivityForResult
    shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
}

/** The kenga style chosen on the style screen, a part tapped in the constructor, and the constructor passed with its next button. */
fun MainActivity.chooseKengaAndPassTheConstructor() {
    awaitShown<ChooseFaceStyleFragment>().requireView().run {
        findViewById<View>(R.id.viewFaceKenga).performClick()
        findViewById<View>(R.id.continueButton).performClick()
    }
    val constructor = awaitShown<CharacterConstructorFragment>().requireView()
    waitFor { constructor.views<CharacterPartTemplateView>().any { !it.isSelected } }
    constructor.views<CharacterPartTemplateView>().first { !it.isSelected }.tap()
    val next = constructor.findViewById<View>(R.id.buttonNext)
    waitFor { next.isEnabled }
    next.performClick()
}
