/*
 * Handles the broadcast for a cancelled local notification and logs the cancellation with that
 * notification's id through Mira, which it resolves from the nearest DI container.
 */
package com.velralia.app.notification.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.velralia.mira.Mira
import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class LocalNotificationCancelledBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Intents without this extra are ignored.
        val notificationId = intent.getStringExtra("notification_id") ?: return

        val di: DI by closestDI(context)
        val mira: Mira by di.instance()
        mira.logEventLocalPushCancelled(notificationId)
    }
}
