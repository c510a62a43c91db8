package com.velralia.app.camera.exceptions

/**
 * Thrown when the device has no camera.
 */
class CameraNotFoundException : Exception()
