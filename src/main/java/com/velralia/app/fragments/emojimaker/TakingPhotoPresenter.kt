/*
 * Runs the photo-taking screen. It feeds camera preview frames to a face detector and shows the
 * view whether a face is in frame. Before shooting it checks for a face, and it turns a captured
 * or gallery bitmap into a generated face on an IO coroutine scope, handing the result back to the
 * view on the main thread. An image URI passed in the arguments is processed on first attach, and
 * while imageUri is set, startCamera does nothing. On an error the view is reset, and if a gallery
 * image was pending it is cleared and the camera is opened instead. The detector subscription is
 * restarted after each generation and on a camera switch, and onDestroy releases the Rx
 * subscriptions, the lifecycle observer and the coroutine scope.
 */
package com.velralia.app.fragments.emojimaker

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.Lifecycle

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.FrontCameraFlashRequiredManager
import com.velralia.app.PermissionRequestsManager
import com.velralia.app.R
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.facedetector.MirrorFaceDetectorFactory
import com.velralia.app.utils.EmojiGeneratorService
import com.velralia.core.ProfileStorage
import com.velralia.core.exception.FaceGeneratorInfantDetectedException
import com.velralia.core.network.GenerateSource
import com.velralia.core.utils.BitmapUtils
import com.velralia.core.utils.ExceptionUtils
import com.velralia.core.utils.ExifInterfaceUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCameraSource
import com.velralia.mira.MiraDestination

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

@InjectViewState
class TakingPhotoPresenter(context: Context, arguments: Bundle, private val lifecycle: Lifecycle) : MvpPresenter<TakingPhotoView>(), KodeinAware {

    /**
     * Keeps the application context instead of the one passed in; strings, EXIF reads and bitmap
     * decoding below all use it.
     */
    private val context = context.applicationContext

    override val kodein by kodein(context)

    private val mira: Mira by instance()

    private var faceDetector = MirrorFaceDetectorFactory.createFaceDetector(context)
    /**
     * Holds only the face-in-frame subscription, so it can be cleared on its own without touching
     * disposeBag.
     */
    private var disposableFaceDetector = CompositeDisposable()

    private val disposeBag = CompositeDisposable()

    private val serviceEmojiGenerator: EmojiGeneratorService by instance()
    private val permissionRequestsManager: PermissionRequestsManager by instance()

    private val frontCameraFlashRequiredManager: FrontCameraFlashRequiredManager by instance()

    /**
     * Updated from the flash manager's observable; takePhoto passes it to the view and, for the
     * front camera only, to analytics.
     */
    private var isFrontCameraFlashRequired = false

    private val interactorGenerateFace: GenerateFaceInteractor by instance()

    private val isAllowedToMoveOnLogin = arguments.getBoolean("is_allowed_to_move_on_login", false)

    // 0 is the back camera, 1 is the front camera.
    internal var cameraFacing = arguments.getInt("camera_facing", 0)

    val isFriendmoji = arguments.getBoolean("is_friendmoji", false)
    private val isCancelAllowed = arguments.getBoolean("is_cancel_allowed", false)

    /**
     * Bundle.getInt returns 0 when the key is absent, so in that case this holds 0 rather than
     * null and the let in onFirstViewAttach still runs.
     */
    internal val source: Int? = arguments.getInt("source")

    /**
     * Set when the screen opens on an image; cleared on successful generation or on error.
     */
    private var imageUri: Uri? = arguments.getParcelable("image_uri")

    private val profileStorage: ProfileStorage by instance()

    /**
     * Any cameraFacing other than 0 or 1, for example 2 from the arguments, throws here. That
     * includes analytics calls made from onFirstViewAttach, takePhoto and changeCameraFacing.
     */
    private fun getMiraCameraSource() = when (cameraFacing) {
        1 -> MiraCameraSource.FRONT
        0 -> MiraCameraSource.BACK
        else -> throw IllegalArgumentException("Wrong camera facing $cameraFacing.")
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin)

        // Local copy so the mutable property can be smart-cast to non-null.
        val imageUri = imageUri
        if (imageUri != null) {
            uploadPhotoFromGallery(imageUri)
        }

        source?.let {
            // The stored int is used as an ordinal: 0 picks the first MiraCameraOpenedFrom
            // constant, and a value past the last constant throws.
            mira.logEventCameraScreenOpened(getMiraCameraSource(), MiraCameraOpenedFrom.values()[it], isFriendmoji)
        }

        viewState.setAllowCancel(isCancelAllowed)

        startFaceDetector()

