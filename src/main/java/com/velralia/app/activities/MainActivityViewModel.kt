/*
 * Drives the main activity's startup and foreground work. The activity forwards its lifecycle
 * calls here, and each one hands device, permission and install facts to Mira, starts remote
 * config fetches, and records the analytics client fingerprint. Two flows reach the activity
 * through the one eventsFlow channel: the clear-back-stack requests made here on new intents, and
 * the start-activity requests forwarded from IntentService. The work runs on an IO scope that
 * lives as long as the view model, so it survives activity recreation and stops only in onCleared.
 */
package com.velralia.app.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.ViewModel
import com.velralia.app.BuildConfig
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.main.BranchUseCase
import com.velralia.app.main.InitialScreenUseCase
import com.velralia.app.main.IntentActionViewUseCase
import com.velralia.app.notification.local.workers.onboarding.LocalNotificationsTimeBasedWorkerScheduler
import com.velralia.app.workers.UploadAnalyticsDataWorker
import com.velralia.core.ApplicationContext
import com.velralia.core.CrashlyticsService
import com.velralia.core.IntentService
import com.velralia.core.OneSignalUserIdRepository
import com.velralia.core.PerformanceService
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.ABTestService
import com.velralia.core.analytics.AmplitudeUserIdRepository
import com.velralia.core.analytics.CameraFacingAnalyticsSender
import com.velralia.core.analytics.RemoteConfigAnalyticsService
import com.velralia.core.data.Store
import com.velralia.core.data.StoreRepository
import com.velralia.core.data.analytics.room.AnalyticsDatabase
import com.velralia.core.data.analytics.room.entity.AnalyticsClientFingerprintRoom
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.repository.StickerImageAnalytics
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import com.velralia.core.utils.Constants
import com.velralia.core.utils.MD5Calculator
import com.velralia.core.utils.PackageUtils
import com.velralia.core.utils.toSimpleLanguageTag
import com.velralia.core.utils.toSimpleLanguageTags
import com.velralia.feature.keyboard.KeyboardComplexAnalyticsService
import com.velralia.mira.Mira
import com.velralia.mira.MiraStore
import io.appmetrica.analytics.AppMetrica
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.android.closestDI

/**
 * Main activity ViewModel
 */
