/*
 * Passes only while profileStorage.isStickerListOpenedOnce is false, the inverse of the
 * has-been-opened condition on the same flag.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage

class StickerListHasNotBeenOpenedNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        return !profileStorage.isStickerListOpenedOnce
    }

}
