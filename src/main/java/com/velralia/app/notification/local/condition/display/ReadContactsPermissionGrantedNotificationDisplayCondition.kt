/*
 * Passes only when the application context holds the READ_CONTACTS runtime permission. The check
 * runs on every call, so if the permission is revoked later, the condition starts failing.
 */
package com.velralia.app.notification.local.condition.display

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.velralia.core.ApplicationContext

class ReadContactsPermissionGrantedNotificationDisplayCondition(
    private val context: ApplicationContext
) : NotificationDisplayCondition {

    override fun isConditionSatisfied(): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

}
