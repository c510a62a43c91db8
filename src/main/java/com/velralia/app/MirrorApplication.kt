/*
 * Sets up the application process: it builds one lazily created Kodein container from many feature
 * modules, decides in attachBaseContext whether this is the main process, and then runs a fixed
 * startup sequence in onCreate. Secondary processes only activate AppMetrica and stop there. The
 * main process initialises Firebase first, then logging, the security provider, AppMetrica, the
 * notification channel, Glide's sticker loader, the startup components and OneSignal. The class
 * also serves as Coil's singleton image loader factory, taking its fetchers and keyer from the
 * same container.
 */
package com.velralia.app

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Process
import androidx.startup.AppInitializer
import co.touchlab.kermit.LogcatWriter
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import co.touchlab.kermit.crashlytics.CrashlyticsLogWriter
import coil3.ComponentRegistry
import coil3.ImageLoader
import coil3.SingletonImageLoader
import com.bumptech.glide.Glide
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.analytics.AnalyticsModule
import com.velralia.app.authentication.AuthenticationModule
import com.velralia.app.camera.CameraModule
import com.velralia.app.coil.ShareTargetItemFetcherFactory
import com.velralia.app.coil.StickerFetcherFactory
import com.velralia.app.coil.StickerKeyer
import com.velralia.app.crashlytics.CrashlyticsModule
import com.velralia.app.dynamiclinks.DynamicLinksModule
import com.velralia.app.feature.characterconstructor.CharacterConstructorModule
import com.velralia.app.feature.create.CreateModule
import com.velralia.app.feature.friendmoji.FriendmojisDiModule
import com.velralia.app.feature.settings.SettingsModule
import com.velralia.app.feature.zazzle.zazzleDiModule
import com.velralia.app.fragments.main.MainNavigationInteractor
import com.velralia.app.gdpr.GdprModule
import com.velralia.app.monetization.selnodex.SelnodexModule
import com.velralia.app.onesignal.OneSignalModule
import com.velralia.app.performance.PerformanceModule
import com.velralia.app.remoteconfig.RemoteConfigModule
import com.velralia.app.search.searchStickerDiModule
import com.velralia.app.signup.SignUpModule
import com.velralia.app.stickerconstructor.StickerConstructorModule
import com.velralia.app.stories.StoriesModule
import com.velralia.core.ApplicationContext
import com.velralia.core.data.ShareItem
import com.velralia.core.data.Sticker
import com.velralia.core.glide.StickerModelLoader
import com.velralia.core.kermit.FileDebugLogWriter
import com.velralia.core.timber.DebugFileLoggerProvider
import com.velralia.feature.backgroundselector.BackgroundSelectorModule
import com.velralia.feature.keyboard.keyboardDiModule
import com.velralia.feature.stickerpacks.StickerPacksDiModule
import com.velralia.mira.Mira
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import unnamed.TermsTextModule

class MirrorApplication : PlatformApplication(), SingletonImageLoader.Factory, DIAware {

    /**
     * The block runs only when di is first read, so nothing here is created while the application
     * object is being constructed. moduleCommon is given the application itself, so its bindings
     * can use it as a context.
     */
    override val di by DI.lazy {
        import(moduleMirrorDatabase)

        import(moduleMira)
        import(moduleViewModels)

        import(SignUpModule.DIModule)
        import(OneSignalModule.DIModule)

        import(moduleCommon(this@MirrorApplication))
        import(AmplitudeModule.DIModule)
        import(SelnodexModule.DIModule)
        import(CameraModule.DIModule)
        import(StoriesModule.DIModule)
        import(RemoteConfigModule.DIModule)
        import(CrashlyticsModule.DIModule)
        import(PerformanceModule.DIModule)
        import(DynamicLinksModule.DIModule)
        import(AnalyticsModule.DIModule)
        import(FirebaseAppInitializerModule.DIModule)
        import(AuthenticationModule.DIModule)
        import(zazzleDiModule)
        import(searchStickerDiModule)
        import(StickerPacksDiModule)
        import(FriendmojisDiModule)
        import(PlatformDiModule)
        import(GdprModule.DIModule)
        import(SettingsModule)
        import(StickerConstructorModule)
        import(CreateModule)
        import(TermsTextModule)
        import(BackgroundSelectorModule)
        import(CharacterConstructorModule)
        import(keyboardDiModule)

        import(moduleCoil)
    }

    /**
     * The instance delegates below resolve when they are first read, not at construction. In this
     * file, deeplinkScheme and moduleOneSignal are first read during onCreate in the main process.
     */
    internal val mira by instance<Mira>()

    private val deeplinkScheme by instance<String>(tag = "deeplink_scheme")

    internal val mainNavigationInteractor by instance<MainNavigationInteractor>()

