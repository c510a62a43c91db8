/*
 * Shows a live camera preview with the legacy android.hardware.Camera API inside a TextureView,
 * reports the camera's sizes and angles to Mira, and returns rotated still photos. Its surface
 * callbacks drive the lifecycle. onSurfaceTextureAvailable opens the camera, picks preview and
 * picture sizes, starts the preview and fits the view with a Matrix, and onSurfaceTextureDestroyed
 * releases the camera. takePhoto hands the JPEG bytes to a single-thread executor, which restarts
 * the preview, decodes and rotates a bitmap, then posts the result to the view's handler.
 * startCamera must fill cameraInfo, angle and displayOrientation before the preview setup and the
 * photo handler read them.
 */
package com.velralia.app.camera.views

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import android.view.View
import co.touchlab.kermit.Logger
import com.velralia.app.camera.cameraFacingToMiraCameraFacing
import com.velralia.app.camera.exceptions.CameraNotAvailableException
import com.velralia.app.camera.exceptions.CameraNotFoundException
import com.velralia.app.camera.utils.CameraPictureSizeUtils
import com.velralia.app.camera.utils.CameraPreviewSizeUtils
import com.velralia.app.camera.utils.CameraSizeUtils
import com.velralia.core.analytics.CameraFacingAnalyticsSender
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.kermit.e
import com.velralia.core.utils.BitmapUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraMaskScaleMethod
import com.velralia.mira.MiraSize
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.tan
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * facing is compared against Camera.CameraInfo.facing values when choosing which camera to open.
 */
