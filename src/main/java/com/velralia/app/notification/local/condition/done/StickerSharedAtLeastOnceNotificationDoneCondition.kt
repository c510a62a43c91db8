/*
 * Reports done when the total sent-sticker count in profile storage is above zero; a zero or
 * negative count stays unsatisfied.
 */
package com.velralia.app.notification.local.condition.done

import com.velralia.core.ProfileStorage

class StickerSharedAtLeastOnceNotificationDoneCondition(
    private val profileStorage: ProfileStorage
) : NotificationDoneCondition {

    override fun isConditionSatisfied(): Boolean {
        return profileStorage.stickersSentTotal > 0L
    }
}
