package com.velralia.app.feature

import android.app.Application
import android.content.res.Resources
import android.view.inputmethod.InputMethodManager
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.perf.FirebasePerformance
import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.app.data.repositories.UserAgentApplicationRepository
import com.velralia.app.performance.FirebasePerformanceService
import com.velralia.app.remoteconfig.RemoteConfigModule
import com.velralia.app.stickerconstructor.StickerConstructorModule
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.SessionTokenRepository
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.MirrorNetworkServiceFactory
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.remoteconfig.RemoteConfigService
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.OneSignalSender
import com.velralia.stubserver.MirrorStubServer
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bindInstance
import org.kodein.di.bindSingleton
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * The application of the hub feature tests: the user's faces in a database in memory, the network
 * against the server stand-in on loopback, and the services the feature screens look up.
 */
class HubTestApplication : Application(), DIAware {

    val server: MirrorStubServer = MirrorStubServer().start()

    override val di: DI by DI.lazy {
        import(StickerConstructorModule)
        bindInstance { ApplicationContext(this@HubTestApplication) }
        bindInstance<Resources> { resources }
        bindInstance { getSystemService(InputMethodManager::class.java) }
        bindSingleton { ProfileStorage(this@HubTestApplication, false) }
        bindSingleton { Room.inMemoryDatabaseBuilder(this@HubTestApplication, MirrorDatabase::class.java).build() }
        bindSingleton { mirrorApiRepository(instance(), instance()) }
        bindSingleton {
            val service = DI { import(RemoteConfigModule.DIModule) }.direct.instance<RemoteConfigService>()
            RemoteConfigRepository(MirrorJsonFactory.json, service, instance(), false)
        }
        bindSingleton { faceRepository(instance(), instance(), instance(), instance(), instance()) }
        bindSingleton { StickerPathRepository(instance(), instance()) }
        bindSingleton { ErrorDialogManager(object : HumanReadableErrorMessageRepository {
            override fun getMessage(t: Throwable) = t.toString()
        }) }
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
    }

    override fun onCreate() {
        super.onCreate()
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(
                this,
                FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
            )
        }
    }

    override fun onTerminate() {
        server.stop()
        super.onTerminate()
    }

    private fun mirrorApiRepository(context: ApplicationContext, profileStorage: ProfileStorage): MirrorApiRepository {
        val endpoint = object : ApiEndpointRepository {
            override val apiEndpoint = server.url
        }
        val deviceIdProvider = object : AmplitudeDeviceIdProvider {
            override suspend fun deviceId() = "device-hub"
        }
        val userAgent = UserAgentApplicationRepository()
        val service = MirrorNetworkServiceFactory(
            isDevelopment = false,
            context = context,
            apiEndpointRepository = endpoint,
            sessionTokenRepository = SessionTokenRepository(endpoint, userAgent, deviceIdProvider, profileStorage),
            userAgentRepository = userAgent,
        ).mirrorNetworkService()
        return MirrorApiRepository(MirrorJsonFactory.json, service, deviceIdProvider, DisplayDensityRepositoryImpl(context))
    }

    private fun faceRepository(
        context: ApplicationContext,
        db: MirrorDatabase,
        api: MirrorApiRepository,
        profileStorage: ProfileStorage,
        remoteConfig: RemoteConfigRepository
    ): FaceRepository {
        val templates = StickerImageUrlTemplateRepository(context)
        val bannerAnimeFace = MonetizationBannerAnimeFaceRepository(context, profileStorage, api, remoteConfig)
        val fetcher = RemoteDataFetcher(
            context, db, api, templates, FirebasePerformanceService(FirebasePerformance.getInstance()), profileStorage,
            remoteConfig, bannerAnimeFace, FaceIconUrlRepository(remoteConfig, StickerImageUrlRepository(templates))
        )
        return FaceRepository(db, api, fetcher, profileStorage, bannerAnimeFace)
    }
}
