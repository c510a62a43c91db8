// Stand-in for CameraX's Preview, SurfaceRequest, Camera and CameraControl
// (androidx.camera:camera-core), which no registry serves. This host has no camera device: a bound
// camera shows one picture (see androidx.camera.lifecycle.ProcessCameraProvider.picture), handed to
// the preview's surface provider in a SurfaceRequest.
package androidx.camera.core

import android.graphics.Bitmap
import android.util.Size

/** A use case that shows what the camera sees. */
class Preview private constructor() {

    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }

    var surfaceProvider: SurfaceProvider? = null
        private set

    /** The request of the camera this preview is bound to, or null while unbound. */
    internal var surfaceRequest: SurfaceRequest? = null
        set(value) {
            field = value
            if (value != null) surfaceProvider?.onSurfaceRequested(value)
        }

    /** Shows the preview through [provider]; a bound camera's request goes to it at once. */
    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
        surfaceRequest?.let { provider?.onSurfaceRequested(it) }
    }

    class Builder {
        fun build() = Preview()
    }
}

/** A bound camera's request for a surface: the size of its frames and the picture it sees. */
class SurfaceRequest internal constructor(val picture: Bitmap, val camera: Camera) {
    val resolution: Size get() = Size(picture.width, picture.height)
}

/** A camera bound to a lifecycle. */
class Camera internal constructor(val cameraSelector: CameraSelector) {
    val cameraControl = CameraControl()
}

/** Focus and metering of a camera; this stand-in's camera has a fixed focus, so none is running. */
class CameraControl internal constructor() {
    fun cancelFocusAndMetering() {}
}
