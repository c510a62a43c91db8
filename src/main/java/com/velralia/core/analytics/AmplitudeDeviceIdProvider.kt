package com.velralia.core.analytics

interface AmplitudeDeviceIdProvider {
    /**
     * Suspends until Amplitude has a device id.
     */
    suspend fun deviceId(): String
}
