/*
 * Returns the device UID from the AppsFlyer SDK singleton, or null if the SDK supplies none.
 */
package com.velralia.app.analytics

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.velralia.core.ApplicationContext
import com.velralia.core.analytics.AppsFlyerUIDProvider

class AppsFlyerUIDProviderImpl(private val context: ApplicationContext) : AppsFlyerUIDProvider {
    override fun getUID(): String? {
        // The cast requires ApplicationContext to be an Android Context at runtime.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context as Context)
    }
}
