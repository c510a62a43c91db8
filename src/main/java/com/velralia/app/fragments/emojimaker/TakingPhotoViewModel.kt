/*
 * Drives the emoji-maker camera screen: it reads launch flags from the Bundle, feeds preview
 * frames to a face detector, logs camera analytics, and turns a captured or gallery photo into
 * generated faces on an IO coroutine scope. Requests for the UI leave as Event objects on an
 * unbounded channel that the fragment drains, while LiveData carries state such as face-in-frame,
 * camera facing and whether login or cancel is allowed. A gallery URI found in the arguments
 * starts generation straight from init, and a failure clears that URI and falls back to requesting
 * camera permission. The Rx subscriptions and the coroutine scope are released together in
 * onCleared.
 */
package com.velralia.app.fragments.emojimaker

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.velralia.app.FrontCameraFlashRequiredManager
import com.velralia.app.PermissionRequestsManager
import com.velralia.app.R
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.facedetector.MirrorFaceDetector
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.GeneratedFaces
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

import org.kodein.di.Kodein
import org.kodein.di.generic.factory

import timber.log.Timber

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking

class TakingPhotoViewModel(
    arguments: Bundle,
    private val context: ApplicationContext,
    private val mira: Mira,
    private val faceDetector: MirrorFaceDetector,
    private val permissionRequestsManager: PermissionRequestsManager,
    private val frontCameraFlashRequiredManager: FrontCameraFlashRequiredManager,
    private val interactorGenerateFace: GenerateFaceInteractor,
    private val profileStorage: ProfileStorage
) : ViewModel() {

    /**
     * Hands the stored Bundle to a Kodein factory binding so the ViewModelProvider builds the
     * model with these arguments; the cast is unchecked, so it only fits requests for
     * TakingPhotoViewModel.
     */
    class Factory(kodein: Kodein, private val arguments: Bundle) : ViewModelProvider.Factory {

        private val factory: (Bundle) -> TakingPhotoViewModel by kodein.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(arguments) as T
        }

    }

    private val disposeBag = CompositeDisposable()
    /**
     * Kept as a var because unsubscribeFromFaceDetector replaces it after disposing; a disposed
     * CompositeDisposable immediately disposes anything added later, so resubscribing needs a
     * fresh instance.
     */
    private var disposableFaceDetector = CompositeDisposable()

    private val isAllowedToMoveOnLogin = arguments.getBoolean("is_allowed_to_move_on_login", false)

    // 0 - back camera, 1 - front camera
    internal var cameraFacing: Int = arguments.getInt("camera_facing", 0)

    private val isFriendmoji = arguments.getBoolean("is_friendmoji", false)

    private val isCancelAllowed = arguments.getBoolean("is_cancel_allowed", false)

    /**
     * Bundle.getInt returns 0 when the key is absent, so this is never null and a missing key
     * reads as 0.
     */
    internal val source: Int? = arguments.getInt("source")

    private var isFrontCameraFlashRequired = false

    /**
     * Any facing other than 0 or 1 throws, and the value comes unchecked from the arguments, so a
     * bad value fails at the first analytics call, which is in init.
     */
    private fun getMiraCameraSource() = when (cameraFacing) {
        0 -> MiraCameraSource.BACK
        1 -> MiraCameraSource.FRONT
        else -> throw IllegalArgumentException("Wrong camera facing $cameraFacing.")
    }

    /**
     * Seeded from the arguments and rewritten with the same value by onError and onInfantDetected,
     * so observers get the flag again after a failure.
     */
    private val isAllowedToMoveOnLoginMutableLive = MutableLiveData<Boolean>().apply {
        value = isAllowedToMoveOnLogin
    }
    val isAllowedToMoveOnLoginLive: LiveData<Boolean> = isAllowedToMoveOnLoginMutableLive

    private val isCancelAllowedMutableLive = MutableLiveData<Boolean>().apply {
        value = isCancelAllowed
    }
    val isCancelAllowedLive: LiveData<Boolean> = isCancelAllowedMutableLive

    /**
     * Has no initial value; only changeCameraFacing sets it, so observers receive nothing until
     * the first toggle.
     */
    private val cameraFacingMutableLive = MutableLiveData<Int>()
    val cameraFacingLive: LiveData<Int> = cameraFacingMutableLive

    private var imageUri: Uri? = arguments.getParcelable("image_uri")

    private val isFaceInFrameMutableLive = MutableLiveData<Boolean>().apply { value = false  }
    val isFaceInFrameLive: LiveData<Boolean> = isFaceInFrameMutableLive

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later generations still
     * run; work defaults to the IO dispatcher.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCleared() {
        super.onCleared()
        disposeBag.dispose()
        disposableFaceDetector.dispose()
        coroutineScope.cancel()
    }

    interface Event

    class ResetPhotoBitmapCompatibility : Event

    data class ShowProgressEvent(val value: Boolean) : Event

    data class SubmitFaceEvent(val faces: GeneratedFaces, val isFriendmoji: Boolean) : Event

    class RequestCameraPermissionsEvent : Event

    class StartCameraEvent : Event

    class TakePhotoFromGalleryEvent : Event

    data class TakePhotoEvent(val isFrontCameraFlashRequired: Boolean) : Event

    class ShowInfantDetectedEvent : Event

    data class ShowErrorEvent(val errorMessage: String?) : Event

    /**
     * UNLIMITED capacity means sendBlocking never waits, even on the main thread; events queue
     * until the fragment receives them.
     */
    private val eventsChannel: Channel<Event> = Channel(Channel.UNLIMITED)
    val eventsReceiveChannel: ReceiveChannel<Event> = eventsChannel

    init {
        // While imageUri stays non-null, startCamera returns early, so camera permission is not
        // requested during gallery generation.
        imageUri?.let {
            uploadPhotoFromGallery(it)
        }

        // Picks the enum constant by ordinal; an index outside its values throws.
        source?.let {
            mira.logEventCameraScreenOpened(
                getMiraCameraSource(),
                MiraCameraOpenedFrom.values()[it],
                isFriendmoji
            )
        }
        startFaceDetector()

        // Caches the flash flag on the main thread so takePhoto can read it without waiting.
        frontCameraFlashRequiredManager.isFlashRequiredObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                isFrontCameraFlashRequired = it
            }.addTo(disposeBag)
    }

    fun onFragmentResume() {
        frontCameraFlashRequiredManager.onFragmentResume()
    }

    fun onFragmentPause() {
        frontCameraFlashRequiredManager.onFragmentPause()
    }

    /**
     * Resets the bitmap, shows the message, re-emits the login flag, and if the photo came from a
     * gallery URI drops it and requests the camera so the screen returns to live capture.
     */
    private fun onInfantDetected() {
        eventsChannel.sendBlocking(ResetPhotoBitmapCompatibility())

        eventsChannel.sendBlocking(ShowInfantDetectedEvent())

        isAllowedToMoveOnLoginMutableLive.value = isAllowedToMoveOnLogin

        if (imageUri != null) {
            imageUri = null
            startCamera()
        }
    }

    /**
     * Same sequence as onInfantDetected, with a plain error message; the LiveData is set with
     * value, so callers must be on the main thread.
     */
    private fun onError(errorMessage: String?) {
        eventsChannel.sendBlocking(ResetPhotoBitmapCompatibility())

        eventsChannel.sendBlocking(ShowErrorEvent(errorMessage))

        isAllowedToMoveOnLoginMutableLive.value = isAllowedToMoveOnLogin

        if (imageUri != null) {
            imageUri = null
            startCamera()
        }
    }

    /**
     * Used after a facing change so the face-in-frame stream starts again from a new subscription.
     */
    private fun restartFaceDetector() {
        unsubscribeFromFaceDetector()
        startFaceDetector()
    }

    private fun startFaceDetector() {
        subscribeToFaceDetector()
    }

    private fun subscribeToFaceDetector() {
        faceDetector.isFaceDetectedObservable()
            .subscribe(isFaceInFrameMutableLive::postValue)
            .addTo(disposableFaceDetector)
    }

    private fun unsubscribeFromFaceDetector() {
        disposableFaceDetector.dispose()
        disposableFaceDetector = CompositeDisposable()
    }

    fun sendPreviewFrame(data: ByteArray, width: Int, height: Int, format: Int, angle: Int) {
        // The detector takes quarter turns, so 270 degrees becomes 3; an angle that is not a
        // multiple of 90 is truncated.
        faceDetector.sendPreviewFrame(data, width, height, format, angle / 90)
    }

    fun takePhoto() {
        // The face check only applies when the profile allows detection; on failure an error is
        // shown and no TakePhotoEvent is sent.
        if (profileStorage.isFaceDetectionAllowed() && !faceDetector.isFaceDetected()) {
            onError(context.getString(R.string.error_message_could_not_detect_your_face))
            return
        }

        // only the front camera event reports whether the flash was required
        if (cameraFacing == 1) {
            mira.logEventCameraPhotoTaken(
                getMiraCameraSource(),
                isFriendmoji,
                MiraDestination.APP,
                isFrontCameraFlashRequired
            )
        } else {
            mira.logEventCameraPhotoTaken(
                getMiraCameraSource(),
                isFriendmoji,
                MiraDestination.APP
            )
        }
        // Capture itself happens outside this class; the event carries the cached flash flag.
        eventsChannel.sendBlocking(TakePhotoEvent(isFrontCameraFlashRequired))
    }


    /**
     * Runs on IO with a progress bracket; imageUri is cleared on Main before SubmitFaceEvent so a
     * later startCamera is not blocked.
     */
    fun generateEmojiFromPhoto(bm: Bitmap, source: GenerateSource) = coroutineScope.launch {
        try {
            eventsChannel.send(ShowProgressEvent(true))
            val faces = interactorGenerateFace.generateFaceFromPhoto(bm, source, isFriendmoji)

            withContext(Dispatchers.Main) {
                imageUri = null

                eventsChannel.send(ShowProgressEvent(false))
                eventsChannel.send(SubmitFaceEvent(faces, isFriendmoji))
            }
        } catch (ex: Throwable) {
            // Progress is hidden first, then error handling moves to Main because onError writes
            // LiveData with value.
            eventsChannel.send(ShowProgressEvent(false))

            withContext(Dispatchers.Main) {
                onGenerateEmojiError(ex)
            }
        } finally {
            // clear, unlike dispose, keeps the composite usable, so the detector can be subscribed
            // again in it.
            disposableFaceDetector.clear()
            subscribeToFaceDetector()
        }
    }

    private fun onGenerateEmojiError(throwable: Throwable) {
        Timber.e(throwable)

        // An infant result gets its own event; every other throwable becomes a readable message.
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
        eventsChannel.sendBlocking(TakePhotoFromGalleryEvent())
    }

    fun changeCameraFacing() {
        // Any value other than 0 or 1 resets to 0, the back camera.
        cameraFacing = when (cameraFacing) {
            0 -> 1
            1 -> 0
            else -> 0
        }
        cameraFacingMutableLive.postValue(cameraFacing)

        restartFaceDetector()

        mira.logEventCameraToggle(
            getMiraCameraSource(),
            isFriendmoji,
            MiraDestination.APP
        )
    }

    /**
     * An intent without data is ignored with no event; analytics are logged before decoding
     * starts.
     */
    internal fun uploadPhotoFromGallery(data: Intent) {
        data.data?.let {
            mira.logEventCameraPhotoTaken(
                MiraCameraSource.GALLERY,
                isFriendmoji,
                MiraDestination.APP
            )
            uploadPhotoFromGallery(it)
        }
    }

    /**
     * A SecurityException while reading the URI triggers a READ_EXTERNAL_STORAGE request with one
     * retry on grant; a denial reports the original exception's message. It is caught before
     * Exception because it is a subclass.
     */
    private fun uploadPhotoFromGallery(uri: Uri) {
        try {
            generateEmojiFromPhoto(uri, ExifInterfaceUtils.orientationFromUri(context, uri))
        } catch (securityException: SecurityException) {
            Timber.d("Image URI: %s.", uri.toString())
            Timber.e(securityException)

            permissionRequestsManager.requestPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                object : PermissionRequestsManager.PermissionRequestListener {
                    override fun onResult(
                        isPermissionGranted: Boolean,
                        isExplicitlyGranted: Boolean,
                        shouldShowRequestPermissionRationale: Boolean
                    ) {
                        if (isPermissionGranted) {
                            try {
                                generateEmojiFromPhoto(uri, ExifInterfaceUtils.orientationFromUri(context, uri))
                            } catch (e: Exception) {
                                Timber.d("Image URI: %s.", uri.toString())
                                Timber.e(e)

                                onError(e.localizedMessage)
                            }
                        } else {
                            Timber.d("Image URI: %s.", uri.toString())
                            Timber.e(securityException)

                            onError(securityException.localizedMessage)
                        }
                    }
                }
            )
        } catch (e: Exception) {
            Timber.d("Image URI: %s.", uri.toString())
            Timber.e(e)

            onError(e.localizedMessage)
        }
    }

    /**
     * Decodes the bitmap on the calling thread before launching the coroutine, so decode errors
     * reach the catch blocks in uploadPhotoFromGallery instead of the coroutine.
     */
    private fun generateEmojiFromPhoto(imageUri: Uri, exifOrientation: Int) {
        val bitmap = BitmapUtils.createOutputBitmapWithExifOrientation(
            BitmapUtils.ImageUriStreamFactory(context, imageUri),
            exifOrientation
        )

        generateEmojiFromPhoto(bitmap, GenerateSource.GALLERY)
    }

    internal fun startCamera() {
        // A pending gallery image takes priority over opening the camera.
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
                    // Grant and deny analytics are logged only when the user answered a prompt
                    // explicitly.
                    if (isExplicitlyGranted) {
                        if (isPermissionGranted) {
                            mira.logEventAppGrantAccessToCamera()
                        } else {
                            mira.logEventAppDeniedAccessToCamera()
                        }
                    }

                    if (isPermissionGranted) {
                        MirrorAnalytics.setCameraEnabled(true)
                        eventsChannel.sendBlocking(StartCameraEvent())
                    } else {
                        MirrorAnalytics.setCameraEnabled(false)
                        eventsChannel.sendBlocking(RequestCameraPermissionsEvent())
                    }
                }
            }
        )
    }

    /**
     * Unlike onError, this only shows the message and leaves the bitmap, the login flag and
     * imageUri untouched.
     */
    fun showError(t: Throwable) {
        eventsChannel.sendBlocking(ShowErrorEvent(ExceptionUtils.getHumanReadableErrorMessage(context, t)))
    }

}
