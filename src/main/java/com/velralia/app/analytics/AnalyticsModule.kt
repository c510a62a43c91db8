/*
 * Registers a Kodein module that supplies one shared FirebaseAnalytics instance, built from the
 * injected Context, and serves it to the app as the AnalyticsService implementation.
 */
package com.velralia.app.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.velralia.core.AnalyticsService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

class AnalyticsModule {
    companion object {
        val DIModule = DI.Module("FirebaseAnalytics") {
            bind<FirebaseAnalytics>() with singleton {
                FirebaseAnalytics.getInstance(instance<Context>())
            }

            bind<AnalyticsService>() with singleton {
                // instance() resolves to the FirebaseAnalytics singleton bound above.
                FirebaseAnalyticsService(instance())
            }
        }
    }
}
