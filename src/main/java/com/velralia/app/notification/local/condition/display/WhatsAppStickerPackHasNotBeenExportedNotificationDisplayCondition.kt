/*
 * Passes only while profileStorage.isWhatsAppStickerPackExportedOnce is false, the inverse of the
 * has-been-exported condition on the same flag.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ProfileStorage

class WhatsAppStickerPackHasNotBeenExportedNotificationDisplayCondition(
    private val profileStorage: ProfileStorage
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        return !profileStorage.isWhatsAppStickerPackExportedOnce
    }

}
