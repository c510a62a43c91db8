/*
 * Declares one callback that sets the camera mask size from a Double percent.
 */
package com.velralia.app

interface CameraMaskSizeConfigurator {

    fun configureMaskSize(percent: Double)

}
