package com.velralia.core.analytics

import android.app.Activity

/**
 * Hands the screen in front to every sender, in list order.
 */
class CurrentScreenAnalytics(private val senders: List<CurrentScreenAnalyticsSender>) {
    fun setCurrentScreen(activity: Activity, screenName: String) {
        senders.forEach { it.setCurrentScreen(activity, screenName) }
    }
}
