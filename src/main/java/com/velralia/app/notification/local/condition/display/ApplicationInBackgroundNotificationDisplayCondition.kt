/*
 * Allows the notification only while MainActivity.IS_RESUMED is false, that is, while the activity
 * is not reported as resumed.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.app.activities.MainActivity

class ApplicationInBackgroundNotificationDisplayCondition: NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        return !MainActivity.IS_RESUMED
    }

}
