/*
 * Routes each view-model event from a collected flow to the matching action on the taking-photo
 * fragment. These are showing an error dialog, taking a photo, starting the camera, asking the
 * parent for permissions, or resetting the photo bitmap. Events of any other type are silently
 * ignored.
 */
package com.velralia.app.camera.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class TakingPhotoEventCollector<T>(
    private val fragment: TakingPhotoFragment
) : FlowCollector<TakingPhotoViewModel.Event> {

    override suspend fun emit(event: TakingPhotoViewModel.Event) {
        // The checks run in order, and only the first matching event type is handled.
        if (event is TakingPhotoViewModel.ShowErrorEvent) {
            fragment.managerErrorDialog.showErrorDialog(event.errorMessage)
        } else if (event is TakingPhotoViewModel.TakePhotoEvent) {
            fragment.takePhoto(event.isFrontCameraFlashRequired)
        } else if (event is TakingPhotoViewModel.StartCameraEvent) {
            fragment.startCamera()
        } else if (event is TakingPhotoViewModel.RequestCameraPermissionsEvent) {
            // Result code 3 tells the parent fragment that camera permissions are needed.
            fragment.parentFragment?.onActivityResult(
                fragment.parentRequestCode,
                3,
                null
            )
        } else if (event is TakingPhotoViewModel.ResetPhotoBitmapCompatibility) {
            fragment.resetPhotoBitmapCompatibility()
        }
    }

}