class MainActivityViewModel(
        private val context: ApplicationContext) : ViewModel(), DIAware {

    /**
     * Requests the activity carries out, since the view model holds no activity reference of its
     * own.
     */
    sealed class Event {
        object ClearBackStack: Event()
        data class StartActivity(val intent: Intent) : Event()
    }

    /**
     * Dependencies come from the DI container found through the application context; each instance
     * delegate below resolves its object on first access, not at construction.
     */
    override val di by closestDI(context)

    private val serviceABTest by instance<ABTestService>()

    private val mira by instance<Mira>()
    private val profileStorage by instance<ProfileStorage>()
    private val notificationManager by instance<NotificationManagerCompat>()
    private val permissionRequestsManager by instance<PermissionRequestsManager>()
    private val servicePerformance by instance<PerformanceService>()
    private val serviceRemoteConfigFetcher by instance<RemoteConfigFetcherService>()
    private val serviceRemoteConfigAnalytics by instance<RemoteConfigAnalyticsService>()
    private val serviceCrashlytics by instance<CrashlyticsService>()
    private val amplitudeModule by instance<AmplitudeModule>()
    private val repositoryAmplitudeUserId by instance<AmplitudeUserIdRepository>()
    private val stickerImageAnalytics by instance<StickerImageAnalytics>()
    private val useCaseBranch by instance<BranchUseCase>()
    private val serviceIntent by instance<IntentService>()
    private val senderCameraFacingAnalytics by instance<CameraFacingAnalyticsSender>()
    private val useCaseIntentActionView by instance<IntentActionViewUseCase>()
    private val useCaseInitialScreen by instance<InitialScreenUseCase>()
    private val repositoryKeyboardMetadata by instance<KeyboardMetadataRepository>()
    private val localNotificationsTimeBasedWorkerScheduler by instance<LocalNotificationsTimeBasedWorkerScheduler>()
    private val serviceKeyboardComplexAnalytics by instance<KeyboardComplexAnalyticsService>()
    private val repositoryLocale by instance<LocaleRepository>()
    private val repositoryOneSignalUserId by instance<OneSignalUserIdRepository>()
    private val databaseAnalytics by instance<AnalyticsDatabase>()

    private val repositoryStore by instance<StoreRepository>()

    /**
     * SupervisorJob lets one failed child coroutine end without cancelling the other launches
     * sharing the scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val coroutineScopeOnActivityDestroy = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Null until OneSignal has an id; the client fingerprint takes the id known at that time.
     */
    private val oneSignalUserIdStateFlow = repositoryOneSignalUserId.userIdFlow.stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * With an unlimited buffer, trySendBlocking and send add the event without waiting. Events
     * sent while no activity collects stay queued until the next collection. receiveAsFlow hands
     * each event to only one collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    init {
        // Scheduling waits until the remote config fetch ends, so the workers start after it,
        // whether it succeeded or failed.
        coroutineScope.launch {
            try {
                fetchAndActivateRemoteConfig()
            } catch (t: Throwable) {
                // Failures are ignored, scheduling still happens
            }

            localNotificationsTimeBasedWorkerScheduler.schedule()
            UploadAnalyticsDataWorker.schedule()
        }
        coroutineScope.launch {
            // Runs until the scope is cancelled, turning IntentService events into this class's
            // events.
            serviceIntent.eventsFlow.collect(EventsCollector())
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Also stops the eager OneSignal state flow and the IntentService collection started in
        // init.
        coroutineScope.cancel()
    }

    fun onActivityCreate(intent: Intent, savedInstanceState: Bundle?) {
        coroutineScopeOnActivityDestroy.cancel()

        // Lifecycle services
        amplitudeModule.initialize()

        // The device id is read off the calling thread, and the same value goes to AppMetrica,
        // Crashlytics and Mira.
        coroutineScope.launch {
            // Assign Amplitude device id
            val amplitudeDeviceId = amplitudeModule.deviceId()
            AppMetrica.setUserProfileID(amplitudeDeviceId)
            serviceCrashlytics.setUserId(amplitudeDeviceId)
            mira.setAmplitudeDeviceId(amplitudeDeviceId)
        }

        serviceRemoteConfigAnalytics.startup()

        // Assign application properties
        mira.setIsPushNotificationsEnabled(notificationManager.areNotificationsEnabled())

        with(context.resources.displayMetrics) {
            mira.setDisplayMetrics(widthPixels, heightPixels, xdpi, ydpi, density, densityDpi)
        }

        mira.setCpuAbi(Build.CPU_ABI)

        serviceKeyboardComplexAnalytics.setKeyboardSubtypeLocaleProperties()
        serviceKeyboardComplexAnalytics.setKeyboardSubtypeCurrentLocale()

        // Maps the build's store onto Mira's own store enum.
        when (repositoryStore.store) {
            Store.GOOGLE -> mira.setStore(MiraStore.GOOGLE)
            Store.HUAWEI -> mira.setStore(MiraStore.HUAWEI)
        }

        // Send Mira event
        mira.logEventAppStarted()

        // A non-null bundle means the activity is being recreated, so it has already been routed.
        // Only MAIN and VIEW actions are routed; any other action is left alone.
        if (savedInstanceState == null) {
            // Handle intent
            when (intent.action) {
                Intent.ACTION_MAIN -> {
                    useCaseInitialScreen.navigateToInitialScreen()
                }

                Intent.ACTION_VIEW -> {
                   useCaseIntentActionView.handleIntent(intent)
                }
            }
        }
    }

    /**
     * An intent with a null action only re-initialises Branch. Any other action clears the back
     * stack first, and only VIEW is then handled.
     */
    fun onActivityNewIntent(activity: Activity, intent: Intent) {
        useCaseBranch.reInit(activity, intent)

        intent.action?.let { action ->
            eventsChannel.trySendBlocking(Event.ClearBackStack)
            if (action == Intent.ACTION_VIEW) {
                useCaseIntentActionView.handleIntent(intent)
            }
        }
    }

    /**
     * Used from init and from every resume, so several fetches may overlap. A failed fetch still
     * ends the trace and still sends the A/B test analytics after it.
     */
    private suspend fun fetchAndActivateRemoteConfig() {
        val trace = servicePerformance.newTrace("RemoteConfigFetcherService::fetchAndActivate").apply {
            start()
        }
        try {
            serviceRemoteConfigFetcher.fetchAndActivate()
        } catch (t: Throwable) {
            // Failures are ignored, the trace is still stopped
        }
        trace.stop()

        serviceABTest.sendAnalytics()
    }

    /**
     * Branch is set up on every start; new intents go through reInit in onActivityNewIntent
     * instead.
     */
    fun onActivityStart(activity: Activity, intent: Intent?) {
        useCaseBranch.init(activity, intent)
    }

    /**
     * The launches below run at the same time, with no order among them; none waits for another.
     */
    fun onActivityResume() {
        // Fetch remote config
        coroutineScope.launch {
            fetchAndActivateRemoteConfig()
        }

        // Update first launch date
        profileStorage.setFirstLaunchDate()

        // Assign first launch date
        profileStorage.firstLaunchDate?.let {
            mira.setFirstLaunchDate(Constants.GET_EMOJIS_DATE_FORMATTER.format(it))
        }

        // Send Mira event
        coroutineScope.launch {
            // If contacts access is allowed
            val isContactsAccessAllowed = permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS)
            mira.setAccessToContactsAllowed(isContactsAccessAllowed)

            // Log event app enter foreground
            mira.logEventAppEnterForeground()

            // If keyboard is installed
            val isKeyboardInstalled = repositoryKeyboardMetadata.isKeyboardEnabled
            mira.setKeyboardInstalled(isKeyboardInstalled)

            val isCameraEnabled = permissionRequestsManager.isPermissionGranted(Manifest.permission.CAMERA)
            mira.setCameraEnabled(isCameraEnabled)

            serviceKeyboardComplexAnalytics.setKeyboardSubtypeLocaleProperties()
        }

        // Assign amplitude UID
        repositoryAmplitudeUserId.setUserId(profileStorage.profileId)

        // The keyboard's counters and the uploads go to the active client fingerprint
        coroutineScope.launch {
            insertAndActivateFingerprint()
        }

        // The WhatsApp check and camera-facing analytics run off the main thread, apart from the
        // Mira block above.
        coroutineScope.launch {
            // If WhatsApp is installed
            val isWhatsAppInstalled = PackageUtils.isWhatsAppInstalled(context)
            mira.setWhatsAppInstalled(isWhatsAppInstalled)

            senderCameraFacingAnalytics.sendAnalytics()
        }

        // If user has emojis and a session token
        if (profileStorage.hasEmojis && profileStorage.hasSessionToken()) {
            // Update profile feed
            coroutineScope.launch {
                try {
                    // Resolved through direct at each call rather than by a delegate field, so a
                    // fresh lookup happens on every qualifying resume.
                    di.direct.instance<RemoteDataFetcher>()
                        .fetchWithDefaultLocaleCoroutine(
                            false,
                            profileStorage.faceStyle,
                            null
                        )
                } catch (t: Throwable) {
                    // Failures are ignored
                }
            }
        }

        coroutineScope.launch {
            // The same send also runs at the end of each remote config fetch, so one resume may
            // send it twice.
            serviceABTest.sendAnalytics()
        }
    }

    /**
     * The device's values as the analytics uploads send them. The id is their checksum, so the same
     * values activate the stored fingerprint again, and a changed value makes a new one.
     */
    private suspend fun insertAndActivateFingerprint() {
        // Each value is read now, on every resume. The locale read suspends until localeFlow gives
        // a non-null value, so nothing is inserted before then.
        val fingerprint = AnalyticsClientFingerprintRoom(
            "", true, "android", "${Build.MANUFACTURER} ${Build.MODEL}",
            with(context.resources.displayMetrics) { "${widthPixels}x$heightPixels" },
            Build.VERSION.RELEASE, BuildConfig.VERSION_NAME,
            repositoryAmplitudeUserId.getUserId(), amplitudeModule.deviceId(),
            ConfigurationCompat.getLocales(context.resources.configuration).toSimpleLanguageTags(),
            repositoryLocale.localeFlow.filterNotNull().first().toSimpleLanguageTag(),
            repositoryKeyboardMetadata.keyboardSubtypeLocales.joinToString(", "),
            oneSignalUserIdStateFlow.value
        )
        // The checksum is taken over the text of the fingerprint before its id is set; the copy
        // then replaces only the id. For example, a new app version name or a new OneSignal id
        // changes the text, so the DAO gets a new id.
        val id = MD5Calculator.checksum(fingerprint.toString().byteInputStream())
        databaseAnalytics.analyticsClientFingerprintDao.insertAndActivateFingerprint(fingerprint.copy(id = id))
    }

    /**
     * Runs on the calling thread with no coroutine, in contrast to the resume work.
     */
    fun onActivityPause() {
        // Send Mira event
        mira.logEventAppResignActive()

        // Other services
        stickerImageAnalytics.sendAnalytics()
    }

    fun onActivityDestroy() {
        coroutineScopeOnActivityDestroy.cancel()
        // coroutineScope is left running: the view model outlives a recreated activity, and onCleared cancels it.
    }

    /**
     * Only StartActivity is forwarded, rewrapped with the same intent; the channel's unlimited
     * buffer means send never waits here.
     */
    private inner class EventsCollector : FlowCollector<IntentService.Event> {
        override suspend fun emit(value: IntentService.Event) {
            when (value) {
                is IntentService.Event.StartActivity -> {
                    eventsChannel.send(Event.StartActivity(value.intent))
                }
            }
        }
    }
}
