/*
 * Passes once more than 60 whole minutes have passed since the earlier of the stored first memoji
 * and first friendmoji sticker share dates. The check fails when neither date is stored. Both
 * dates are read once, at the start of each call.
 */
package com.velralia.app.notification.local.condition.display

import android.annotation.SuppressLint
import com.velralia.core.ProfileStorage
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

class HasPassed60MinutesSinceFirstShareNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    companion object {
        private const val TIMEOUT = 60
    }

    @SuppressLint("NewApi")
    override fun isConditionSatisfied(): Boolean {
        val memojiStickerShareDateFirst = profileStorage.memojiStickerShareDateFirst
        val friendmojiStickerShareDateFirst = profileStorage.friendmojiStickerShareDateFirst

        if (memojiStickerShareDateFirst == null && friendmojiStickerShareDateFirst == null) {
            return false
        }

        // With one date missing, the other is used (the !! cannot fail after the check above).
        // With both present the earlier wins, and equal instants fall to the friendmoji date.
        val firstShareDate = if (memojiStickerShareDateFirst == null || friendmojiStickerShareDateFirst == null) {
            memojiStickerShareDateFirst ?: friendmojiStickerShareDateFirst!!
        } else {
            if (memojiStickerShareDateFirst.isBefore(friendmojiStickerShareDateFirst)) {
                memojiStickerShareDateFirst
            } else {
                friendmojiStickerShareDateFirst
            }
        }

        // Minutes are truncated, so a first share 60 min 59 s ago fails and one 61 min ago passes.
        return ChronoUnit.MINUTES.between(firstShareDate, ZonedDateTime.now()) > TIMEOUT
    }

}
