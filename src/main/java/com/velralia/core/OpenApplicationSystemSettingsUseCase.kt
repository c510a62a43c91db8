package com.velralia.core

import android.content.Intent

/**
 * Opens this application's page in the system settings, where the user can grant a permission
 * the dialog may no longer ask for.
 */
class OpenApplicationSystemSettingsUseCase(private val context: ApplicationContext) {
    fun openApplicationSystemSettings() {
        context.startActivity(
            IntentUtils.createShowApplicationSystemSettingsIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
