/*
 * Adapts screen tracking onto AnalyticsService by forwarding each screen change as a screen view,
 * with the activity's localClassName as the screen class.
 */
package com.velralia.app.analytics

import android.app.Activity
import com.velralia.core.AnalyticsService
import com.velralia.core.analytics.CurrentScreenAnalyticsSender

class AnalyticsServiceCurrentScreenSender(
    private val serviceAnalytics: AnalyticsService
) : CurrentScreenAnalyticsSender {
    override fun setCurrentScreen(activity: Activity, screenName: String) {
        serviceAnalytics.logScreenView(screenClass = activity.localClassName, screenName = screenName)
    }
}
