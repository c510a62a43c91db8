/*
 * Holds one local onboarding notification's id, its title and text string resources, an optional
 * large-icon emotion and the Uri it opens.
 */
package com.velralia.app.notification.local

import android.net.Uri
import androidx.annotation.StringRes

data class LocalOnboardingNotificationData(
    val id: String,
    @StringRes val contentTitleStringRes: Int,
    @StringRes val contextTextStringRes: Int,
    val largeIconEmotion: String?,
    val contentUri: Uri
)
