/*
 * Startup initializer that looks up the FaceAnalyticsService in the closest Kodein container for
 * the context and starts it.
 */
package com.velralia.app

import android.content.Context
import com.velralia.app.analytics.FaceAnalyticsService
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class FaceAnalyticsInitializer : InitializerWithoutDependencies<Unit>() {
    override fun create(context: Context) {
        val di by closestDI(context)
        // Lazy delegate: the service is resolved only when it is first read by the start() call
        // below.
        val serviceFaceAnalytics by di.instance<FaceAnalyticsService>()
        serviceFaceAnalytics.start()
    }
}
