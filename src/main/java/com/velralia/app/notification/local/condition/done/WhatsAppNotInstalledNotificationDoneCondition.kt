/*
 * Inverts the WhatsApp-installed check in PackageUtils, so the condition is met only while that
 * check returns false; the check runs again on every call.
 */
package com.velralia.app.notification.local.condition.done

import com.velralia.core.ApplicationContext
import com.velralia.core.utils.PackageUtils

class WhatsAppNotInstalledNotificationDoneCondition(
    private val context: ApplicationContext
) : NotificationDoneCondition {

    override fun isConditionSatisfied(): Boolean {
        return !PackageUtils.isWhatsAppInstalled(context)
    }
}
