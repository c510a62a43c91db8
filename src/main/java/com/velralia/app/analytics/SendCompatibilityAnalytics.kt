/*
 * Sends device compatibility analytics in a fixed order: camera-facing data first, then the stored
 * profile id, then whether WhatsApp is installed.
 */
package com.velralia.app.analytics

import android.content.Context
import com.velralia.app.utils.CameraFacingAnalyticsUtils
import com.velralia.core.ProfileStorage
import com.velralia.core.utils.PackageUtils

internal suspend fun sendCompatibilityAnalytics(
    profileStorage: ProfileStorage,
    context: Context,
) {
    CameraFacingAnalyticsUtils.sendCameraFacingAnalytics()
    MirrorAnalytics.setProfileId(profileStorage.profileId)
    // The WhatsApp check uses the Context that the caller passes in.
    MirrorAnalytics.setWhatsAppInstalled(PackageUtils.isWhatsAppInstalled(context))
}
