/*
 * Handles a view intent: when it carries a data URI, it logs a local push open if a
 * notification_id extra is present and then navigates with that URI; without data it navigates
 * with no deep link.
 */
package com.velralia.app.main

import android.content.Intent
import com.velralia.mira.Mira

class IntentActionViewUseCase(
    private val useCaseInitialScreen: InitialScreenUseCase,
    private val mira: Mira
) {

    fun handleIntent(intent: Intent) {
        intent.data?.let{
            val notificationId = intent.getStringExtra("notification_id")

            if (notificationId != null) {
                mira.logEventLocalPushOpened(notificationId)
            }

            useCaseInitialScreen.navigateToInitialScreen(it)
        } ?: run {
            useCaseInitialScreen.navigateToInitialScreen()
        }
    }

}
