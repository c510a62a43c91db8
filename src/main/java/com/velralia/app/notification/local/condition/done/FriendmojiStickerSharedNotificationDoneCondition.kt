/*
 * Reports done once profile storage holds a first friendmoji sticker share date; a null date keeps
 * the condition unsatisfied.
 */
package com.velralia.app.notification.local.condition.done

import com.velralia.core.ProfileStorage

class FriendmojiStickerSharedNotificationDoneCondition(
    private val profileStorage: ProfileStorage
) : NotificationDoneCondition {

    override fun isConditionSatisfied(): Boolean {
        return profileStorage.friendmojiStickerShareDateFirst != null
    }
}
