/*
 * One destination that CurrentScreenAnalytics passes each screen change to, together with its
 * activity.
 */
package com.velralia.core.analytics

import android.app.Activity

interface CurrentScreenAnalyticsSender {
    fun setCurrentScreen(activity: Activity, screenName: String)
}
