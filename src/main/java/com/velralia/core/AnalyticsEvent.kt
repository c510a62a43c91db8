package com.velralia.core

/**
 * Events that AnalyticsService logs under a name of its own.
 */
enum class AnalyticsEvent(val value: String) {
    LOGOUT("logout")
}
