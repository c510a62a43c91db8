/*
 * Holds the state of the camera screen, whose flags and facing are read once from the screen's
 * argument bundle at construction. The fragment calls in for each user action. Actions that the
 * fragment must carry out itself, such as starting the camera or opening the gallery, come back as
 * events on an unbounded channel, while results and exits go straight to the camera event bus.
 * Opening the screen, taking a photo and switching cameras are also logged to Mira.
 */
package com.velralia.app.camera.fragments

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.app.R
import com.velralia.app.camera.CameraEventBus
import com.velralia.app.camera.CameraFacing
import com.velralia.app.camera.FrontCameraFlashRequiredManager
import com.velralia.core.ErrorDialogManager
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.SnackbarManager
import com.velralia.core.data.repository.BitmapRepository
import com.velralia.core.network.GenerateSource
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCameraSource
import com.velralia.mira.MiraDestination
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.factory

/**
 * View model for [TakingPhotoFragment]. The photo it gets, from the camera or the gallery, goes on
 * through [CameraEventBus]; closing, signing in and a lost camera permission go the same way.
 */
class TakingPhotoViewModel(
    arguments: Bundle,
    private val mira: Mira,
    private val permissionRequestsManager: PermissionRequestsManager,
    private val frontCameraFlashRequiredManager: FrontCameraFlashRequiredManager,
    private val eventBusCamera: CameraEventBus,
    private val errorDialogManager: ErrorDialogManager,
    private val managerSnackbar: SnackbarManager,
    private val repositoryBitmap: BitmapRepository,
) : ViewModel() {

    /**
     * The view model comes from the container's factory binding that takes a Bundle, called with
     * this screen's arguments; the cast holds only when modelClass is TakingPhotoViewModel.
     */
    class Factory(private val di: DI, private val arguments: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            di.direct.factory<Bundle, TakingPhotoViewModel>().invoke(arguments) as T
    }

    interface Event {
        object TakePhoto : Event
        object TakePhotoFromGallery : Event
        object Dismiss : Event
        object ResetPhotoBitmapCompatibility : Event
        object StartCamera : Event
        data class ShowFileError(val throwable: Throwable) : Event
    }

    /**
     * A missing boolean argument reads as false, so an absent flag turns friendmoji mode,
     * skipping, signing in or cancelling off.
     */
    private val isFriendmoji = arguments.getBoolean(CameraNavigationFragment.ARGUMENT_IS_FRIENDMOJI)

    val isSkipAllowed = arguments.getBoolean(CameraNavigationFragment.ARGUMENT_IS_SKIP_FROM_CAMERA_ALLOWED)

    val isAllowedToMoveOnLoginStateFlow: StateFlow<Boolean> =
        MutableStateFlow(arguments.getBoolean(CameraNavigationFragment.ARGUMENT_IS_SIGN_IN_ALLOWED))

    val isCancelAllowedStateFlow: StateFlow<Boolean> =
        MutableStateFlow(arguments.getBoolean(CameraNavigationFragment.ARGUMENT_IS_CANCEL_ALLOWED))

    // 0 - back camera, 1 - front camera
    val cameraFacing = MutableStateFlow(
        ((arguments.getSerializable(CameraNavigationFragment.ARGUMENT_CAMERA_FACING) as CameraFacing?)
            ?: CameraFacing.FRONT).value
    )
    /**
     * Without a facing argument the camera opens facing front. The rest of this class treats 1 as
     * front and any other value as back.
     */
    val cameraFacingStateFlow: StateFlow<Int?> = cameraFacing

    /**
     * SupervisorJob keeps one failed gallery load from cancelling the scope for the next one; the
     * scope is cancelled in onCleared, which stops any load that is still running.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The channel is unbounded, so trySendBlocking never waits, and events pile up until the
     * fragment collects them; receiveAsFlow hands each event to one collector only.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event> = eventsChannel.receiveAsFlow()

    init {
        (arguments.getSerializable(CameraNavigationFragment.ARGUMENT_OPENED_FROM) as MiraCameraOpenedFrom?)?.let {
            // The opened event is logged only when the arguments name where the camera was opened
            // from.
            mira.logEventCameraScreenOpened(miraCameraSource(), it, isFriendmoji)
        }
    }

    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }

    private fun miraCameraSource() =
        if (cameraFacing.value == 1) MiraCameraSource.FRONT else MiraCameraSource.BACK

    fun onFragmentResume() {
        frontCameraFlashRequiredManager.onFragmentResume()
    }

    fun onFragmentPause() {
        frontCameraFlashRequiredManager.onFragmentPause()
    }

    /**
     * The camera starts only while the permission is held; without it the camera screen goes back
     * to its container, which shows the locked screen.
     */
    fun startCamera() {
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.CAMERA)) {
            eventsChannel.trySendBlocking(Event.StartCamera)
        } else {
            eventBusCamera.retryTakingPhoto()
        }
    }

    fun takePhoto() {
        // Only the front camera event reports whether the flash was required.
        if (cameraFacing.value == 1) {
            mira.logEventCameraPhotoTaken(
                miraCameraSource(),
                isFriendmoji,
                MiraDestination.APP,
                frontCameraFlashRequiredManager.isFlashRequiredStateFlow.value
            )
        } else {
            mira.logEventCameraPhotoTaken(miraCameraSource(), isFriendmoji, MiraDestination.APP)
        }
        eventsChannel.trySendBlocking(Event.TakePhoto)
    }

    fun onBitmapReceived(bitmap: Bitmap, source: GenerateSource) {
        eventBusCamera.bitmapReceived(bitmap, source)
    }

    fun onTakePhotoError(e: Throwable) {
        // The reset is sent before the error, so the fragment receives it first.
        eventsChannel.trySendBlocking(Event.ResetPhotoBitmapCompatibility)
        eventsChannel.trySendBlocking(Event.ShowFileError(e))
    }

    fun showError(t: Throwable) {
        errorDialogManager.showErrorDialog(t)
    }

    fun changeCameraFacing() {
        // The facing flips between the two values, 1 to 0 and any other value to 1. The toggle is
        // logged after the change, so it reports the new facing.
        cameraFacing.value = if (cameraFacing.value == 1) 0 else 1
        mira.logEventCameraToggle(miraCameraSource(), isFriendmoji, MiraDestination.APP)
    }

    fun takePhotoFromGallery() {
        eventsChannel.trySendBlocking(Event.TakePhotoFromGallery)
    }

    fun uploadPhotoFromGallery(data: Intent) {
        // A result without a URI is ignored.
        val selectedImage = data.data ?: return
        // The gallery pick is logged before the image is loaded, so a load that fails still counts
        // as a photo taken.
        mira.logEventCameraPhotoTaken(MiraCameraSource.GALLERY, isFriendmoji, MiraDestination.APP)
        coroutineScope.launch {
            try {
                // The bitmap is loaded on the IO dispatcher and handed to the event bus from that
                // thread. A SecurityException shows a snackbar asking for the permission to read
                // the photo, and any other failure shows the error dialog.
                eventBusCamera.bitmapReceived(repositoryBitmap.getBitmapFromImageUri(selectedImage), GenerateSource.GALLERY)
            } catch (e: Throwable) {
                if (e is SecurityException) {
                    managerSnackbar.showAllowPermissionSnackbar(R.string.snackbar_enable_permission_to_read_photo_from_gallery)
                    return@launch
                }
                errorDialogManager.showErrorDialog(e)
            }
        }
    }

    fun signIn() {
        eventBusCamera.navigateToSignIn()
    }

    fun dismiss() {
        // The fragment gets Dismiss first, and then the event bus is told that taking the photo
        // was cancelled.
        eventsChannel.trySendBlocking(Event.Dismiss)
        eventBusCamera.cancelTakingPhoto()
    }
}
