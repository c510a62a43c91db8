/*
 * Returns profileStorage.isWhatsAppStickerPackExportedOnce as it is, so the condition passes
 * whenever that stored flag is true.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage

class WhatsAppStickerPackHasBeenExportedNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        return profileStorage.isWhatsAppStickerPackExportedOnce
    }

}
