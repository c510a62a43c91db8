package com.velralia.core

/**
 * Where the first start of the app leads: to the camera or to a ready-made memoji.
 */
enum class FirstStartLocation {
    CAMERA,
    MEMOJI
}
