package com.velralia.app.crashlytics

import android.app.Application
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velralia.core.CrashlyticsService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The CrashlyticsService of CrashlyticsModule turns collection on and hands its reports to Crashlytics. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashlyticsModuleTest {

    @Test
    fun reportsReachCrashlyticsWithCollectionOn() {
        val service = DI { import(CrashlyticsModule.DIModule) }.direct.instance<CrashlyticsService>()
        val error = IllegalStateException("report")

        service.log("before the error")
        service.recordException(error)

        val crashlytics = FirebaseCrashlytics.getInstance()
        assertTrue(crashlytics.isCrashlyticsCollectionEnabled)
        assertTrue("before the error" in crashlytics.logs)
        assertTrue(error in crashlytics.recordedExceptions)
    }
}
