/*
 * Passes when profileStorage.stickersSentTotal is above zero, the complement of the condition
 * requiring that count to equal zero.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage

class StickerSharedAtLeastOnceNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        return profileStorage.stickersSentTotal > 0L
    }

}
