/*
 * Reports this notification condition as done once the share-face-tapped flag in profile storage
 * is true, reading it on each check.
 */
package com.velralia.app.notification.local.condition.done

import com.velralia.core.ProfileStorage

class FaceShareTappedNotificationDoneCondition(
    private val profileStorage: ProfileStorage
) : NotificationDoneCondition {

    override fun isConditionSatisfied(): Boolean {
        return profileStorage.hasShareFaceTapped
    }
}
