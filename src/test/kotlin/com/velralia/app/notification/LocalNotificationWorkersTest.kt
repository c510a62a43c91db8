package com.velralia.app.notification

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.EmojiRepositoryFactory
import com.velralia.app.LocalNotificationIdRepositoryFactory
import com.velralia.app.LocalNotificationPresenterFactory
import com.velralia.app.LocalNotificationsTimeBasedWorkerSchedulerFactory
import com.velralia.app.NotificationManagerCompatFactory
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.analytics.FirebaseAnalyticsService
import com.velralia.app.data.repositories.LocalNotificationIdRepository
import com.velralia.app.monetization.PurchaseAnalyticsService
import com.velralia.app.monetization.selnodex.SelnodexBillingService
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.workers.LocalNotificationWhatsAppMonetizationWorker
import com.velralia.app.notification.local.workers.onboarding.LocalNotificationsTimeBasedWorkerScheduler
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification001LookAtStickersWorker
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification002ShareFirstStickerWorker
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification003WhatsAppStickerPackWorker
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification004LookAtFriendmojiWorker
import com.velralia.app.monetization.selnodex.SelnodexProfileUpdater
import com.velralia.app.BuildConfig
import com.velralia.core.ApplicationContext
import com.velralia.core.DiTag
import com.velralia.core.ProfileStorage
import com.velralia.core.ZonedDateTimePreference
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.repository.AppMetricaRepository
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.feature.keyboard.keyboardTestModule
import com.velralia.stubserver.MirrorStubServer
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bind
import org.kodein.di.bindConstant
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Each local notification worker, started as the app enqueues it and run by WorkManager's test
 * driver, posts its notification, whose tap opens MainActivity at the notification's link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LocalNotificationWorkersTest.App::class)
class LocalNotificationWorkersTest {

    class App : Application(), DIAware {

        /** Mira's events. */
        val events = mutableListOf<String>()

