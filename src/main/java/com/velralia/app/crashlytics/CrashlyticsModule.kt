/*
 * Kodein module that exposes crash reporting as CrashlyticsService, backed by FirebaseCrashlytics.
 */
package com.velralia.app.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velralia.core.CrashlyticsService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

class CrashlyticsModule {

    companion object {
        val DIModule = DI.Module("Crashlytics") {
            // getInstance() runs when the module body runs, not on first lookup; the singleton
            // below is created only once, when first requested.
            bind<FirebaseCrashlytics>() with instance(FirebaseCrashlytics.getInstance())
            bind<CrashlyticsService>() with singleton {
                val firebaseCrashlytics = instance<FirebaseCrashlytics>()
                FirebaseCrashlyticsService(firebaseCrashlytics)
            }
        }
    }
}
