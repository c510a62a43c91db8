/*
 * Resolves CrashlyticsService from the started app's container, logs a line and records an
 * exception through it, then reads both back from the FirebaseCrashlytics singleton along with its
 * collection flag.
 */
package com.velralia.app.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velralia.core.CrashlyticsService
import com.velralia.testing.AppStart
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/** The container's CrashlyticsService turns collection on and hands its reports to Crashlytics. */
@RunWith(RobolectricTestRunner::class)
class CrashlyticsModuleTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun reportsReachCrashlyticsWithCollectionOn() {
        val service = start.di.instance<CrashlyticsService>()
        val error = IllegalStateException("report")

        service.log("before the error")
        service.recordException(error)

        // Read from the shared singleton, so the checks pass only where the service reported
        // there.
        val crashlytics = FirebaseCrashlytics.getInstance()
        assertTrue(crashlytics.isCrashlyticsCollectionEnabled)
        assertTrue("before the error" in crashlytics.logs)
        assertTrue(error in crashlytics.recordedExceptions)
    }
}
