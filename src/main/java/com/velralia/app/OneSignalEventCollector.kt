package com.velralia.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.velralia.app.activities.MainActivity
import com.velralia.app.onesignal.OneSignalModule
import kotlinx.coroutines.flow.FlowCollector

/**
 * Opens what a tapped push names. A launch URL in the app's deep-link scheme, or one that the main
 * navigation routes, opens MainActivity with it; any other launch URL opens in the browser. A push
 * without a launch URL opens MainActivity. Received pushes need nothing from the app.
 */
internal class OneSignalEventCollector(
    private val mirrorApplication: MirrorApplication,
    private val context: Context,
    private val deeplinkScheme: String
) : FlowCollector<OneSignalModule.Event> {

    override suspend fun emit(value: OneSignalModule.Event) {
        when (value) {
            is OneSignalModule.Event.NotificationReceived -> Unit

            is OneSignalModule.Event.NotificationOpenedWithLaunchUrl -> {
                val uri = Uri.parse(value.launchUrl)

                if (uri.scheme == deeplinkScheme || mirrorApplication.mainNavigationInteractor.hasMatch(uri)) {
                    start(Intent(Intent.ACTION_VIEW, uri, context, MainActivity::class.java))
                } else {
                    start(Intent(Intent.ACTION_VIEW, uri))
                }
            }

            is OneSignalModule.Event.NotificationOpenedWithLaunchAdditionalData ->
                start(Intent(Intent.ACTION_MAIN, null, context, MainActivity::class.java))
        }
    }

    private fun start(intent: Intent) {
        // The application context is no activity, so the intent needs a task of its own.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
