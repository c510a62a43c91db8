// Stands in for the device's camera in the tests: Robolectric's ShadowCamera (android.hardware.Camera),
// whose pictures are the JPEG bytes that a test sets (Robolectric's own hands the callback none); and
// the first-face screen started on a front camera of it, as CameraTest and the start command use it.
package com.velralia.app.camera

import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import com.velralia.app.activities.MainActivity
import com.velralia.app.camera.fragments.TakingPhotoFragment
import com.velralia.app.fragments.emojimaker.launchWithTheCameraAllowed
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.views
import com.velralia.testing.AppStart
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera

/** Robolectric's camera, whose every shot is [picture]. */
@Implements(Camera::class)
class PhotoCamera : ShadowCamera() {

    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        shutter?.onShutter()
        jpeg?.onPictureTaken(picture, null)
    }

    companion object {
        var picture = ByteArray(0)
    }
}

/**
 * The first-face screen with a front camera that shoots [picture] (where PhotoCamera is the
 * shadow), the camera allowed, and its preview ready.
 */
fun AppStart.frontCamera(picture: ByteArray = ByteArray(0)): MainActivity {
    PhotoCamera.picture = picture
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
    return launchWithTheCameraAllowed().also { previewReady(it) }
}

/**
 * The camera screen's preview surface ready: Robolectric's views draw no hardware layer, so the
 * test hands the surface over as the display would.
 */
fun previewReady(activity: MainActivity) =
    activity.awaitShown<TakingPhotoFragment>().requireView().views<TextureView>().single().run { surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 1080, 1920) }
