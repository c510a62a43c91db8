package com.velralia.app.gdpr

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.velralia.app.remoteconfig.RemoteConfigModule
import com.velralia.core.ActivityNavigator
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.CurrentScreenAnalytics
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.OneSignalSender
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bindSingleton
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.TermsTextModule

/** Holds the DI that the GDPR screen finds as its closest. */
class GdprHostFragment(override val di: DI) : Fragment(), DIAware

/**
 * The GDPR screen: its submit button stores the consent and tells the screen that opened it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GdprV2FragmentTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val events = mutableListOf<String>()

    init {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
            )
        }
    }

    private val di = DI {
        import(GdprModule.DIModule)
        import(TermsTextModule)
        import(RemoteConfigModule.DIModule)
        bindSingleton { ApplicationContext(context) }
        bindSingleton { StringRepository(context) }
        bindSingleton { ActivityNavigator() }
        bindSingleton { CurrentScreenAnalytics(emptyList()) }
        bindSingleton { ProfileStorage(context, false) }
        bindSingleton { RemoteConfigRepository(Json { ignoreUnknownKeys = true }, instance(), instance(), false) }
        bindSingleton {
            val amplitude = object : AmplitudeSender {
                override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
                    events += eventType
                }

                override fun sendUserProperties(userProperties: Map<String, Any?>) = Unit
            }
            val oneSignal = object : OneSignalSender {
                override fun sendUserProperties(userProperties: Map<String, Any?>) = Unit
            }
            Mira(MiraConfiguration.Builder(amplitudeSender = amplitude, oneSignalSender = oneSignal).build())
        }
    }

    @Test
    fun submitStoresTheConsentAndReachesTheCaller() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = GdprHostFragment(di)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()

        val fragment = di.direct.instance<GdprApi>().createGdprFragment()
        var accepted = 0
        host.childFragmentManager.setFragmentResultListener(GdprV2Fragment.REQUEST_KEY_ACCEPT, host) { _, _ -> accepted++ }
        host.childFragmentManager.beginTransaction().add(fragment, "gdpr").commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(di.direct.instance<ProfileStorage>().isGdprAccepted)
        fragment.requireView().findViewById<View>(R.id.buttonSubmit).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(di.direct.instance<ProfileStorage>().isGdprAccepted)
        assertFalse(di.direct.instance<GdprRepository>().shouldAcceptGdpr)
        assertEquals(1, accepted)
        assertEquals(listOf("gdpr_screen_opened", "gdpr_submit_button_clicked"), events.filter { it.startsWith("gdpr") })
    }
}
