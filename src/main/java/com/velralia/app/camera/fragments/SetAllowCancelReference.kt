/*
 * Forwards each received Boolean unchanged to the fragment, so its setter can serve as a suspend
 * function value.
 */
package com.velralia.app.camera.fragments

// Suspend adapter for TakingPhotoFragment.setAllowCancel.
internal class SetAllowCancelReference(
    private val fragment: TakingPhotoFragment
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(allowCancel: Boolean): Unit = fragment.setAllowCancel(allowCancel)
}
