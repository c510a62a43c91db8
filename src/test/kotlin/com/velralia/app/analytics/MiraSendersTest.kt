package com.velralia.app.analytics

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.amplitude.api.Amplitude
import com.google.firebase.analytics.FirebaseAnalytics
import com.onesignal.OneSignal
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.onesignal.OneSignalModule
import com.velralia.core.analytics.mira.AnalyticsServiceSender
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import io.appmetrica.analytics.AppMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Mira's events and user properties reach the SDK behind each sender that the configuration
 * enables: Amplitude, Firebase and AppMetrica take events; those and OneSignal take user properties.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MiraSendersTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private val di = DI {
        bindInstance<Context> { context }
        import(AmplitudeModule.DIModule)
        import(OneSignalModule.DIModule)
        import(AnalyticsModule.DIModule)
    }

    // Configured as moduleMira (app/KodeinModules.kt) configures it.
    private val mira = Mira(
        MiraConfiguration.Builder(
            amplitudeSender = di.direct.instance(),
            oneSignalSender = di.direct.instance()
        )
            .setFirebaseSender(sender = AnalyticsServiceSender(di.direct.instance()))
            .setYandexMetricaSender(sender = AppMetricaSender())
            .build()
    )

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    @Test
    fun eventArrivesWithItsPropertiesAtEachEventSdk() {
        mira.logEventLocalPushOpened("push-7")

        val amplitudeEvent = Amplitude.getInstance().events.last()
        assertEquals("local_push_opened", amplitudeEvent.eventType)
        assertEquals("push-7", amplitudeEvent.eventProperties?.getString("notification_id"))

        val firebaseEvent = firebaseAnalytics.loggedEvents.last()
        assertEquals("local_push_opened", firebaseEvent.name)
        assertEquals("push-7", firebaseEvent.params?.getString("notification_id"))

        assertEquals(
            AppMetrica.Event("local_push_opened", mapOf("notification_id" to "push-7")),
            AppMetrica.events.last()
        )
    }

    @Test
    fun userPropertyArrivesAtEachSdkAndNullClearsTheOneSignalTag() {
        mira.facesCount = 3

        assertEquals(3, Amplitude.getInstance().userProperties.get("faces_count"))
        assertEquals("3", OneSignal.user.getTags()["faces_count"])
        assertEquals("3", firebaseAnalytics.userProperties["faces_count"])
        assertEquals(3.0, AppMetrica.userProfileAttributes["faces_count"])

        mira.facesCount = null

        assertFalse(OneSignal.user.getTags().containsKey("faces_count"))
        assertFalse(firebaseAnalytics.userProperties.containsKey("faces_count"))
    }
}