        override val di by DI.lazy {
            import(keyboardTestModule(this@App, events))
            import(AmplitudeModule.DIModule)
            bindConstant(tag = DiTag.DEEPLINK_SCHEME) { BuildConfig.DEEPLINK_SCHEME }
            bind<EmojiRepository>() with singleton { EmojiRepositoryFactory(this) }
            bind<NotificationManagerCompat>() with singleton { NotificationManagerCompatFactory(this) }
            bind<LocalNotificationIdRepository>() with singleton { LocalNotificationIdRepositoryFactory(directDI) }
            bind<LocalNotificationPresenter>() with singleton { LocalNotificationPresenterFactory(this) }
            bind<WorkManager>() with singleton { WorkManager.getInstance(this@App) }
            bind<LocalNotificationsTimeBasedWorkerScheduler>() with singleton { LocalNotificationsTimeBasedWorkerSchedulerFactory(directDI) }
            bind<BillingService>() with singleton {
                val context = ApplicationContext(this@App)
                SelnodexBillingService(
                    context = context,
                    servicePurchaseAnalytics = PurchaseAnalyticsService(
                        instance(), instance(), FirebaseAnalyticsService(FirebaseAnalytics.getInstance(context))
                    ),
                    profileUpdater = SelnodexProfileUpdater(instance(), instance(), object : AppMetricaRepository {
                        override suspend fun getDeviceId(): String? = null
                        override suspend fun getProfileId(): String? = null
                    }),
                    amplitudeDeviceIdProvider = instance()
                )
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication() as App
    private val server = MirrorStubServer().start()
    private val profileStorage = app.di.direct.instance<ProfileStorage>()
    private val workManager by lazy { WorkManager.getInstance(app) }

    // ProfileStorage sets these only to "now"; the conditions want them some time ago.
    private val preferences = app.getSharedPreferences("7cbbc127-b069-4717-8465-eeac7c13b7f3", Context.MODE_PRIVATE)
    private var firstLaunchDate by ZonedDateTimePreference(preferences, "first_launch_date", null)
    private var memojiStickerShareDateFirst by ZonedDateTimePreference(preferences, "sticker_share_date_first_v2", null)

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        app.di.direct.instance<FirebaseRemoteConfig>().setDefaultsAsync(
            mapOf(
                "api_endpoint" to server.url,
                "local_onboarding_notification_is_enabled" to
                    """{"look_at_stickers":true,"send_first_sticker":true,"create_whats_app_sticker_pack":true,"look_at_friends":true}""",
                "local_onboarding_notification_icon_emotions_v2" to """{"kenga":{"send_first_sticker":"smile"}}""",
                "first_start_face_ids_v2" to """{"kenga":["friend-kenga"]}""",
                "local_onboarding_notification_fallback_image_url_v2" to """{"kenga":"${server.url}image/fallback.png"}""",
                "local_notifications_time_based" to
                    """[{"id":"local_notification_stories","day":2,"hour":10,"emotion":null,"launch_url":"mirror://stories"}]"""
            )
        )
        profileStorage.isGdprAccepted = true
        firstLaunchDate = ZonedDateTime.now().minusHours(1)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Lets the pending unique work run now and waits until it has finished. */
    private fun runWork(name: String) {
        val work = workManager.getWorkInfosForUniqueWork(name).get().single { !it.state.isFinished }
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        driver.setAllConstraintsMet(work.id)
        driver.setInitialDelayMet(work.id)
        val deadline = System.currentTimeMillis() + 20_000
        // A run that schedules its next one under the same name replaces (and drops) its own record.
        while (workManager.getWorkInfoById(work.id).get()?.state?.isFinished == false && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The one notification posted, with its title and the link its tap opens in MainActivity. */
    private fun assertPosted(titleRes: Int, link: String): Notification {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)
        val notification = notifications.single()
        assertEquals(app.getString(titleRes), notification.extras.getString(Notification.EXTRA_TITLE))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals(link, tap.dataString)
        return notification
    }

    @Test
    fun lookAtStickersPostsWithTheFallbackImage() {
        runBlocking {
            app.di.direct.instance<MirrorDatabase>().faceDao.insertFace(
                FaceRoom(id = "face-1", iconUrl = "${server.url}face/face-1.png", version = "1", name = null, order = 0, style = FaceStyle.KENGA, isEditable = true)
            )
        }

        OnboardingLocalNotification001LookAtStickersWorker.enqueue(app)
        runWork("OnboardingLocalNotification001LookAtStickersWorker")

        assertPosted(R.string.local_onboarding_notification_001_look_at_stickers_content_title, "mirror://memoji")
        assertTrue(server.requests.contains("GET /image/fallback.png"))
    }

    @Test
    fun shareFirstStickerPostsAfterTheStickerListWasOpened() {
        profileStorage.isStickerListOpenedOnce = true
        profileStorage.stickerListFirstOpenedDate = ZonedDateTime.now().minusHours(1)

        OnboardingLocalNotification002ShareFirstStickerWorker.enqueue(app)
        runWork("OnboardingLocalNotification002ShareFirstStickerWorker")

        assertPosted(R.string.local_onboarding_notification_002_send_first_sticker_content_title, "mirror://stickers/emotion/smile/share")
    }

    @Test
    fun shareFirstStickerEndsWithoutPostingOnceAStickerWasShared() {
        profileStorage.isStickerListOpenedOnce = true
        profileStorage.stickerListFirstOpenedDate = ZonedDateTime.now().minusHours(1)
        profileStorage.incrementStickersSentTotal()

        OnboardingLocalNotification002ShareFirstStickerWorker.enqueue(app)
        runWork("OnboardingLocalNotification002ShareFirstStickerWorker")

        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
        assertTrue(workManager.getWorkInfosForUniqueWork("OnboardingLocalNotification002ShareFirstStickerWorker").get().all { it.state.isFinished })
    }

    private fun shareOnce() {
        profileStorage.isStickerListOpenedOnce = true
        profileStorage.incrementStickersSentTotal()
        memojiStickerShareDateFirst = ZonedDateTime.now().minusHours(2)
    }

    @Test
    fun whatsAppStickerPackPostsWhenWhatsAppIsInstalled() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        shareOnce()

        OnboardingLocalNotification003WhatsAppStickerPackWorker.enqueue(app)
        runWork("OnboardingLocalNotification003WhatsAppStickerPackWorker")

        assertPosted(R.string.local_onboarding_notification_003_create_whats_app_sticker_pack_content_title, "mirror://stickerPacks")
    }

    @Test
    fun lookAtFriendsPostsOnceContactsMayBeRead() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        shareOnce()

        OnboardingLocalNotification004LookAtFriendmojiWorker.enqueue(app)
        runWork("OnboardingLocalNotification004LookAtFriendmojiWorker")

        assertPosted(R.string.local_onboarding_notification_004_look_at_friends_content_title, "mirror://friendmoji")
    }

    @Test
    fun timeBasedPostsTheRemoteNotification() {
        app.di.direct.instance<LocalNotificationsTimeBasedWorkerScheduler>().schedule()
        runWork("local_notification_stories")

        assertPosted(R.string.local_notification_stories_title, "mirror://stories")
    }

    @Test
    fun whatsAppPremiumReminderPostsForAnUnpaidUserAndItsDismissalIsLogged() {
        profileStorage.whatsAppSharesCount = 1
        LocalNotificationWhatsAppMonetizationWorker.enqueue(app, profileStorage)
        runWork("LocalNotificationWhatsAppMonetizationWorker")

        val notification = assertPosted(R.string.local_notification_whatsapp_monetization_title, "https://studio.example/app/purchase/whatsapp")

        // Dismissing it is logged.
        notification.deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(app.events.contains("local_push_cancelled"))
    }
}
