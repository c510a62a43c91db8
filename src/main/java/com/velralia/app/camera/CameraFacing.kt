package com.velralia.app.camera

import android.hardware.Camera
import com.velralia.mira.MiraCameraFacing

/**
 * The camera a screen opens with, passed in its arguments. [value] is the facing of
 * [Camera.CameraInfo] that the camera views take.
 */
enum class CameraFacing(val value: Int) {
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK),
    FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT)
}

fun cameraFacingToMiraCameraFacing(facing: Int): MiraCameraFacing = when (facing) {
    Camera.CameraInfo.CAMERA_FACING_BACK -> MiraCameraFacing.BACK
    Camera.CameraInfo.CAMERA_FACING_FRONT -> MiraCameraFacing.FRONT
    else -> MiraCameraFacing.UNKNOWN
}