        frontCameraFlashRequiredManager.isFlashRequiredObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    isFrontCameraFlashRequired = it
                }
                .addTo(disposeBag)
        // The manager observes the screen lifecycle until onDestroy removes it.
        lifecycle.addObserver(frontCameraFlashRequiredManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeBag.dispose()
        lifecycle.removeObserver(frontCameraFlashRequiredManager)
        // Cancelling the scope also stops any generation still in progress.
        coroutineScope.cancel()
        disposableFaceDetector.dispose()
    }

    private fun onInfantDetected() {
        viewState.setPhotoBitmap(null)
        viewState.showInfantDetected()
        viewState.setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin)
        imageUri?.let {
            // Cleared before startCamera, which returns early while imageUri is non-null. Without
            // this the camera would never open.
            imageUri = null
            startCamera()
        }
    }

    /**
     * Same reset as onInfantDetected, but with a message. The message may be null, for example
     * from an exception's localizedMessage.
     */
    private fun onError(errorMessage: String?) {
        viewState.setPhotoBitmap(null)
        viewState.showError(errorMessage)
        viewState.setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin)
        imageUri?.let {
            imageUri = null
            startCamera()
        }
    }

    /**
     * SupervisorJob keeps one failed generation from cancelling the scope for later ones; view
     * calls inside jobs switch to Dispatchers.Main.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun restartFaceDetector() {
        unsubscribeFromFaceDetector()
        startFaceDetector()
    }

    private fun startFaceDetector() {
        subscribeToFaceDetector()
    }

    fun subscribeToFaceDetector() {
        faceDetector.isFaceDetectedObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(viewState::setFaceInFrame)
            .addTo(disposableFaceDetector)
    }

    /**
     * A disposed CompositeDisposable immediately disposes anything added later, so a new one is
     * needed before subscribing again.
     */
    private fun unsubscribeFromFaceDetector() {
        disposableFaceDetector.dispose()
        disposableFaceDetector = CompositeDisposable()
    }

    fun sendPreviewFrame(data: ByteArray, width: Int, height: Int, format: Int, angle: Int) {
        // The angle arrives in degrees and is passed as quarter turns: 270 becomes 3, and integer
        // division drops any remainder, so 45 becomes 0.
        faceDetector.sendPreviewFrame(data, width, height, format, angle / 90)
    }

    fun takePhoto() {
        // The face check applies only when the profile enables it. A missing face reports an error
        // instead of asking the view to shoot.
        if (profileStorage.isFaceDetectedAllowed && !faceDetector.isFaceDetected) {
            onError(context.getString(R.string.error_message_could_not_detect_your_face))
            return
        }
        if (cameraFacing == 1) {
            mira.logEventCameraPhotoTaken(getMiraCameraSource(), isFriendmoji, MiraDestination.APP, isFrontCameraFlashRequired)
        } else {
            mira.logEventCameraPhotoTaken(getMiraCameraSource(), isFriendmoji, MiraDestination.APP)
        }
        viewState.takePhoto(isFrontCameraFlashRequired)
    }

    /**
     * Returns the Job so callers can wait on or cancel it. On success imageUri is cleared here; on
     * failure onError or onInfantDetected clears it.
     */
    fun generateEmojiFromPhoto(bm: Bitmap, source: GenerateSource): Job {
        return coroutineScope.launch {
            try {
                withContext(Dispatchers.Main) {
                    viewState.showProgress(true)
                }
                val face = interactorGenerateFace.generateFaceFromPhoto(bm, source, isFriendmoji)
                withContext(Dispatchers.Main) {
                    imageUri = null
                    viewState.showProgress(false)
                    viewState.submitFace(face, isFriendmoji)
                }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) {
                    viewState.showProgress(false)
                    onGenerateEmojiError(t)
                }
            } finally {
                // Runs on success and failure. After cancellation withContext throws, so the
                // detector is not subscribed again.
                withContext(Dispatchers.Main) {
                    restartFaceDetector()
                }
            }
        }
    }

    fun onGenerateEmojiError(throwable: Throwable) {
        Timber.e(throwable)

        // An infant-detection failure gets its own message; any other throwable becomes a readable
        // error text.
        if (throwable is FaceGeneratorInfantDetectedException) {
            onInfantDetected()
        } else {
            onError(ExceptionUtils.getHumanReadableErrorMessage(context, throwable))
        }
    }

    fun onTakePhotoError(e: Throwable) {
        Timber.e(e)
        onError(ExceptionUtils.getHumanReadableErrorMessage(context, e))
    }

    fun takePhotoFromGallery() {
        MirrorAnalytics.logEventCameraGalleryOpened(isFriendmoji)
        viewState.takePhotoFromGallery()
    }

    fun changeCameraFacing() {
        // Any value other than 0, including an out-of-range one, switches to 0.
        cameraFacing = if (cameraFacing == 0) {
            1
        } else {
            0
        }
        viewState.setCameraFacing(cameraFacing)
        restartFaceDetector()
        // Runs after cameraFacing changes, so the event records the new camera.
        mira.logEventCameraToggle(getMiraCameraSource(), isFriendmoji, MiraDestination.APP)
    }

    internal fun uploadPhotoFromGallery(data: Intent) {
        val uri = data.data
        // A result Intent without data is ignored, with no error shown.
        if (uri != null) {
            mira.logEventCameraPhotoTaken(MiraCameraSource.GALLERY, isFriendmoji, MiraDestination.APP)
            uploadPhotoFromGallery(uri)
        }
    }

    private fun uploadPhotoFromGallery(uri: Uri) {
        try {
            // The inner catch takes only SecurityException, asks for storage read permission and
            // retries. Any other exception, such as one from EXIF reading or bitmap decoding,
            // reaches the outer catch. Generation failures arrive later through
            // onGenerateEmojiError, because generation runs in a launched job.
            try {
                val exifOrientation = ExifInterfaceUtils.orientationFromUri(context, uri)

                generateEmojiFromPhoto(uri, exifOrientation)
            } catch (securityException: SecurityException) {
                Timber.d("Image URI: %s.", uri.toString())
                Timber.e(securityException)

                // Retry once the storage read permission has been granted.
                permissionRequestsManager.requestPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        object : PermissionRequestsManager.PermissionRequestListener {
                            override fun onResult(
                                isPermissionGranted: Boolean,
                                isExplicitlyGranted: Boolean,
                                shouldShowRequestPermissionRationale: Boolean
                            ) {
                                // The callback runs outside the outer try, so the retry catches
                                // its own exceptions.
                                if (isPermissionGranted) {
                                    try {
                                        val exifOrientation = ExifInterfaceUtils.orientationFromUri(
                                            context,
                                            uri
                                        )

                                        generateEmojiFromPhoto(uri, exifOrientation)
                                    } catch (exception: Exception) {
                                        Timber.d("Image URI: %s.", uri.toString())
                                        Timber.e(exception)

                                        onError(exception.localizedMessage)
                                    }
                                } else {
                                    Timber.d("Image URI: %s.", uri.toString())
                                    Timber.e(securityException)

                                    // On denial the original SecurityException is reported, not
                                    // the permission result.
                                    onError(securityException.localizedMessage)
                                }
                            }
                        })
            }
        } catch (e: Exception) {
            Timber.d("Image URI: %s.", uri.toString())
            Timber.e(e)

            onError(e.localizedMessage)
        }
    }

    /**
     * Decodes the bitmap from the URI stream with the EXIF orientation on the calling thread. Only
     * face generation moves to the IO scope.
     */
    private fun generateEmojiFromPhoto(uri: Uri, exifOrientation: Int) {
        val bitmap = BitmapUtils.createOutputBitmapWithExifOrientation(
                BitmapUtils.ImageUriStreamFactory(
                        context,
                        uri
                ), exifOrientation
        )

        generateEmojiFromPhoto(bitmap, GenerateSource.GALLERY)
    }

    internal fun startCamera() {
        // Keeps the camera closed while a pending image is being processed.
        if (imageUri != null) {
            return
        }

        permissionRequestsManager.requestPermission(
                Manifest.permission.CAMERA,
                object : PermissionRequestsManager.PermissionRequestListener {
                    override fun onResult(
                            isPermissionGranted: Boolean,
                            isExplicitlyGranted: Boolean,
                            shouldShowRequestPermissionRationale: Boolean
                    ) {
                        // Grant or deny events are logged only when the user answered the prompt.
                        // The analytics flag and the view action follow the grant result in every
                        // case.
                        if (isExplicitlyGranted) {
                            if (isPermissionGranted) {
                                mira.logEventAppGrantAccessToCamera()
                            } else {
                                mira.logEventAppDeniedAccessToCamera()
                            }
                        }

                        if (isPermissionGranted) {
                            MirrorAnalytics.setCameraEnabled(true)

                            viewState.startCamera()
                        } else {
                            MirrorAnalytics.setCameraEnabled(false)

                            viewState.requestCameraPermissions()
                        }
                    }
                })
    }

    /**
     * Shows the message only, without the bitmap and imageUri reset that onError performs.
     */
    fun showError(t: Throwable) {
        viewState.showError(ExceptionUtils.getHumanReadableErrorMessage(context, t))
    }
}
