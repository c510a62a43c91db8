package com.velralia.core.exception

/**
 * The backend sent a face style this build does not know.
 */
class FaceStyleNotSupportedException(val style: String?) : Exception("Face style is not supported: $style")
