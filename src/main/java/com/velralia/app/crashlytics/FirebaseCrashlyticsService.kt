/*
 * Adapter that forwards CrashlyticsService calls for exceptions, the user id and log messages
 * straight to FirebaseCrashlytics.
 */
package com.velralia.app.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velralia.core.CrashlyticsService

class FirebaseCrashlyticsService(
        private val firebaseCrashlytics: FirebaseCrashlytics
) : CrashlyticsService {

    /**
     * Collection is switched on whenever the service is constructed, so resolving it from DI
     * enables crash reporting.
     */
    init {
        firebaseCrashlytics.isCrashlyticsCollectionEnabled = true
    }

    override fun recordException(t: Throwable) {
        firebaseCrashlytics.recordException(t)
    }

    override fun setUserId(userId: String) {
        firebaseCrashlytics.setUserId(userId)
    }

    override fun log(message: String) {
        firebaseCrashlytics.log(message)
    }
}
