/*
 * Reports done once the sticker-list-opened-once flag in profile storage is true, reading the flag
 * again on every check.
 */
package com.velralia.app.notification.local.condition.done

import com.velralia.core.ProfileStorage

class StickerListHasBeenOpenedNotificationDoneCondition(
    private val profileStorage: ProfileStorage
) : NotificationDoneCondition {

    override fun isConditionSatisfied(): Boolean {
        return profileStorage.isStickerListOpenedOnce
    }
}
