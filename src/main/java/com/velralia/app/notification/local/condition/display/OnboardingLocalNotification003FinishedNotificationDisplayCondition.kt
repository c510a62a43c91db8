/*
 * Passes exactly when profileStorage reports isOnboardingLocalNotification003Finished, returning
 * that stored flag unchanged with no other check.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage

class OnboardingLocalNotification003FinishedNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        return profileStorage.isOnboardingLocalNotification003Finished
    }

}
