/*
 * Hands each received Boolean directly to the fragment's setter. Adds no logic of its own, so the
 * setter can be passed as a suspend function value.
 */
package com.velralia.app.camera.fragments

// Suspend adapter for TakingPhotoFragment.setIsAllowedToMoveOnLogin.
internal class SetIsAllowedToMoveOnLoginReference(
    private val fragment: TakingPhotoFragment
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(isAllowedToMoveOnLogin: Boolean): Unit = fragment.setIsAllowedToMoveOnLogin(isAllowedToMoveOnLogin)
}
