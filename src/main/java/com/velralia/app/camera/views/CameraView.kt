/*
 * A FrameLayout that hosts at most one camera preview child, which startCamera creates and
 * stopCamera removes. Changing the facing stops and restarts that child. RemoteConfigRepository
 * comes from the closest Kodein DI container and is passed to the preview. takePhoto forwards to
 * the current preview and sends any thrown error to the listener.
 */
package com.velralia.app.camera.views

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.camera.exceptions.CameraNotAvailableException
import com.velralia.app.camera.exceptions.CameraNotFoundException
import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class CameraView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), DIAware {

    interface TakePhotoListener {
        fun onError(e: Throwable)
        fun onBitmapReceived(bitmap: Bitmap)
    }

    constructor(
        context: Context
    ) : this(context, null, 0, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : this(context, attrs, defStyleAttr, 0)

    override val di by closestDI()
    private val remoteConfigRepository by instance<RemoteConfigRepository>()

    private var viewCamera: RealCameraView? = null

    /**
     * Set before the already-started check, so this reports the last requested facing. If the
     * preview started with 0 and startCamera(1) is then called, cameraFacing returns 1 while the
     * preview keeps facing 0.
     */
    private var currentFacing = 0
    val cameraFacing: Int
        get() = currentFacing

    @Throws(CameraNotFoundException::class, CameraNotAvailableException::class)
    fun startCamera(cameraFacing: Int) {
        currentFacing = cameraFacing

        // A second start is a no-op. Use setCameraFacing, which stops first, to actually switch
        // cameras.
        val isAlreadyStarted = viewCamera != null
        if (isAlreadyStarted)
            return

        // Throwing here leaves viewCamera null and adds no child, so a later startCamera tries
        // again.
        if (!hasCameraHardware())
            throw CameraNotFoundException()

        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // The preview fills this layout, and viewCamera is assigned only after its view has been
        // added.
        RealCamera1View(context, cameraFacing, remoteConfigRepository).apply {
            view.layoutParams = params
            addView(view)
            viewCamera = this
        }
    }

    private fun hasCameraHardware(): Boolean {
        val context = context
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    fun stopCamera() {
        // When no camera is started, nothing is removed and viewCamera stays null.
        viewCamera?.let { view -> removeView(view.view) }
        viewCamera = null
    }

    fun takePhoto(listener: TakePhotoListener) {
        try {
            // With no camera started, the listener is never called.
            viewCamera?.takePhoto(listener)
        } catch (t: Throwable) {
            listener.onError(t)
        }
    }

    @Throws(CameraNotFoundException::class, CameraNotAvailableException::class)
    fun setCameraFacing(cameraFacing: Int) {
        // Stopping first clears viewCamera. Without that, startCamera's guard would return early
        // and the new facing would not take effect.
        stopCamera()
        startCamera(cameraFacing)
    }
}
