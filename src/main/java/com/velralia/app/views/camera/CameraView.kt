/*
 * Hosts a camera preview inside this FrameLayout by adding a full-size RealCamera1View child on
 * start and removing it on stop. The requested facing and any preview-frame listener are kept on
 * the host itself. Switching facing can then tear down the child, build a new one and reattach the
 * listener. Photo and listener calls go to the current child and are skipped when there is none.
 */
package com.velralia.app.views.camera

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.views.camera.exceptions.CameraNotAvailableException
import com.velralia.app.views.camera.exceptions.CameraNotFoundException
import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.instance

class CameraView : FrameLayout, DIAware {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override val di: DI by di()
    private val remoteConfigRepository: RemoteConfigRepository by instance<RemoteConfigRepository>()
    private var cameraFacing: Int = 0

    private var viewCamera: RealCameraView? = null

    private var listenerPreviewFrame: OnPreviewFrameAvailableListener? = null

    @Throws(CameraNotFoundException::class, CameraNotAvailableException::class)
    fun startCamera(facing: Int) {
        // The facing is recorded before the early return, so getCameraFacing reports the last
        // requested value even when an existing camera is kept.
        cameraFacing = facing

        // A second start while a child exists keeps that child and its original facing, which is
        // why setCameraFacing stops first.
        if (viewCamera != null) return

        if (!hasCameraHardware()) {
            throw CameraNotFoundException()
        }

        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        )

        val view = RealCamera1View(context, facing, remoteConfigRepository)

        view.view.layoutParams = layoutParams

        addView(view.view)

        viewCamera = view
    }

    private fun hasCameraHardware() =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)

    fun stopCamera() {
        viewCamera?.let {
            removeView(it.view)
        }

        viewCamera = null
    }

    fun takePhoto(listener: TakePhotoListener) {
        try {
            viewCamera?.takePhoto(listener)
        } catch (e: Throwable) {
            // Exceptions thrown while calling the child are delivered through the listener instead
            // of propagating; with no camera started, the listener is never called.
            listener.onError(e)
        }
    }

    fun setOnPreviewFrameAvailableListener(listener: OnPreviewFrameAvailableListener) {
        // Stored so setCameraFacing can attach it to the replacement child.
        listenerPreviewFrame = listener
        viewCamera?.setOnPreviewFrameAvailableListener(listener)
    }

    @Throws(CameraNotFoundException::class, CameraNotAvailableException::class)
    fun setCameraFacing(cameraFacing: Int) {
        stopCamera()
        // If this throws, the exception propagates and the view is left without a camera.
        startCamera(cameraFacing)
        if (listenerPreviewFrame != null) {
            viewCamera?.setOnPreviewFrameAvailableListener(listenerPreviewFrame!!)
        }
    }

    fun getCameraFacing(): Int {
        return cameraFacing
    }

    interface TakePhotoListener {
        fun onBitmapReceived(bitmap: Bitmap)
        fun onError(e: Throwable)
    }

    interface OnPreviewFrameAvailableListener {

        /**
         * @param angle is counter-clockwise angle from top to the device,
         * user should use this value for rotate resulting ByteArray
         */
        fun onPreviewFrame(data: ByteArray, width: Int, height: Int, format: Int, angle: Int)

    }

}
