/*
 * Negates PackageUtils.isWhatsAppInstalled for the application context on every call, so it passes
 * exactly when the installed condition fails.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ApplicationContext
import com.velralia.core.utils.PackageUtils

class WhatsAppNotInstalledNotificationDisplayCondition(
    private val context: ApplicationContext
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        return !PackageUtils.isWhatsAppInstalled(context)
    }

}
