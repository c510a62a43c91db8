package com.velralia.app.main

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.velralia.app.ActivityNavigatorFactory
import com.velralia.app.InitialScreenUseCaseProvider
import com.velralia.app.IntentActionViewUseCaseProvider
import com.velralia.app.ProfileStorageFactory
import com.velralia.core.ActivityNavigator
import com.velralia.core.DiTag
import com.velralia.core.ProfileStorage
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.OneSignalSender
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindConstant
import org.kodein.di.bindInstance
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The first screen that MainActivity shows comes from InitialScreenUseCase through ActivityNavigator:
 * the first-face onboarding until the profile holds faces and a session, the main screen (with the
 * deep link of a VIEW intent) after. The use cases are built by their own builders.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartRoutingTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val events = mutableListOf<String>()

    private val di = DI {
        bindInstance<Context> { context }
        @Suppress("DEPRECATION")
        bindConstant(tag = DiTag.IS_OBLIK) { false }
        bind<ProfileStorage>() with singleton { ProfileStorageFactory(this) }
        bind<ActivityNavigator>() with singleton { ActivityNavigatorFactory(this) }
        bind<Mira>() with singleton {
            val amplitude = object : AmplitudeSender {
                override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
                    events += "$eventType $eventProperties"
                }

                override fun sendUserProperties(userProperties: Map<String, Any?>) = Unit
            }
            val oneSignal = object : OneSignalSender {
                override fun sendUserProperties(userProperties: Map<String, Any?>) = Unit
            }
            Mira(MiraConfiguration.Builder(amplitudeSender = amplitude, oneSignalSender = oneSignal).build())
        }
        bind<InitialScreenUseCase>() with provider { InitialScreenUseCaseProvider(this) }
        bind<IntentActionViewUseCase>() with provider { IntentActionViewUseCaseProvider(this) }
    }.direct

    private val deeplink = Uri.parse("mirror://stickerPacks")

    private fun nextEvent() = runBlocking { di.instance<ActivityNavigator>().eventsFlow.first() }

    private fun viewIntent() = Intent(Intent.ACTION_VIEW, deeplink).putExtra("notification_id", "n1")

    @Test
    fun withoutFacesAndSessionTheStartIsTheOnboardingAndTheDeepLinkIsDropped() {
        di.instance<ProfileStorage>().hasEmojis = true

        di.instance<IntentActionViewUseCase>().handleIntent(viewIntent())

        assertEquals(ActivityNavigator.Event.NavigateToStartup, nextEvent())
    }

    @Test
    fun withFacesAndSessionAViewIntentOpensTheMainScreenAtItsDeepLink() {
        di.instance<ProfileStorage>().apply {
            hasEmojis = true
            sessionToken = "token"
        }

        di.instance<IntentActionViewUseCase>().handleIntent(viewIntent())

        assertEquals(ActivityNavigator.Event.NavigateToMain(false, deeplink), nextEvent())
        assertTrue(events.single(), events.single().startsWith("local_push_opened"))
    }
}
