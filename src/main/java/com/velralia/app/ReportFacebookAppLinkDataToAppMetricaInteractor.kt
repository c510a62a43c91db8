package com.velralia.app

import android.app.Activity

import com.facebook.applinks.AppLinkData
import com.velralia.core.ApplicationContext

import io.appmetrica.analytics.AppMetrica

/**
 * The let result is Unit, so the method returns false only when there is no app link data or no
 * target URI.
 */
class ReportFacebookAppLinkDataToAppMetricaInteractor(
    private val context: ApplicationContext
) {
    /** Reports the app link's target URI as an app open; returns whether one was found. */
    fun reportAppLinkData(activity: Activity): Boolean = AppLinkData.createFromActivity(activity)
        ?.targetUri
        ?.let { uri ->
            AppMetrica.reportAppOpen(uri.toString())
        } != null
}