    private val moduleOneSignal by instance<OneSignalModule>()

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the scope or its other
     * children. No code here cancels the scope, so the OneSignal collection can run for as long as
     * the process lives.
     */
    private val coroutineScope = CoroutineScope(
        context = SupervisorJob() + Dispatchers.Default
    )

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // The main process carries the package name; the others (e.g. AppMetrica's) do not.
        val pid = Process.myPid()
        // If runningAppProcesses is null or has no entry for this pid, the left side is null and
        // the comparison is false. The process is then treated as secondary and gets only
        // analytics.
        IS_MAIN_PROCESS = getSystemService(ActivityManager::class.java).runningAppProcesses
            ?.firstOrNull { it.pid == pid }?.processName == packageName
    }

    override fun onCreate() {
        super.onCreate()

        // Secondary processes only need analytics
        if (!IS_MAIN_PROCESS) {
            // Returning here also means di is never read, so the container and its modules are not
            // built in secondary processes.
            initializeAppMetrica()
            return
        }

        // The container's eager remote config reads the default Firebase app, so it is made first.
        FirebaseAppInitializerImpl(ApplicationContext(this)).initialize()

        // This is the first read of di in onCreate, so the container is built here, after
        // Firebase. The Crashlytics writer gets Info and Warn as its two severity thresholds.
        Logger.setLogWriters(
            CrashlyticsLogWriter(Severity.Info, Severity.Warn),
            LogcatWriter(),
            FileDebugLogWriter(di.direct.instance<DebugFileLoggerProvider>())
        )

        installSecurityProvider()

        initializeAppMetrica()
        // Android leaves an existing channel with the same id in place and only updates its name,
        // so this call can safely repeat on every start.
        setupNotificationChannel()

        // No generated AppGlideModule registers the sticker loader, so it joins Glide's registry
        // here; replace keeps one loader for Sticker when the application is created again.
        Glide.get(this).registry.replace(Sticker::class.java, InputStream::class.java, StickerModelLoader.Factory(this))

        // initializeComponent runs each initializer at most once and caches its result. Lokalise
        // is set up before OneSignal, and billing and face analytics come after it.
        AppInitializer.getInstance(this).initializeComponent(LokaliseInitializer::class.java)

        initOneSignal(this, deeplinkScheme = deeplinkScheme)

        AppInitializer.getInstance(this).initializeComponent(BillingServiceInitializer::class.java)
        AppInitializer.getInstance(this).initializeComponent(FaceAnalyticsInitializer::class.java)
    }

    private fun initializeAppMetrica() {
        val configBuilder =
            AppMetricaConfig
                .newConfigBuilder("YOUR_APPMETRICA_API_KEY")
                .withNativeCrashReporting(true)
                .withRevenueAutoTrackingEnabled(true)
                .withSessionsAutoTrackingEnabled(true)

        AppMetrica.activate(this, configBuilder.build())
        AppMetrica.enableActivityAutoTracking(this)
    }

    private fun setupNotificationChannel() {
        val channel = NotificationChannel(
            DEFAULT_NOTIFICATION_CHANNEL_ID,
            resources.getString(R.string.notification_channel_name_default),
            NotificationManager.IMPORTANCE_DEFAULT,
        )
        val notificationManager: NotificationManager =
            getSystemService(NotificationManager::class.java)!!
        notificationManager.createNotificationChannel(channel)
    }

    private fun initOneSignal(context: Context, deeplinkScheme: String) {
        // Collection suspends inside this coroutine on the Default dispatcher. Each event goes to
        // OneSignalEventCollector, which holds the application, the context and the deeplink
        // scheme. The collector is started before moduleOneSignal.init is called.
        coroutineScope.launch {
            moduleOneSignal.eventsFlow.collect(
                OneSignalEventCollector(
                    mirrorApplication = this@MirrorApplication,
                    context = context,
                    deeplinkScheme = deeplinkScheme
                )
            )
        }

        moduleOneSignal.init(this)
    }

    /**
     * Coil calls this to build its singleton loader. ShareItem and Sticker data are matched to
     * their fetchers by class, and StickerKeyer builds the memory-cache keys for Sticker. The
     * three parts are resolved from the container each time this method runs.
     */
    override fun newImageLoader(context: Context): ImageLoader {
        return ImageLoader.Builder(context)
            .apply {
                components(
                    ComponentRegistry.Builder()
                        .add(di.direct.instance<ShareTargetItemFetcherFactory>(), ShareItem::class)
                        .add(di.direct.instance<StickerFetcherFactory>(), Sticker::class)
                        .add(di.direct.instance<StickerKeyer>(), Sticker::class)
                        .build()
                )
            }
            .build()
    }

    companion object {

        /**
         * Android keys a channel's user settings by this id, so changing the value creates a new
         * channel with default settings.
         */
        const val DEFAULT_NOTIFICATION_CHANNEL_ID = "default_notification_channel"

        /**
         * Set in attachBaseContext and read at the start of onCreate. While it is false, onCreate
         * runs only the analytics setup.
         */
        var IS_MAIN_PROCESS: Boolean = false
    }
}
