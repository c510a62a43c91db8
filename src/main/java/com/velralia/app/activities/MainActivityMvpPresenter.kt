/*
 * Drives the main activity from its lifecycle calls. On create it sets analytics user properties,
 * subscribes to face repository streams and picks the first fragment from the launch intent. On
 * resume it resets the 24-hour share counter, fetches remote config and refreshes remote data in
 * the background. On pause it activates the fetched config. Rx subscriptions sit in a
 * CompositeDisposable and background work in an IO coroutine scope, and onActivityDestroy clears
 * both. Deep links from intents and from referring params all end in
 * viewState.showInitialFragment.
 */
package com.velralia.app.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.ABTestService
import com.velralia.app.MirrorApplication
import com.velralia.app.PermissionRequestsManager
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.utils.AmplitudeUtils
import com.velralia.app.utils.KeyboardUtils
import com.velralia.app.utils.OneSignalUtils
import com.velralia.app.utils.SessionIdUtils
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification001LookAtStickersWorker
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification002ShareFirstStickerWorker
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification003WhatsAppStickerPackWorker
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification004LookAtFriendmojiWorker
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.DevelopmentUtils
import com.velralia.mira.Mira
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import java.util.Locale

@InjectViewState
class MainActivityMvpPresenter(context: Context) : MvpPresenter<MainActivityMvpView>(), KodeinAware {

    /**
     * Kodein container taken from the constructor's context; every `by instance` field below
     * resolves lazily through it on first access.
     */
    override val kodein: Kodein by kodein(context)

    private val application by instance<MirrorApplication>()

    /**
     * The application context is kept rather than the passed one, so the presenter does not hold a
     * reference to the activity itself.
     */
    private val context =
        context.applicationContext

    private val repositoryFace by instance<FaceRepository>()

    private val mirrorNetworkService: MirrorNetworkService by instance<MirrorNetworkService>()

    private val serviceABTest: ABTestService by instance<ABTestService>()

    private val mira by instance<Mira>()

    private val profileStorage by instance<ProfileStorage>()

    private val notificationManager: NotificationManagerCompat by instance<NotificationManagerCompat>()

    /**
     * Holds the subscriptions made in onActivityCreate; emptied at the start of each create and on
     * destroy.
     */
    private val disposeBagOnActivityDestroy = CompositeDisposable()

    private val firebaseRemoteConfig: FirebaseRemoteConfig by instance<FirebaseRemoteConfig>()

    private val permissionRequestsManager: PermissionRequestsManager by instance<PermissionRequestsManager>()

    private val repositoryEmojiSort: EmojiSortRepository by instance<EmojiSortRepository>()

    /**
     * SupervisorJob stops one failed child from cancelling the scope, so later launches from
     * onActivityResume still run.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Resets the gamification share counter after a day with no reset. A last share 25 hours ago
     * gives 25 >= 24, so the date becomes null and the count 0. At 23 hours both stay, and with no
     * stored date nothing happens.
     */
    private fun checkStickerShareLastDate() {
        val lastStickerShareDateTime = profileStorage.stickersSharedLastDateForGamification

        if (lastStickerShareDateTime != null) {
            // HOURS.between counts whole hours only, so 23h59m yields 23 and does not reset.
            val hoursPassedSinceLastStickerShare = ChronoUnit.HOURS.between(lastStickerShareDateTime, ZonedDateTime.now()).toInt()

            if (hoursPassedSinceLastStickerShare >= 24) {
                profileStorage.stickersSharedLastDateForGamification = null
                profileStorage.stickersSharedNumberForGamification = 0
            }
        }
    }

    /**
     * @return true if event was handled
     */
    private fun handleViewAction(intent: Intent): Boolean {
        val data = intent.data

        // Deep links are honoured only once the profile allows the main screen; otherwise false is
        // returned and callers show the default fragment instead.
        if (data != null && profileStorage.isAllowedMoveToMainScreen) {
            // Only intents carrying this extra, as built for local notifications, are logged as a
            // push being opened.
            val notificationId = intent.getStringExtra("notification_id")

            if (notificationId != null) {
                MirrorAnalytics.logEventLocalPushOpened(notificationId)
            }

            viewState.showInitialFragment(data)
            return true
        }

        return false
    }

