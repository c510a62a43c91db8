/*
 * Passes only while profileStorage.stickersSentTotal is exactly zero; any positive count makes it
 * fail.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage

class NoStickerSharedNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        return profileStorage.stickersSentTotal == 0L
    }

}
