package com.velralia.core

/**
 * Facts about this build of the application.
 */
interface ApplicationMetadataService {
    val isOblik: Boolean
}
