package com.velralia.core.analytics

/**
 * Reports each user's A/B test groups and remote-config flags as user properties.
 */
interface ABTestService {
    fun sendAnalytics()
}
