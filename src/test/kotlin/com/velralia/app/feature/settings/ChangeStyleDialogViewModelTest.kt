package com.velralia.app.feature.settings

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.velralia.app.remoteconfig.RemoteConfigModule
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.OneSignalSender
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bindSingleton
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The face style picked in settings is stored and goes out to the screens that show stickers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChangeStyleDialogViewModelTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    init {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
            )
        }
    }

    private val di = DI {
        import(SettingsModule)
        import(RemoteConfigModule.DIModule)
        bindSingleton { ProfileStorage(context, false) }
        bindSingleton { RemoteConfigRepository(Json { ignoreUnknownKeys = true }, instance(), instance(), false) }
        bindSingleton {
            Mira(MiraConfiguration.Builder(
                amplitudeSender = object : AmplitudeSender {
                    override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) = Unit
                    override fun sendUserProperties(userProperties: Map<String, Any?>) = Unit
                },
                oneSignalSender = object : OneSignalSender {
                    override fun sendUserProperties(userProperties: Map<String, Any?>) = Unit
                },
            ).build())
        }
    }.direct

    @Test
    fun aPickedStyleIsStoredAndSentToTheSettingsReceiver() = runBlocking {
        val event = async(start = CoroutineStart.UNDISPATCHED) {
            di.instance<SettingsEventsReceiver>().eventsSharedFlow.first()
        }

        di.instance<ChangeStyleDialogViewModel>().selectFaceStyle(FaceStyle.ANIME)

        assertEquals(SettingsEvent.ChangeFaceStyle(FaceStyle.ANIME), event.await())
        assertEquals(FaceStyle.ANIME, di.instance<ProfileStorage>().faceStyle)
    }
}
