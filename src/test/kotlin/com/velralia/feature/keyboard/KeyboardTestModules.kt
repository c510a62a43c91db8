package com.velralia.feature.keyboard

import android.app.Application
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.velralia.app.AnalyticsServiceCurrentScreenSenderBinding
import com.velralia.app.CurrentScreenAnalyticsBinding
import com.velralia.app.analytics.AnalyticsModule
import com.velralia.app.analytics.AnalyticsServiceCurrentScreenSender
import com.velralia.core.analytics.CurrentScreenAnalytics
import com.velralia.app.ApiEndpointRepositoryBinding
import com.velralia.app.ApplicationContextFactory
import com.velralia.app.DisplayDensityRepositoryImplProvider
import com.velralia.app.ErrorDialogManagerFactory
import com.velralia.app.FaceIconUrlRepositoryProvider
import com.velralia.app.FaceRepositoryBinding
import com.velralia.app.HumanReadableErrorMessageRepositoryBinding
import com.velralia.app.InputMethodManagerFactory
import com.velralia.app.JsonBinding
import com.velralia.app.LocaleRepositoryFactory
import com.velralia.app.MirrorApiRepositoryBinding
import com.velralia.app.MirrorNetworkServiceFactoryProvider
import com.velralia.app.MirrorNetworkServiceProvider
import com.velralia.app.MonetizationBannerAnimeFaceRepositorySingleton
import com.velralia.app.ProfileStorageFactory
import com.velralia.app.RemoteConfigRepositoryFactory
import com.velralia.app.RemoteDataFetcherSingleton
import com.velralia.app.SessionTokenRepositoryFactory
import com.velralia.app.StickerImageUrlRepositoryFactory
import com.velralia.app.StickerImageUrlTemplateRepositoryProvider
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.app.UserAgentApplicationRepositoryBinding
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.app.performance.PerformanceModule
import com.velralia.app.remoteconfig.RemoteConfigModule
import com.velralia.core.ApplicationContext
import com.velralia.core.DiTag
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.OneSignalSender
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindConstant
import org.kodein.di.bindInstance
import org.kodein.di.singleton

/**
 * The application bindings that the keyboard's screens and input method reach, each built by the
 * app's own builder as moduleCommon binds it, over an in-memory database; Mira's events go to
 * [events].
 */
fun keyboardTestModule(app: Application, events: MutableList<String>) = DI.Module("KeyboardTest") {
    if (FirebaseApp.getApps(app).isEmpty()) {
        FirebaseApp.initializeApp(
            app,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
        )
    }
    import(RemoteConfigModule.DIModule)
    import(PerformanceModule.DIModule)
    import(AnalyticsModule.DIModule)

    bindInstance<Context> { app }
    bind<ApplicationContext>() with singleton { ApplicationContextFactory(app)(this) }
    bind<InputMethodManager>() with singleton { InputMethodManagerFactory(this) }
    bind<Json>() with singleton { JsonBinding()(this) }
    bindConstant(tag = "isDevelopment") { false }
    @Suppress("DEPRECATION")
    bindConstant(tag = DiTag.IS_OBLIK) { false }
    bind<MirrorDatabase>() with singleton {
        Room.inMemoryDatabaseBuilder(app, MirrorDatabase::class.java).allowMainThreadQueries().build()
    }
    bind<ProfileStorage>() with singleton { ProfileStorageFactory(this) }
    bind<AmplitudeDeviceIdProvider>() with singleton {
        object : AmplitudeDeviceIdProvider {
            override suspend fun deviceId() = "device-1"
        }
    }
    bind<com.velralia.core.data.repository.ApiEndpointRepository>() with singleton { ApiEndpointRepositoryBinding()(this) }
    bind<com.velralia.core.data.repository.DisplayDensityRepository>() with singleton { DisplayDensityRepositoryImplProvider(this) }
    bind<com.velralia.core.network.MirrorApiRepository>() with singleton { MirrorApiRepositoryBinding(this) }
    bind<com.velralia.core.network.MirrorNetworkServiceFactory>() with singleton { MirrorNetworkServiceFactoryProvider(this) }
    bind<com.velralia.core.network.service.MirrorNetworkService>() with singleton { MirrorNetworkServiceProvider(this) }
    bind<com.velralia.core.data.SessionTokenRepository>() with singleton { SessionTokenRepositoryFactory(this) }
    bind<com.velralia.core.data.repository.UserAgentRepository>() with singleton { UserAgentApplicationRepositoryBinding(this) }
    bind<MonetizationBannerAnimeFaceRepository>() with singleton { MonetizationBannerAnimeFaceRepositorySingleton(this) }
    bind<RemoteConfigRepository>() with singleton { RemoteConfigRepositoryFactory(this) }
    bind<com.velralia.core.network.RemoteDataFetcher>() with singleton { RemoteDataFetcherSingleton(this) }
    bind<StickerImageUrlTemplateRepository>() with singleton { StickerImageUrlTemplateRepositoryProvider(this) }
    bind<StickerImageUrlRepository>() with singleton { StickerImageUrlRepositoryFactory(directDI) }
    bind<FaceIconUrlRepository>() with singleton { FaceIconUrlRepositoryProvider(this) }
    bind<FaceRepository>() with singleton { FaceRepositoryBinding(this) }
    bind<LocaleRepository>() with singleton { LocaleRepositoryFactory(this) }
    bind<HumanReadableErrorMessageRepository>() with singleton { HumanReadableErrorMessageRepositoryBinding(this) }
    bind<ErrorDialogManager>() with singleton { ErrorDialogManagerFactory(this) }
    bind<AnalyticsServiceCurrentScreenSender>() with singleton { AnalyticsServiceCurrentScreenSenderBinding(this) }
    bind<CurrentScreenAnalytics>() with singleton { CurrentScreenAnalyticsBinding(this) }
    bind<Mira>() with singleton {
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
