// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle), which no
// registry serves. This host has no camera device: a camera bound to a lifecycle sees [picture]
// (the test may set another) and gives its previews a SurfaceRequest while the lifecycle is not
// destroyed.
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {

    private val bound = mutableListOf<Pair<Preview, LifecycleOwner>>()

    /** Binds [useCases] to the camera [cameraSelector] names until [lifecycleOwner] is destroyed. */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: Preview): Camera {
        check(lifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) { "The lifecycle is destroyed" }
        val camera = Camera(cameraSelector)
        for (preview in useCases) {
            unbind(preview)
            bound += preview to lifecycleOwner
            preview.surfaceRequest = SurfaceRequest(picture, camera)
        }
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { owner, event ->
            if (event == Lifecycle.Event.ON_DESTROY) bound.filter { it.second === owner }.forEach { unbind(it.first) }
        })
        return camera
    }

    fun unbindAll() {
        bound.map { it.first }.forEach(::unbind)
    }

    fun unbind(preview: Preview) {
        if (bound.removeAll { it.first === preview }) {
            preview.surfaceRequest = null
        }
    }

    companion object {
        /** What the camera sees: a grey frame of 640 x 480 unless a test sets another. */
        @JvmStatic
        var picture: Bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }

        private val provider by lazy { ProcessCameraProvider() }

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            ResolvableFuture.create<ProcessCameraProvider>().apply { set(provider) }
    }
}

/** The process's camera provider, once it is ready. */
suspend fun ProcessCameraProvider.Companion.awaitInstance(context: Context): ProcessCameraProvider =
    getInstance(context).get()
