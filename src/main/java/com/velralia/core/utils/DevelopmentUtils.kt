package com.velralia.core.utils

/**
 * Every flag here is a read-only val fixed to false.
 */
object DevelopmentUtils {

    val isDevelopmentBuild = false

    val isDevelopmentDebugBuild = false

    val isOblik = false
}