class RealCamera1View(
    context: Context,
    private val facing: Int,
    private val remoteConfigRepository: RemoteConfigRepository
) : TextureView(context), RealCameraView, TextureView.SurfaceTextureListener, DIAware {

    override val di: DI by closestDI()

    private val log = Logger.withTag("RealCamera1View")

    private val mira: Mira by instance()
    private val senderCameraFacingAnalytics: CameraFacingAnalyticsSender by instance()

    /**
     * Filled by startCamera for the opened camera; later read for its facing when rotating photos
     * and when reporting the mask scale to Mira.
     */
    private val cameraInfo: Camera.CameraInfo = Camera.CameraInfo()
    private var camera: Camera? = null
    private var cameraParameters: Camera.Parameters? = null

    /**
     * One thread, so picture callbacks are decoded one after another and off the thread that
     * delivers them.
     */
    private val executorCamera = Executors.newSingleThreadExecutor()

    /**
     * Set inside the synchronized takePhoto but cleared on the executor thread, so it is volatile
     * for cross-thread visibility.
     */
    @Volatile
    private var isTakePictureInProgress: Boolean = false

    /**
     * Passed to setDisplayOrientation; a front camera with orientation 270 gives 90, while a back
     * camera with orientation 90 gives 90.
     */
    private var displayOrientation: Int = 0
    /**
     * Rotation applied to captured photos; it equals the sensor orientation modulo 360, for
     * example 270 for that front camera.
     */
    private var angle: Int = 0
    private var previewFormat: Int = 0
    private var previewWidth: Int = 0
    private var previewHeight: Int = 0

    init {
        // Registering the listener makes the surface callbacks, not the constructor, open and
        // close the camera.
        init(context)
    }

    override fun getView(): View {
        return this
    }

    private fun init(context: Context) {
        surfaceTextureListener = this
    }

    @Throws(CameraNotFoundException::class, CameraNotAvailableException::class)
    private fun startCamera() {
        // Analytics are sent on every start attempt, even when no camera is found.
        senderCameraFacingAnalytics.sendAnalytics()

        val numberCameras = Camera.getNumberOfCameras()

        // Zero cameras gives CameraNotFoundException; a RuntimeException from getCameraInfo or
        // open becomes CameraNotAvailableException.
        if (numberCameras == 0) {
            throw CameraNotFoundException()
        }

        try {
            val cameraIndex = cameraIndex(numberCameras)

            Camera.getCameraInfo(cameraIndex, cameraInfo)

            // Mira receives the orientation before the camera is opened.
            mira.setCameraOrientation(
                cameraFacingToMiraCameraFacing(cameraInfo.facing),
                cameraInfo.orientation
            )

            calculateDisplayOrientation(cameraInfo)

            camera = Camera.open(cameraIndex)
        } catch (e: RuntimeException) {
            log.e(e)
            throw CameraNotAvailableException()
        }
    }

    /**
     * Returns the first index whose facing matches and falls back to 0, so a front request on a
     * back-only device opens camera 0.
     */
    private fun cameraIndex(numberCameras: Int): Int {
        val cameraInfoLocal = Camera.CameraInfo()
        for (i in 0 until numberCameras) {
            Camera.getCameraInfo(i, cameraInfoLocal)
            if (cameraInfoLocal.facing == facing) {
                return i
            }
        }
        return 0
    }

    private fun stopCamera() {
        try {
            // The preview callback is cleared before release, and a RuntimeException is swallowed
            // so the field is still nulled.
            camera?.apply {
                setPreviewCallback(null)
                release()
            }
        } catch (ignore: RuntimeException) {
        }
        camera = null
    }

    @Synchronized
    override fun takePhoto(listener: CameraView.TakePhotoListener) {
        // A call made while a capture is pending returns without notifying the listener.
        if (isTakePictureInProgress) {
            return
        }

        if (camera == null) {
            listener.onError(CameraNotAvailableException())
            return
        }

        isTakePictureInProgress = true

        // The callback holds the view weakly, so a collected view skips takePictureHandler.
        val weakThis = WeakReference(this)

        try {
            camera?.takePicture(
                null,
                null
            ) { bytes, _ ->
                executorCamera.execute {
                    try {
                        val view = weakThis.get()

                        // Null data throws here and is reported through onError directly on the
                        // executor thread, not posted to the handler.
                        view?.takePictureHandler(listener, bytes!!)
                    } catch (t: Throwable) {
                        listener.onError(t)
                    }
                }
            }
        } catch (t: Throwable) {
            log.e(t)

            // The flag is cleared only when takePicture itself throws, so a later call can try
            // again.
            isTakePictureInProgress = false

            listener.onError(t)
        }
    }

    private fun takePictureHandler(listener: CameraView.TakePhotoListener, data: ByteArray) {
        val localCamera = camera

        if (localCamera != null) {
            try {
                // The legacy API leaves the preview stopped after takePicture, so it is restarted
                // before decoding; a failure is only logged.
                localCamera.stopPreview()
                localCamera.startPreview()
            } catch (t: Throwable) {
                log.e(t)
            }

            // Cleared before decoding, so a new capture may start while this bitmap is still being
            // built.
            isTakePictureInProgress = false

            try {
                // Rotates by angle and passes whether the camera is front-facing.
                val bitmap = BitmapUtils.createOutputBitmapWithDegreeOrientation(
                    BitmapUtils.ByteArrayStreamFactory(data),
                    angle.toFloat(), cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                )

                // View.getHandler is null when the view is detached, and then the result is
                // dropped.
                handler?.post {
                    listener.onBitmapReceived(bitmap)
                }
            } catch (t: Throwable) {
                log.e(t)
                handler?.post {
                    listener.onError(t)
                }
            }

        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            // The camera opens only once a surface exists to receive frames.
            startCamera()

            val localCamera = camera

            if (localCamera != null) {
                val parameters = localCamera.parameters

                if (parameters != null) {
                    cameraParameters = parameters

                    val supportedPreviewSizes = parameters.supportedPreviewSizes
                    CameraSizeUtils.sortCameraSizesByWidthAndHeight(supportedPreviewSizes, 1)

                    log.d("Available preview sizes:")
                    for (size in supportedPreviewSizes) {
                        log.d("\t${size.width}x${size.height}")
                    }

                    val supportedPictureSizes = parameters.supportedPictureSizes
                    CameraSizeUtils.sortCameraSizesByWidthAndHeight(supportedPictureSizes, 1)

                    log.d("Available picture sizes:")
                    for (size in supportedPictureSizes) {
                        log.d("\t${size.width}x${size.height}")
                    }

                    log.d("\t${parameters.pictureSize.width}x${parameters.pictureSize.height}")

                    localCamera.setPreviewTexture(surfaceTexture)

                    localCamera.setDisplayOrientation(displayOrientation)

                    // The surface height and width are passed in swapped order, matching how sizes
                    // are later passed rotated to the aspect adjusters.
                    val bestPreviewSize: Camera.Size = with(CameraPreviewSizeUtils) { parameters.getPreviewSize(height, width) }

                    log.d("Preview surface size: ${width}x${height}.")
                    log.d("Selected preview size: ${bestPreviewSize.width}x${bestPreviewSize.height}.")

                    parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height)

                    // The picture size is derived from the chosen preview size.
                    val bestPictureSize: Camera.Size =
                        CameraPictureSizeUtils.getPictureSize(parameters, bestPreviewSize)

                    log.d("Selected picture size: ${bestPictureSize.width}x${bestPictureSize.height}.")

                    parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height)

                    // These are read after setPreviewSize, so they reflect the selected size.
                    previewFormat = parameters.previewFormat
                    previewWidth = parameters.previewSize.width
                    previewHeight = parameters.previewSize.height

                    setupFocusMode(parameters)

                    // All changes go to the driver in one call before the preview starts; Mira is
                    // then told the resulting values.
                    localCamera.parameters = parameters
                    localCamera.startPreview()

                    mira.setCameraParameters(
                        cameraFacingToMiraCameraFacing(cameraInfo.facing),
                        parameters.supportedPreviewSizes.map { MiraSize(it.width, it.height) },
                        parameters.previewSize.let { MiraSize(it.width, it.height) },
                        parameters.supportedPictureSizes.map { MiraSize(it.width, it.height) },
                        parameters.pictureSize.let { MiraSize(it.width, it.height) },
                        parameters.previewFormat,
                        parameters.focalLength,
                        parameters.horizontalViewAngle,
                        parameters.verticalViewAngle
                    )

                    // Preview height is passed as the video width and width as the height, because
                    // the display is rotated relative to the sensor sizes.
                    if (remoteConfigRepository.isCameraMaskRescalingEnabled) {
                        adjustAspectRatio(
                            bestPreviewSize.height,
                            bestPreviewSize.width,
                            parameters.verticalViewAngle.toDouble(),
                            supportedPictureSizes[0],
                            bestPreviewSize
                        )
                    } else {
                        adjustAspectRatioPrevious(bestPreviewSize.height, bestPreviewSize.width)
                    }
                }
            }
        } catch (e: IOException) {
            log.e(e)
        } catch (e: CameraNotFoundException) {
            log.e(e)
        } catch (e: CameraNotAvailableException) {
            log.e(e)
        } catch (e: RuntimeException) {
            log.e(e)
        }

    }

    /**
     * Front cameras use 360 minus the angle for display because the preview is mirrored; back
     * cameras use the same angle for both.
     */
    private fun calculateDisplayOrientation(cameraInfoLocal: Camera.CameraInfo) {
        if (cameraInfoLocal.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = cameraInfoLocal.orientation % 360

            displayOrientation = (360 - angle) % 360
        } else {
            angle = (cameraInfoLocal.orientation + 360) % 360
            displayOrientation = angle
        }
    }

    /**
     * Prefers continuous picture focus, then continuous video focus, then auto, and leaves the
     * mode untouched when none is supported.
     */
    private fun setupFocusMode(cameraParameters: Camera.Parameters) {
        val focusModes = cameraParameters.supportedFocusModes
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            cameraParameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            cameraParameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }
    }


    /**
     * Scales the preview to cover the whole view and centres it. A 1080x1920 view with videoWidth
     * 1080 and videoHeight 1440 gives a ratio of 1.333 and 1080*1.333=1440<1920, so the size
     * becomes 1440x1920 with xoff -180, cropping 180 px on each side.
     */
    private fun adjustAspectRatioPrevious(videoWidth: Int, videoHeight: Int) {
        val viewWidth = width
        val viewHeight = height
        val aspectRatio = videoHeight / videoWidth.toDouble()

        var newWidth: Int
        var newHeight: Int
        if (viewHeight > (viewWidth * aspectRatio).toInt()) {
            newWidth = (viewHeight / aspectRatio).toInt()
            newHeight = viewHeight
        } else {
            newWidth = viewWidth
            newHeight = (viewWidth * aspectRatio).toInt()
        }
        val xoff = (viewWidth - newWidth) / 2
        val yoff = (viewHeight - newHeight) / 2

        val txform = Matrix()
        getTransform(txform)
        // setScale replaces whatever getTransform loaded, so the result is only this scale and the
        // translation.
        txform.setScale(newWidth / viewWidth.toFloat(), newHeight / viewHeight.toFloat())
        txform.postTranslate(xoff.toFloat(), yoff.toFloat())
        setTransform(txform)
    }

    /**
     * Starts with the same cover fit as adjustAspectRatioPrevious, then may enlarge the preview so
     * a face fits the on-screen mask, and tells Mira which scaling it used.
     */
    private fun adjustAspectRatio(
        videoWidth: Int,
        videoHeight: Int,
        verticalViewAngle: Double,
        maxCameraSize: Camera.Size,
        selectedPreviewSize: Camera.Size
    ) {
        val viewWidth = width
        val viewHeight = height

        val aspectRatio = videoHeight / videoWidth.toDouble()

        var newWidth: Int
        var newHeight: Int
        if (viewHeight > (viewWidth * aspectRatio).toInt()) {
            newWidth = (viewHeight / aspectRatio).toInt()
            newHeight = viewHeight
        } else {
            newWidth = viewWidth
            newHeight = (viewWidth * aspectRatio).toInt()
        }

        if (remoteConfigRepository.isCameraMaskRescalingEnabled) {
            // Compares the largest picture aspect with the preview aspect and never goes below 1.
            // A 4000x3000 picture (0.75) with a 1920x1080 preview (1.778) gives 1.333.
            val maxRatio = max(
                1.0,
                (maxCameraSize.height / maxCameraSize.width.toDouble()) *
                        (selectedPreviewSize.width / selectedPreviewSize.height.toDouble())
            )

            val faceHeight = 14.0

            // Mask scale derived from the camera's vertical field of view
            val faceOnMaskOptimalFactor =
                maxRatio * faceHeight / (84.0 * tan(Math.toRadians(verticalViewAngle) / 2.0))

            // With a 1080 px wide view the mask is 648 px tall.
            val maskHeight = (viewWidth * DEFAULT_MASK_PERCENT).toDouble()
            // Factor that makes the video width, scaled by the optimal face factor, match the mask
            // height.
            val previewScale = maskHeight / (videoWidth * faceOnMaskOptimalFactor)

            val newWidth2 = (videoWidth * previewScale).toInt()
            val newHeight2 = (videoHeight * previewScale).toInt()

            // If the enlarged preview would not cover the view, the cover fit stays and Mira
            // scales the mask in the interface. Otherwise the enlarged size is used and Mira
            // scales through the preview.
            if (newWidth2 < viewWidth || newHeight2 < viewHeight) {
                // Double division: mask height over the cover-fit width.
                val finalCameraZoomValue = maskHeight / newWidth
                this.mira.setCameraMaskScaleFactor(cameraFacingToMiraCameraFacing(cameraInfo.facing), finalCameraZoomValue)
                this.mira.setCameraMaskScaleMethod(cameraFacingToMiraCameraFacing(cameraInfo.facing), MiraCameraMaskScaleMethod.INTERFACE)
            } else {
                newWidth = newWidth2
                newHeight = newHeight2

                this.mira.setCameraMaskScaleFactor(cameraFacingToMiraCameraFacing(cameraInfo.facing), faceOnMaskOptimalFactor)
                this.mira.setCameraMaskScaleMethod(cameraFacingToMiraCameraFacing(cameraInfo.facing), MiraCameraMaskScaleMethod.PREVIEW)
            }
        }

        val xoff = (viewWidth - newWidth) / 2
        val yoff = (viewHeight - newHeight) / 2

        val txform = Matrix()
        getTransform(txform)
        txform.setScale(newWidth / viewWidth.toFloat(), newHeight / viewHeight.toFloat())
        txform.postTranslate(xoff.toFloat(), yoff.toFloat())
        setTransform(txform)
    }

    /**
     * Sets the maximum exposure compensation and unlocks auto exposure where supported, with a
     * read-modify-write of the parameters.
     */
    private fun setupExposure(camera2: Camera) {
        val cameraParameters = camera2.parameters
        cameraParameters.exposureCompensation = cameraParameters.maxExposureCompensation
        if (cameraParameters.isAutoExposureLockSupported) {
            cameraParameters.autoExposureLock = false
        }
        camera2.parameters = cameraParameters
    }

    /**
     * Restarts the preview on the new surface. If stopping fails, the camera is kept as it is; if
     * restarting fails, the camera is released.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        val localCamera = camera

        if (localCamera != null) {
            try {
                localCamera.stopPreview()
            } catch (e: RuntimeException) {
                log.e(e)
                return
            }

            try {
                localCamera.setPreviewTexture(surface)
                localCamera.setDisplayOrientation(displayOrientation)
                localCamera.startPreview()
            } catch (e: RuntimeException) {
                stopCamera()
                log.e(e)
            } catch (e: IOException) {
                stopCamera()
                log.e(e)
            }

        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // The camera is released before the texture goes away, and camera becomes null.
        stopCamera()
        // Returning true lets the TextureView release the SurfaceTexture.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    companion object {
        /**
         * Fraction of the view width used as the mask height in adjustAspectRatio.
         */
        private const val DEFAULT_MASK_PERCENT = 0.6f
    }
}
