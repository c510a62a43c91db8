/*
 * Passes once more than 30 whole minutes have elapsed since the sticker list was first opened, and
 * fails while profileStorage has no such date.
 */
package com.velralia.app.notification.local.condition.display

import android.annotation.SuppressLint
import com.velralia.core.ProfileStorage
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

class HasPassed30MinutesSinceStickerListOpenedNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    @SuppressLint("NewApi")
    override fun isConditionSatisfied(): Boolean {
        val stickerListFirstOpenedDate = profileStorage.stickerListFirstOpenedDate
                ?: return false

        val timeOut = 30L // 30 min

        // Whole minutes are counted with truncation, so an opening 30 min 59 s ago fails and one
        // 31 min ago passes; a date ahead of now also fails.
        return ChronoUnit.MINUTES.between(stickerListFirstOpenedDate, ZonedDateTime.now()) > timeOut
    }

}
