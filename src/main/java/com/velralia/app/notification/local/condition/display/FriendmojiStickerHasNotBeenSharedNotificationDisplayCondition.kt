/*
 * Passes only while profileStorage holds no friendmojiStickerShareDateFirst. Any stored date,
 * however old, makes the condition fail.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage

class FriendmojiStickerHasNotBeenSharedNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        return profileStorage.friendmojiStickerShareDateFirst == null
    }

}