    fun onActivityCreate(intent: Intent, savedInstanceState: Bundle?) {
        // Cleared first so that a second create without an intervening destroy does not keep the
        // earlier subscriptions alive.
        disposeBagOnActivityDestroy.clear()
        AmplitudeUtils.initialize(application)
        mira.hasUsedStickerConstructor = profileStorage.hasUsedStickerConstructor
        MirrorAnalytics.setIsPushNotificationsEnabled(notificationManager.areNotificationsEnabled())
        MirrorAnalytics.setDisplayMetrics(context.resources.displayMetrics)
        MirrorAnalytics.setCpuAbi(Build.CPU_ABI)
        MirrorAnalytics.setKeyboardSubtypeLocaleProperties(context)
        MirrorAnalytics.setKeyboardSubtypeCurrentLocale(context)

        val googlePlayServicesAnalyticsStatus = MirrorApplication.instance.googlePlayServicesAnalyticsStatus

        if (googlePlayServicesAnalyticsStatus != null) {
            MirrorAnalytics.setGooglePlayServicesStatus(googlePlayServicesAnalyticsStatus)
        }

        serviceABTest.settings
        // The empty error handler lets a failing count stream simply stop updating the property
        // instead of raising an unhandled error.
        disposeBagOnActivityDestroy += repositoryFace.facesCountObservable.subscribe({ facesCount ->
            MirrorAnalytics.setFriendmojisCount(facesCount)
        }, {})
        disposeBagOnActivityDestroy += repositoryFace.faceMyselfObservable.map { face -> face.id }.subscribe { faceId ->
            MirrorAnalytics.setFaceId(faceId)
        }
        MirrorAnalytics.logEventAppStarted()

        // On recreation from saved state, fragment selection and the emoji sort start are skipped;
        // only the analytics and subscriptions above are redone.
        if (savedInstanceState != null) {
            return
        }

        // Other actions show nothing here; a VIEW intent that handleViewAction rejects falls back
        // to the default fragment.
        when (intent.action) {
            Intent.ACTION_MAIN -> viewState.showInitialFragment()
            Intent.ACTION_VIEW -> if (!handleViewAction(intent)) viewState.showInitialFragment()
        }

        repositoryEmojiSort.startObservingFromApplication(Locale.getDefault())
    }

    fun onActivityDestroy() {
        disposeBagOnActivityDestroy.clear()
        // cancelChildren, unlike cancel, leaves the scope's job active, so the same scope can
        // launch again after a later resume.
        coroutineScope.coroutineContext.cancelChildren()
    }

    fun onActivityNewIntent(intent: Intent) {
        // An intent with no action is ignored entirely and the back stack is left as it is.
        val action = intent.action ?: return
        // The stack is cleared before any fragment is shown, so the new screen replaces the whole
        // navigation history.
        viewState.clearBackStack()
        when (action) {
            Intent.ACTION_VIEW -> if (!handleViewAction(intent)) viewState.showInitialFragment()
        }
    }

    fun onActivityPause() {
        MirrorAnalytics.logEventAppResignActive()
        // Values fetched during resume become active only here, so screens read the new config
        // after the next pause.
        firebaseRemoteConfig.activate()
    }

    fun onActivityResume() {
        checkStickerShareLastDate()
        profileStorage.setFirstLaunchDate()
        // The argument is the cache expiration in seconds, so a fetch within 10 seconds of a
        // previous successful one may be answered from the cache.
        firebaseRemoteConfig.fetch(10L)
        mira.isAccessToContactsAllowed = permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS)

        MirrorAnalytics.logEventAppEnterForeground()

        MirrorAnalytics.setKeyboardInstalled(KeyboardUtils.isKeyboardEnabled(context))
        MirrorAnalytics.setCameraEnabled(permissionRequestsManager.isPermissionGranted(Manifest.permission.CAMERA))
        MirrorAnalytics.setKeyboardSubtypeLocaleProperties(context)
        MirrorAnalytics.sendCompatibilityAnalytics(context, profileStorage)
        OneSignalUtils.sendCompatibilityTags(context, repositoryFace)
        OneSignalUtils.sendLoggedIn(profileStorage.loggedIn)

        // The background refresh runs only for a profile that already has emojis and a session
        // token.
        if (profileStorage.hasEmojis && profileStorage.hasSessionToken()) {
            // Refresh remote data in the background; failures are ignored
            coroutineScope.launch {
                try {
                    // The fetcher is resolved inside the coroutine, so resolution errors are
                    // swallowed by the same catch as fetch errors.
                    val remoteDataFetcher: RemoteDataFetcher = kodein.direct.instance()

                    val faceStyle = profileStorage.faceStyle
                    remoteDataFetcher.fetchWithDefaultLocaleCoroutine(context, false, faceStyle, null)
                } catch (t: Throwable) { }
            }
        }

        serviceABTest.sendAnalytics()

        SessionIdUtils.processSessionId(profileStorage, mirrorNetworkService)

        // In development debug builds all four onboarding notifications are shown on every resume.
        if (DevelopmentUtils.isDevelopmentDebugBuild()) {
            OnboardingLocalNotification001LookAtStickersWorker.displayNotification(context)
            OnboardingLocalNotification002ShareFirstStickerWorker.displayNotification(context)
            OnboardingLocalNotification003WhatsAppStickerPackWorker.displayNotification(context)
            OnboardingLocalNotification004LookAtFriendmojiWorker.displayNotification(context)
        }
    }

    /**
     * Only canonical identifiers starting with share_face/ produce a deep link; others are
     * ignored. optString gives an empty string, not null, for missing keys.
     */
    fun processBranchReferringParams(referringParams: JSONObject) {
        val canonicalIdentifier = referringParams.optString("\$canonical_identifier")

        if (canonicalIdentifier.startsWith("share_face/")) {
            val imageUrl = referringParams.optString("\$og_image_url")
            // Both values are URL-encoded, so characters such as & or = inside them cannot split
            // the query into extra parameters.
            var uri =
                "https://sticker-app.example/app/faces/add?face_id=${Uri.encode(referringParams.optString("share_face_id"))}&image_url=${Uri.encode(imageUrl)}".toUri()

            viewState.showInitialFragment(uri)
        }
    }
}
