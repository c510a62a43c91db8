/*
 * Turns actions on the locked-camera screen into calls on the camera event bus, on Mira analytics,
 * and on the snackbar and error-dialog managers, plus events that a screen collects from
 * eventsFlow. Camera permission is either requested through a dialog or checked silently. When it
 * is granted, the camera is marked enabled and retryTakingPhoto goes to the bus. A gallery pick is
 * decoded on an IO scope that this model owns and cancels in onCleared, and the bitmap goes to the
 * bus tagged GenerateSource.GALLERY.
 */
package com.velralia.app.camera.fragments

import android.Manifest
import android.content.Intent
import androidx.lifecycle.ViewModel
import com.velralia.app.camera.CameraEventBus
import com.velralia.app.camera.R
import com.velralia.core.ErrorDialogManager
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.SnackbarManager
import com.velralia.core.data.repository.BitmapRepository
import com.velralia.core.network.GenerateSource
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * View model for [CameraLockedFragment]. Provides abilities to try to take photo again, take photo
 * from gallery (without camera permission), sign in and navigate back.
 *
 * @property mira Mira analytics.
 */
internal class CameraLockedViewModel(
    private val repositoryBitmap: BitmapRepository,
    val mira: Mira,
    private val permissionRequestsManager: PermissionRequestsManager,
    private val errorDialogManager: ErrorDialogManager,
    private val managerSnackbar: SnackbarManager,
    private val eventBusCamera: CameraEventBus,
) : ViewModel() {

    sealed interface Event

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later gallery uploads
     * can still start, and Dispatchers.IO keeps the repository's decoding off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * UNLIMITED capacity means trySendBlocking never waits for a collector, and events queue until
     * eventsFlow is collected. Because of receiveAsFlow, each event reaches only one collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event> = eventsChannel.receiveAsFlow()

    override fun onCleared() {
        super.onCleared()

        // Stops any gallery upload still in flight; without it the IO scope would outlive the view
        // model.
        coroutineScope.cancel()
    }

    fun requestCameraAccess() {
        permissionRequestsManager.requestPermission(
            Manifest.permission.CAMERA,
            object : PermissionRequestsManager.PermissionRequestListener {
                override fun onResult(
                    isPermissionGranted: Boolean,
                    isExplicitlyGranted: Boolean,
                    shouldShowRequestPermissionRationale: Boolean,
                ) {
                    // Grant and deny analytics are logged only when the user answered a request,
                    // while the camera flag and follow-up below run on every result.
                    if (isExplicitlyGranted) {
                        if (isPermissionGranted) {
                            mira.logEventAppGrantAccessToCamera()
                        } else {
                            mira.logEventAppDeniedAccessToCamera()
                        }
                    }

                    // A grant re-enables the camera and asks the bus to retry the photo, and a
                    // denial disables it and shows the allow-permission snackbar.
                    if (isPermissionGranted) {
                        mira.setCameraEnabled(true)
                        eventBusCamera.retryTakingPhoto()
                    } else {
                        mira.setCameraEnabled(false)
                        managerSnackbar.showAllowPermissionSnackbar(R.string.snackbar_enable_permission_to_make_photo)
                    }
                }
            }
        )
    }

    fun takePhotoFromGallery() {
        eventsChannel.trySendBlocking(TakePhotoFromGalleryEvent())
    }

    fun signIn() {
        eventBusCamera.navigateToSignIn()
    }

    /**
     * This is a silent check with no dialog and no analytics, and when the permission is missing
     * nothing happens.
     */
    fun moveToCameraIfPermissionGranted() {
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.CAMERA)) {
            mira.setCameraEnabled(true)
            eventBusCamera.retryTakingPhoto()
        }
    }

    fun uploadPhotoFromGallery(data: Intent) {
        // A result Intent with no URI ends here without any event or error.
        val selectedImage = data.data ?: return
        coroutineScope.launch {
            try {
                val bitmap = repositoryBitmap.getBitmapFromImageUri(selectedImage)

                eventBusCamera.bitmapReceived(bitmap, GenerateSource.GALLERY)
            } catch (e: Throwable) {
                // A SecurityException, for example no read access to the URI, gets the
                // allow-permission snackbar instead of the error dialog, and every other throwable
                // goes to errorDialogManager.
                if (e is SecurityException) {
                    managerSnackbar.showAllowPermissionSnackbar(R.string.snackbar_enable_permission_to_read_photo_from_gallery)
                    return@launch
                }
                errorDialogManager.showErrorDialog(e)
            }
        }
    }

    class NavigateToSystemSettingsEvent : Event

    class TakePhotoFromGalleryEvent : Event

    /**
     * Back is handled by cancelling the photo flow on the bus, not by popping a fragment here.
     */
    fun navigateBack() {
        eventBusCamera.cancelTakingPhoto()
    }
}
