/*
 * Maps a Camera.CameraInfo facing constant to a lowercase label, returning "unknown" for any value
 * other than front or back.
 */
package com.velralia.app.utils

import android.hardware.Camera

import kotlin.jvm.JvmStatic

object CameraUtils {

    @JvmStatic
    fun cameraFacingToString(cameraFacing: Int): String {
        return when (cameraFacing) {
            Camera.CameraInfo.CAMERA_FACING_FRONT -> "front"
            Camera.CameraInfo.CAMERA_FACING_BACK -> "back"
            else -> "unknown"
        }
    }
}
