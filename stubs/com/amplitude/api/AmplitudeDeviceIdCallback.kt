// Stand-in for the Amplitude Android SDK 2.x device id callback (com.amplitude.api).
package com.amplitude.api

fun interface AmplitudeDeviceIdCallback {
    fun onDeviceIdReady(deviceId: String)
}
