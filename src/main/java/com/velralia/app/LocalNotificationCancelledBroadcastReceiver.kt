/*
 * Handles a broadcast by logging a local-push-cancelled analytics event with the intent's
 * notification_id string extra, which is null when the extra is absent.
 */
package com.velralia.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.velralia.app.analytics.MirrorAnalytics

class LocalNotificationCancelledBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val notificationId = intent.getStringExtra("notification_id")
        MirrorAnalytics.logEventLocalPushCancelled(notificationId)
    }

    companion object {
        val REQUEST_CODE_LOCAL_NOTIFICATION_SHARE_PLEASE_DELETE = 1
    }
}
