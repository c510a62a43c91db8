/*
 * Passes each received Int straight to the fragment, so its setter can be used as a suspend
 * function value.
 */
package com.velralia.app.camera.fragments

// Suspend adapter for TakingPhotoFragment.setCameraFacing.
internal class SetCameraFacingReference(
    private val fragment: TakingPhotoFragment
) : suspend (Int) -> Unit {
    override suspend fun invoke(cameraFacing: Int): Unit = fragment.setCameraFacing(cameraFacing)
}
