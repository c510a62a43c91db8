/*
 * Backs the add-story screen: user actions become one-shot Event values on an unbounded channel
 * that the UI collects through eventsFlow. The UI runs each event, such as opening the camera, the
 * gallery or the sticker screen, and reports results back through uploadPhotoFromGallery,
 * showStickersWithImage or onTakePhotoError. Camera facing is held in a state flow, so the UI can
 * observe it and also read it at once. Permission requests and analytics go through the injected
 * helpers, and every failure ends in an error dialog.
 */
package com.velralia.app.stories.fragments

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel

import com.velralia.app.stories.R
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.utils.BitmapUtils
import com.velralia.core.utils.ExceptionUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraSource

import java.util.ArrayList

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.instance

import timber.log.Timber

@ExperimentalCoroutinesApi
class AddStoriesViewModel(
    private val context: ApplicationContext
) : ViewModel(), DIAware {

    /**
     * The injected fields below resolve lazily from this container, which is built from the
     * application context passed to the constructor.
     */
    override val di: DI by di(context)

    private val mira: Mira by instance()
    private val permissionRequestsManager: PermissionRequestsManager by instance()
    private val repositoryString: StringRepository by instance()
    private val errorDialogManager: ErrorDialogManager by instance()

    // 0 is the back camera, 1 is the front camera
    private val cameraFacingMutableStateFlow = MutableStateFlow(0)
    val cameraFacingFlow: Flow<Int> = cameraFacingMutableStateFlow

    val cameraFacing: Int
        get() = cameraFacingMutableStateFlow.value

    /**
     * UNLIMITED capacity means trySendBlocking never waits on a full buffer. Events queue here until
     * a collector takes them, so events sent before the UI starts collecting are not lost.
     */
    private var eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * A new flow is built on each access, but all of them read one channel, so each event reaches
     * only one collector.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    sealed class Event {
        object TakePhoto : Event()
        object TakePhotoFromGallery : Event()
        object StartCamera : Event()
        object RequestCameraPermissions : Event()
        // Exactly one of the two fields is set: imageUri for a gallery or camera image, colorList
        // for a plain colour background.
        data class ShowStickers(val imageUri: Uri?, val colorList: ArrayList<Int>?) : Event()
    }

    fun onResume() {
        mira.logEventAddStoryScreenOpened()
    }

    fun takePhoto() {
        eventsChannel.trySendBlocking(Event.TakePhoto)
    }

    /**
     * The listener may run later, after the user answers the system dialog, so the outcome is
     * reported as an event rather than returned.
     */
    internal fun startCamera() {
        permissionRequestsManager.requestPermission(
            Manifest.permission.CAMERA,
            object : PermissionRequestsManager.PermissionRequestListener {
                override fun onResult(
                    isPermissionGranted: Boolean,
                    isExplicitlyGranted: Boolean,
                    shouldShowRequestPermissionRationale: Boolean
                ) {
                    // Grant and deny are logged only when the user answered explicitly, so a
                    // permission that was already granted is not counted again.
                    if (isExplicitlyGranted) {
                        if (isPermissionGranted) {
                            mira.logEventAppGrantAccessToCamera()
                        } else {
                            mira.logEventAppDeniedAccessToCamera()
                        }
                    }

                    // Camera state in mira and the emitted event always match: granted gives
                    // enabled plus StartCamera, denied gives disabled plus
                    // RequestCameraPermissions.
                    if (isPermissionGranted) {
                        mira.setCameraEnabled(true)
                        eventsChannel.trySendBlocking(Event.StartCamera)
                    } else {
                        mira.setCameraEnabled(false)
                        eventsChannel.trySendBlocking(Event.RequestCameraPermissions)
                    }
                }
            }
        )
    }

    /**
     * Toggles between 0 and 1, so any value other than 0 becomes 0.
     */
    fun changeCameraFacing() {
        cameraFacingMutableStateFlow.value = if (cameraFacing == 0) {
            1
        } else {
            0
        }

        // Reads the value just written, so the log names the new side: going from 0 (back) to 1
        // logs FRONT.
        val source = if (cameraFacing == 0) {
            MiraCameraSource.BACK
        } else {
            MiraCameraSource.FRONT
        }

        mira.logEventAddStoryCameraToggle(source)
    }

    fun takePhotoFromGallery() {
        mira.logEventAddStoryPhotoLibraryOpened()
        eventsChannel.trySendBlocking(Event.TakePhotoFromGallery)
    }

    fun uploadPhotoFromGallery(data: Intent) {
        mira.logEventAddStoryPhotoLibraryPhotoSelected()
        // An Intent with no data returns silently, after the selection has already been logged.
        uploadPhotoFromGallery(data.data ?: return)
    }

    /**
     * A SecurityException from the send leads to one storage permission request and one retry. Any
     * other exception, or a failed retry, is logged together with the URI and shown as a dialog.
     */
    private fun uploadPhotoFromGallery(imageUri: Uri) {
        try {
            try {
                eventsChannel.trySendBlocking(Event.ShowStickers(imageUri, null))
            } catch (securityException: SecurityException) {
                Timber.d("Image URI: %s.", imageUri.toString())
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
                                    eventsChannel.trySendBlocking(Event.ShowStickers(imageUri, null))
                                } catch (e: Exception) {
                                    Timber.d("Image URI: %s.", imageUri.toString())
                                    Timber.e(e)
                                    onError(e.localizedMessage)
                                }
                            } else {
                                Timber.d("Image URI: %s.", imageUri.toString())
                                // On denial, the original SecurityException is the one reported,
                                // not a new error.
                                Timber.e(securityException)
                                onError(securityException.localizedMessage)
                            }
                        }
                    }
                )
            }
        } catch (e: Exception) {
            Timber.d("Image URI: %s.", imageUri.toString())
            Timber.e(e)
            onError(e.localizedMessage)
        }
    }

    /**
     * Unlike showError, the Throwable is first turned into a readable message using the
     * application context.
     */
    fun onTakePhotoError(e: Throwable) {
        Timber.e(e)
        onError(ExceptionUtils.getHumanReadableErrorMessage(context, e))
    }

    private fun onError(errorMessage: String?) {
        errorDialogManager.showErrorDialog(errorMessage)
    }

    fun showError(t: Throwable) {
        errorDialogManager.showErrorDialog(t)
    }

    /**
     * Opens the sticker screen with a colour background and no image.
     */
    fun showStickersWithColor(colorsList: ArrayList<Int>) {
        eventsChannel.trySendBlocking(Event.ShowStickers(null, colorsList))
    }

    fun showStickersWithImage(bm: Bitmap) {
        val file = BitmapUtils.compressShareBitmap(context, bm)
        // A null file means compression produced nothing, so the generic unknown-error message is
        // shown.
        if (file != null) {
            try {
                // The content URI is built under the authority read from resources, so it has to
                // match the FileProvider the app declares.
                val uri = FileProvider.getUriForFile(
                    context,
                    context.getString(R.string.fileprovider_authority),
                    file
                )
                uri?.let {
                    eventsChannel.trySendBlocking(Event.ShowStickers(it, null))
                }
            } catch (e: Throwable) {
                // Any failure while building the URI shows the same generic message as a failed
                // compression.
                errorDialogManager.showErrorDialog(repositoryString.getString(R.string.error_message_unknown_error))
            }
        } else {
            errorDialogManager.showErrorDialog(repositoryString.getString(R.string.error_message_unknown_error))
        }
    }
}
