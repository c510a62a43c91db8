/*
 * Drives the camera screens end to end under Robolectric, starting from the AppStart rule and
 * setting up the camera fakes before or after launch. Photos come from PhotoCamera's shared
 * picture bytes, which its takePicture hands to the JPEG callback on each shot. A camera exists
 * only where a test adds CameraInfo entries and the camera system feature. The preview surface
 * must be handed over with previewReady before the shutter can take the shot, and a permission
 * answer reaches the app only through answerPermissionRequest. Results are read from the fragments
 * shown, the activities started and the requests the stub server recorded.
 */
package com.velralia.app.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.hardware.Camera
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.firebase.ui.auth.AuthUI
import com.velralia.app.MainNavigator
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.camera.fragments.CameraLockedFragment
import com.velralia.app.camera.fragments.TakingPhotoFragment
import com.velralia.app.fragments.emojimaker.InfantDetectedFragment
import com.velralia.app.fragments.emojimaker.galleryReturns
import com.velralia.app.fragments.emojimaker.launchWithTheCameraAllowed
import com.velralia.app.fragments.main.ChooseFaceStyleFragment
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.SexSelectorFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.shown
import com.velralia.app.fragments.main.tap
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.signup.fragments.SignUpFragment
import com.velralia.core.fragments.dialogs.AlertDialogFragment
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.testing.AppStart
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera

