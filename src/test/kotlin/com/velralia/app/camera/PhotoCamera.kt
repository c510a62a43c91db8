// Stands in for the device's camera in the tests: Robolectric's ShadowCamera (android.hardware.Camera),
// whose pictures are the JPEG bytes that a test sets (Robolectric's own hands the callback none).
package com.velralia.app.camera

import android.hardware.Camera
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
