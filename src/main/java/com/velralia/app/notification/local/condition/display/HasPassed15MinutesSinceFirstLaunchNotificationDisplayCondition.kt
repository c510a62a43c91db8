/*
 * Passes once more than 15 whole minutes have elapsed since the stored first launch date, and
 * fails when no such date is stored.
 */
package com.velralia.app.notification.local.condition.display

import android.annotation.SuppressLint
import com.velralia.core.ProfileStorage
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

class HasPassed15MinutesSinceFirstLaunchNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    @SuppressLint("NewApi")
    override fun isConditionSatisfied(): Boolean {
        val firstLaunchDate = profileStorage.firstLaunchDate
                ?: return false

        val timeOut = 15L // 15 min

        // MINUTES.between truncates, so 15 min 59 s gives 15 and fails, while 16 min passes; a
        // future date gives a negative count and fails.
        return ChronoUnit.MINUTES.between(firstLaunchDate, ZonedDateTime.now()) > timeOut
    }

}
