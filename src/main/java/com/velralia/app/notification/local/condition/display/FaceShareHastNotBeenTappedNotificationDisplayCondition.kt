/*
 * Passes only while profileStorage.hasShareFaceTapped is false, so the condition stops passing
 * once that stored flag turns true.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage

class FaceShareHastNotBeenTappedNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        return !profileStorage.hasShareFaceTapped
    }

}
