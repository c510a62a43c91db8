package com.velralia.core.analytics

/**
 * Reports which camera facings the device has.
 */
interface CameraFacingAnalyticsSender {
    fun sendAnalytics()
}
