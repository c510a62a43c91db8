package com.velralia.app.stories

import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.perf.FirebasePerformance
import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.app.data.repositories.UserAgentApplicationRepository
import com.velralia.app.performance.FirebasePerformanceService
import com.velralia.app.remoteconfig.RemoteConfigModule
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.StickerShareService
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.analytics.CurrentScreenAnalytics
import com.velralia.core.data.SessionTokenRepository
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.ShareImageIntentRepository
import com.velralia.core.data.repository.StickerImageAnalytics
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StickerSearchTfIdfHelper
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.data.repository.WordnetSynsRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.emoji.EmojiUtils
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingPaywall
import com.velralia.core.monetization.Paywall
import com.velralia.core.monetization.PremiumProduct
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.MirrorNetworkServiceFactory
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.progress.ProgressBarManager
import com.velralia.feature.backgroundselector.BackgroundSelectorModule
import com.velralia.mira.Mira
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.OneSignalSender
import com.velralia.stubserver.MirrorStubServer
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bindConstant
import org.kodein.di.bindInstance
import org.kodein.di.bindSingleton
import org.kodein.di.instance

/**
 * The application of the stories tests: the stories and background selector modules with the
 * services they look up, the network against the server stand-in on loopback, billing unpaid.
 */
class StoriesTestApplication : Application(), DIAware {

    val server: MirrorStubServer = MirrorStubServer().start()

    val events = mutableListOf<String>()

    override val di: DI by DI.lazy {
        import(RemoteConfigModule.DIModule)
        import(BackgroundSelectorModule)
        bindInstance { ApplicationContext(this@StoriesTestApplication) }
        bindInstance<Json> { MirrorJsonFactory.json }
        bindSingleton { ProfileStorage(this@StoriesTestApplication, false) }
        bindSingleton { RemoteConfigRepository(instance(), instance(), instance(), false) }
        bindSingleton { PermissionRequestsManager() }
        bindConstant(tag = "fileProviderAuthority") { "com.velralia.app.fileprovider" }
        bindSingleton { mirrorApiRepository(instance(), instance()) }
        bindSingleton<BillingRepository> { UnpaidBillingRepository() }
        bindSingleton { ErrorDialogManager(object : HumanReadableErrorMessageRepository {
            override fun getMessage(t: Throwable) = t.toString()
        }) }
        bindSingleton { mira() }
        bindSingleton { CurrentScreenAnalytics(emptyList()) }
        import(StoriesModule.DIModule)
        bindSingleton { StoriesModule(instance()) }
        bindSingleton { ProgressBarManager() }
        bindSingleton { EmotionsRepository() }
        bindSingleton { StickerPathRepository(this@StoriesTestApplication, instance()) }
        bindSingleton {
            val download = StickerDownloadService(
                StickerImageDownloadService(UserAgentApplicationRepository()), instance(), instance(),
                StickerImageUrlRepository(StickerImageUrlTemplateRepository(this@StoriesTestApplication))
            )
            StickerImageRepository(download, instance(), StickerImageAnalytics(instance(), instance()), instance())
        }
        bindSingleton { ShareImageIntentRepository(instance(), shareToNowhere(), instance(), instance("fileProviderAuthority")) }
        bindSingleton { stickerRepository(instance(), instance(), instance(), instance()) }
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

    private fun mirrorApiRepository(context: ApplicationContext, profileStorage: ProfileStorage): MirrorApiRepository {
        val endpoint = object : ApiEndpointRepository {
            override val apiEndpoint = server.url
        }
        val deviceIdProvider = object : AmplitudeDeviceIdProvider {
            override suspend fun deviceId() = "device-1"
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

    private fun stickerRepository(
        context: ApplicationContext, api: MirrorApiRepository, profileStorage: ProfileStorage, remoteConfig: RemoteConfigRepository
    ): StickerRepository {
        val db = Room.inMemoryDatabaseBuilder(this, MirrorDatabase::class.java).build()
        val templates = StickerImageUrlTemplateRepository(this)
        val banner = MonetizationBannerAnimeFaceRepository(context, profileStorage, api, remoteConfig)
        val fetcher = RemoteDataFetcher(
            context, db, api, templates, FirebasePerformanceService(FirebasePerformance.getInstance()), profileStorage,
            remoteConfig, banner, FaceIconUrlRepository(remoteConfig, StickerImageUrlRepository(templates))
        )
        val emojiSort = EmojiSortRepository(fetcher)
        val faces = FaceRepository(db, api, fetcher, profileStorage, banner)
        val emojis = EmojiRepository(db, StickerPathRepository(this, profileStorage), context, remoteConfig, emojiSort)
        val suggestions = EmojiSuggestionsRepository(db, emojiSort, faces, EmojiUtils(this))
        val categories = CategoryRepository(db, LocaleRepository(profileStorage))
        val search = StickerSearchTfIdfHelper(
            WordnetSynsRepository(resources), suggestions, SuggestionRepository(db, categories), emojis
        )
        return StickerRepository(faces, emojis, suggestions, categories, remoteConfig, search)
    }

    /** The device's gallery is not written in these tests. */
    private fun shareToNowhere() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StickerShareService::class.java)) { _, _, _ ->
        Unit
    } as StickerShareService

    private fun mira(): Mira {
        val amplitude = object : AmplitudeSender {
            override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {
                events += "$eventType $eventProperties"
            }

            override fun sendUserProperties(userProperties: Map<String, Any?>) = Unit
        }
        val oneSignal = object : OneSignalSender {
            override fun sendUserProperties(userProperties: Map<String, Any?>) = Unit
        }
        return Mira(MiraConfiguration.Builder(amplitudeSender = amplitude, oneSignalSender = oneSignal).build())
    }

    /** No purchase is made in these tests: premium stays off. */
    private class UnpaidBillingRepository : BillingRepository {
        override val hasPremiumStateFlow = MutableStateFlow(false)
        override suspend fun getPaywallWithId(id: String): Paywall = error("no paywall")
        override suspend fun getMonetizationOnboardingPaywall(): MonetizationOnboardingPaywall? = null
        override fun logShowPaywall(paywall: Paywall) = Unit
        override suspend fun makePurchase(activity: android.app.Activity, product: PremiumProduct) = error("no purchase")
    }
}

/**
 * The device's media store: the images a test puts there, one table per collection.
 */
class TestMediaProvider : ContentProvider() {

    private val rows = mutableMapOf<String, MutableList<Long>>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val ids = rows.getOrPut(uri.path!!) { mutableListOf() }
        val id = (rows.values.sumOf { it.size } + 1).toLong()
        ids += id
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Images.Media._ID)).apply {
            rows[uri.path!!].orEmpty().forEach { addRow(arrayOf(it)) }
        }

    override fun getType(uri: Uri): String = "image/png"

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
}
