/*
 * Delegates to PackageUtils.isWhatsAppInstalled with the application context on every call, and
 * passes when that helper returns true.
 */
package com.velralia.app.notification.local.condition.display

import com.velralia.core.ApplicationContext
import com.velralia.core.utils.PackageUtils

class WhatsAppInstalledNotificationDisplayCondition(
    private val context: ApplicationContext
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        return PackageUtils.isWhatsAppInstalled(context)
    }

}