/**
 * The camera from the start, on Robolectric's camera: in the first-face onboarding a photo taken
 * (with the shutter or a volume key, from the front or the back) is generated into faces on the
 * server; a device without a camera gets the error message; the camera screen's sign-in shows the
 * sign-in screen, whose e-mail button starts the e-mail sign-in; without the camera permission the
 * locked screen shows, asks again, takes a photo from the gallery or goes on without one; a photo
 * of an infant gets the infant screen. The camera opened from the main screen is cancelled back to
 * it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PhotoCamera::class])
class CameraTest {

    /**
     * JUnit builds a new test object for each test, so each test gets its own AppStart, and the
     * rule runs before the test body.
     */
    @get:Rule
    val start = AppStart()

    @Test
    fun aPhotoTakenWithTheFrontCameraIsGeneratedIntoFaces() {
        // frontCamera stores these bytes in PhotoCamera.picture, registers a front camera as id 0
        // and hands over the preview, so the tap below already yields this photo.
        val activity = start.frontCamera(start.photo("camera.jpg").readBytes())
        activity.findViewById<View>(R.id.imageButtonTakePhoto).tap()

        activity.awaitShown<ChooseFaceStyleFragment>()
        assertGenerated(source = "front")
    }

    @Test
    fun aVolumeKeyTakesThePhotoAsTheShutterDoes() {
        val activity = start.frontCamera(start.photo("volume.jpg").readBytes())
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))

        activity.awaitShown<ChooseFaceStyleFragment>()
    }

    @Test
    fun theShutterTappedBeforeThePreviewIsReadyLeavesTheCameraTakingPhotos() {
        // The steps of frontCamera done by hand, leaving out previewReady so the shutter is tapped
        // while no preview surface has been handed over.
        PhotoCamera.picture = start.photo("early.jpg").readBytes()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        shadowOf(start.app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        val activity = start.launchWithTheCameraAllowed()
        // This tap comes before the surface exists; the test then requires that a later tap still
        // takes the photo.
        activity.awaitShown<TakingPhotoFragment>().requireView().findViewById<View>(R.id.imageButtonTakePhoto).performClick()
        start.idle()
        // The preview is handed over only after the early tap has been idled, so the second tap is
        // the one that shoots.
        previewReady(activity)
        activity.findViewById<View>(R.id.imageButtonTakePhoto).performClick()

        activity.awaitShown<ChooseFaceStyleFragment>()
    }

    @Test
    fun theCameraTurnedToTheBackTakesThePhotoWithTheBackCamera() {
        // Added before frontCamera, which adds the front camera as id 0, so the device has two
        // cameras and id 1 faces back.
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val activity = start.frontCamera(start.photo("back.jpg").readBytes())
        activity.findViewById<View>(R.id.buttonChangeCameraFacing).performClick()
        // The switch is idled and the preview handed over again before shooting, as for the first
        // camera.
        start.idle()
        previewReady(activity)
        activity.findViewById<View>(R.id.imageButtonTakePhoto).performClick()

        activity.awaitShown<ChooseFaceStyleFragment>()
        // The last camera opened was id 1, so the shot came from the back camera after the switch.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertGenerated(source = "back")
    }

    @Test
    fun aDeviceWithoutACameraGetsTheErrorMessageOnTheCameraScreen() {
        // No CameraInfo and no camera system feature are set up here, so the device has no camera.
        val activity = start.launchWithTheCameraAllowed()

        val message = start.app.getString(R.string.error_message_unknown_error)
        // The error dialog is found among the fragments by its message argument, which must equal
        // the unknown-error string.
        waitFor { activity.fragments().any { it is AlertDialogFragment && it.requireArguments().getString("message") == message } }
        assertTrue(activity.shown<TakingPhotoFragment>().isAdded)
    }

    @Test
    fun theCameraScreensSignInShowsTheSignInScreen() {
        val activity = start.launchWithTheCameraAllowed()
        activity.findViewById<View>(R.id.buttonMoveToLogin).performClick()

        activity.awaitShown<SignUpFragment>()
        start.idle()
        assertTrue(activity.fragments().any { it is SignUpFragment && it.isResumed })
        // Added over the camera, it hides the camera screen under its own background.
        val ground = activity.shown<SignUpFragment>().requireView().background
        assertEquals(PixelFormat.OPAQUE, ground?.opacity)
        // A dark ground, on which the terms' white links read.
        assertTrue(Color.luminance((ground as ColorDrawable).color) < 0.5f)
        // A touch on its blank lower part reaches nothing beneath: the camera's gallery button there starts nothing.
        activity.findViewById<View>(R.id.buttonTakePhotoFromGallery).tap()
        // Null means the tap on the gallery button started no activity for result.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())

        // Its e-mail button lies within the screen, and a touch on it starts the e-mail sign-in.
        val email = start.app.getString(R.string.fragment_signup_button_signup_email)
        activity.findViewById<View>(R.id.fragment_signup_view_method).views<TextView>().single { it.text == email }.tap()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // The started sign-in intent lists its providers in AuthUI's extra, which must hold the
        // e-mail provider alone.
        assertEquals(listOf(AuthUI.EMAIL_PROVIDER), shadowOf(activity).nextStartedActivityForResult.intent.getStringArrayExtra(AuthUI.EXTRA_PROVIDERS)!!.toList())
    }

    @Test
    fun theCameraOpenedFromTheMainScreenIsCancelledBackToIt() {
        // Granted before launch; unlike the locked-screen tests, no permission answer is handed
        // back here.
        shadowOf(start.app).grantPermissions(Manifest.permission.CAMERA)
        val activity = start.launchWithFace()
        // The camera is opened through the navigator from the DI container, with STICKERS as its
        // origin, not by a tap.
        start.di.instance<MainNavigator>().navigateToCamera(MiraCameraOpenedFrom.STICKERS, false)
        activity.awaitShown<TakingPhotoFragment>().requireView().findViewById<View>(R.id.imageButtonBack).performClick()

        waitFor { activity.fragments().none { it is TakingPhotoFragment } }
        activity.awaitShown<EmojisNavigationFragment>()
    }

    @Test
    fun withoutTheCameraPermissionTheLockedScreenAsksAgain() {
        val activity = start.launch()
        // The first launch requests the camera permission; the denial is handed back as the
        // system's result.
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED)
        val locked = activity.awaitShown<CameraLockedFragment>().requireView()
        assertTrue(activity.fragments().none { it is TakingPhotoFragment })

        locked.findViewById<View>(R.id.fragment_camera_locked_startup_button_camera_access).performClick()
        // The grant is recorded before the answer is handed back, so a later permission check
        // agrees with the GRANTED result.
        shadowOf(start.app).grantPermissions(Manifest.permission.CAMERA)
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED)
        activity.awaitShown<TakingPhotoFragment>()
    }

    @Test
    fun theLockedScreensGalleryPhotoIsGeneratedIntoFaces() {
        val activity = start.launch()
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED)
        // The gallery pick is answered with this photo, which must reach the server as a gallery
        // upload.
        activity.awaitShown<CameraLockedFragment>().requireView().findViewById<View>(R.id.fragment_camera_locked_startup_button_use_gallery).performClick()
        activity.galleryReturns(start.photo("locked.jpg"))

        activity.awaitShown<ChooseFaceStyleFragment>()
        assertGenerated(source = "gallery")
    }

    @Test
    fun theLockedScreensSkipGoesOnWithoutAPhoto() {
        val activity = start.launch()
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED)
        activity.awaitShown<CameraLockedFragment>().requireView().findViewById<View>(R.id.fragment_camera_locked_startup_button_skip).performClick()
        activity.awaitShown<SexSelectorFragment>()
    }

    @Test
    fun aPhotoOfAnInfantShowsTheInfantScreenOverTheCamera() {
        val soft = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        // A smooth colour ramp (shl binds looser than +): red runs 160 to 223 along x, green 128
        // to 191 along y, blue stays 128; pixel (0, 0) is 0xA08080 and pixel (63, 63) is 0xDFBF80.
        for (x in 0 until 64) for (y in 0 until 64) soft.setRGB(x, y, (160 + x shl 16) or (128 + y shl 8) or 128)
        val activity = start.frontCamera(ByteArrayOutputStream().also { ImageIO.write(soft, "jpg", it) }.toByteArray())
        activity.findViewById<View>(R.id.imageButtonTakePhoto).performClick()

        activity.awaitShown<InfantDetectedFragment>().requireView().findViewById<View>(R.id.fragment_infant_detected_button_ok).performClick()
        waitFor { activity.fragments().none { it is InfantDetectedFragment } }
        // Dismissing the infant screen must not lead on to the face styles; the camera screen
        // stays for another photo.
        assertTrue(activity.fragments().none { it is ChooseFaceStyleFragment })
        activity.awaitShown<TakingPhotoFragment>()
    }

    /** The photo went to the server's generate as taken by [source]. */
    private fun assertGenerated(source: String) =
        assertTrue(start.server.requests.toString(), start.server.requests.any { it.startsWith("POST /api/generate?source=$source") })

    /** The user's answer to the camera permission dialog shown last, handed back as the system does. */
    private fun answerPermissionRequest(activity: MainActivity, result: Int) {
        // Fails unless the last permission request asked for the camera permission alone.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // The names and results extras carry a permission request's answer back to the activity;
        // results match names by index.
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.CAMERA))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result))
        // Robolectric records the request as an activity started for result; answering that intent
        // with RESULT_OK delivers the answer to the waiting callback.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, answer)
        start.idle()
    }
}
