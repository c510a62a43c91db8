/*
 * Reports done once the WhatsApp-sticker-pack-exported-once flag in profile storage is true,
 * re-reading the flag on every check.
 */
package com.velralia.app.notification.local.condition.done

import com.velralia.core.ProfileStorage

class WhatsAppStickerPackHasBeenExportedNotificationDoneCondition(
    private val profileStorage: ProfileStorage
) : NotificationDoneCondition {

    override fun isConditionSatisfied(): Boolean {
        return profileStorage.isWhatsAppStickerPackExportedOnce
    }
}
