package com.velralia.app.camera.exceptions

/**
 * Thrown when the camera cannot be opened, for example while another app holds it.
 */
class CameraNotAvailableException : Exception()
