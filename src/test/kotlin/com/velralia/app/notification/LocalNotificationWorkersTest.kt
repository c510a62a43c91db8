/*
 * Runs each local notification worker the way the app schedules it. A worker's enqueue, or the
 * time-based scheduler, puts unique work under a name. runWork then marks that work's constraints
 * and initial delay met through WorkManager's test driver and waits for it to finish. Before every
 * test, setUp sets the remote config the workers read, makes a face and leaves the app, accepts
 * GDPR and backdates the first launch by an hour. Each test then sets the profile state a worker
 * checks. assertPosted checks the single notification, its title and tap link, and assertTapOpens
 * checks the screen that tap opens.
 */
package com.velralia.app.notification

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.amplitude.api.Amplitude
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.feature.friendmoji.FriendmojiNavigationFragment
import com.velralia.app.notification.local.workers.LocalNotificationWhatsAppMonetizationWorker
import com.velralia.app.notification.local.workers.onboarding.LocalNotificationsTimeBasedWorkerScheduler
import com.velralia.app.fragments.main.EmojisFragment
import com.velralia.app.fragments.main.fragments
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.fragments.main.shown
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification001LookAtStickersWorker
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification002ShareFirstStickerWorker
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification003WhatsAppStickerPackWorker
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification004LookAtFriendmojiWorker
import com.velralia.core.ProfileStorage
import com.velralia.core.ZonedDateTimePreference
import com.velralia.feature.stickerpacks.StickerPacksFragment
import com.velralia.testing.AppStart
import com.velralia.testing.leave
import java.time.ZonedDateTime
import kotlin.reflect.KClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each local notification worker, enqueued as the app enqueues it and run by WorkManager's test
 * driver, posts its notification; an onboarding one's tap opens MainActivity at its screen.
 */
@RunWith(RobolectricTestRunner::class)
class LocalNotificationWorkersTest {

    @get:Rule
    val start = AppStart()

    /**
     * These are getters, so they are read on each use, after the rule has set up the app and DI,
     * rather than when the test class is built.
     */
    private val app get() = start.app
    private val profileStorage get() = start.di.instance<ProfileStorage>()
    private val workManager get() = WorkManager.getInstance(app)

    // ProfileStorage sets these only to "now"; the conditions want them some time ago.
    private val preferences = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("7cbbc127-b069-4717-8465-eeac7c13b7f3", Context.MODE_PRIVATE)
    /**
     * Null until first written. A backdated value written here is what the workers' time checks
     * later read.
     */
    private var firstLaunchDate by ZonedDateTimePreference(preferences, "first_launch_date", null)
    /**
     * The first sticker share time, which shareOnce puts two hours back.
     */
    private var memojiStickerShareDateFirst by ZonedDateTimePreference(preferences, "sticker_share_date_first_v2", null)

    @Before
    fun setUp() {
        // Enables all four onboarding notifications. Maps the kenga face to friend-kenga, and its
        // send_first_sticker icon to the smile emotion. Sets a fallback image URL. Defines one
        // time-based notification, local_notification_stories, for day 2 at hour 10, opening the
        // stories link.
        start.di.instance<FirebaseRemoteConfig>().setDefaultsAsync(
            mapOf(
                "local_onboarding_notification_is_enabled" to
                    """{"look_at_stickers":true,"send_first_sticker":true,"create_whats_app_sticker_pack":true,"look_at_friends":true}""",
                "local_onboarding_notification_icon_emotions_v2" to """{"kenga":{"send_first_sticker":"smile"}}""",
                "first_start_face_ids_v2" to """{"kenga":["friend-kenga"]}""",
                "local_onboarding_notification_fallback_image_url_v2" to """{"kenga":"http://127.0.0.1:8765/image/fallback.png"}""",
                "local_notifications_time_based" to
                    """[{"id":"local_notification_stories","day":2,"hour":10,"emotion":null,"launch_url":"mirror://stories"}]"""
            )
        )
        // The user has made a face (and accepted the terms on the way) and left the app.
        start.launchWithFace().leave()
        // Set after the launch and leave, so that values the launch writes do not replace them.
        profileStorage.isGdprAccepted = true
        firstLaunchDate = ZonedDateTime.now().minusHours(1)
    }

    /** Lets the pending unique work run now and waits until it has finished. */
    private fun runWork(name: String) {
        // single throws unless exactly one unfinished work exists under the name, so the worker
        // must have been enqueued first.
        val work = workManager.getWorkInfosForUniqueWork(name).get().single { !it.state.isFinished }
        // The driver exists only when WorkManager was set up for tests; otherwise this throws.
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        // Both conditions are marked met, so the work runs now whatever constraints or delay its
        // enqueue set.
        driver.setAllConstraintsMet(work.id)
        driver.setInitialDelayMet(work.id)
        // A run that schedules its next one under the same name replaces (and drops) its own record.
        waitFor { workManager.getWorkInfoById(work.id).get()?.state?.isFinished != false }
    }

    /**
     * All notifications posted through the shadowed NotificationManager in this test.
     */
    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The one notification posted, with its title and the link its tap opens in MainActivity. */
    private fun assertPosted(titleRes: Int, link: String): Notification {
        // Exactly one notification must have been posted; none, or a second, fails the test.
        val notification = notifications().single()
        assertEquals(app.getString(titleRes), notification.extras.getString(Notification.EXTRA_TITLE))
        // The intent saved in the PendingIntent, read through its shadow without sending it.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        // The full link string that MainActivity will route when the tap launches it.
        assertEquals(link, tap.dataString)
        return notification
    }

    /** The user taps the notification: MainActivity opens at [screen]. */
    private fun assertTapOpens(notification: Notification, screen: KClass<out Fragment>): MainActivity =
        start.launch(shadowOf(notification.contentIntent).savedIntent).also { activity ->
            waitFor { activity.fragments().any { screen.isInstance(it) && it.isResumed } }
        }

    @Test
    fun lookAtStickersPosts() {
        // Runs on setUp's state alone, with the first launch an hour back.
        OnboardingLocalNotification001LookAtStickersWorker.enqueue(app)
        runWork("OnboardingLocalNotification001LookAtStickersWorker")

        val notification = assertPosted(R.string.local_onboarding_notification_001_look_at_stickers_content_title, "mirror://memoji")
        assertTapOpens(notification, EmojisFragment::class)
    }

    @Test
    fun shareFirstStickerPostsAfterTheStickerListWasOpened() {
        // The sticker list counts as opened an hour ago.
        profileStorage.isStickerListOpenedOnce = true
        profileStorage.stickerListFirstOpenedDate = ZonedDateTime.now().minusHours(1)

        OnboardingLocalNotification002ShareFirstStickerWorker.enqueue(app)
        runWork("OnboardingLocalNotification002ShareFirstStickerWorker")

        // The link carries smile, the emotion that setUp's icon map gives send_first_sticker for
        // kenga.
        val notification = assertPosted(R.string.local_onboarding_notification_002_send_first_sticker_content_title, "mirror://stickers/emotion/smile/share")
        val share = assertTapOpens(notification, ShareStickerFragment::class).shown<ShareStickerFragment>()
        // The share screen that the tap opens shows a sticker with that emotion.
        assertEquals("smile", share.viewModel.sticker.emoji.emotion)
    }

    @Test
    fun shareFirstStickerEndsWithoutPostingOnceAStickerWasShared() {
        profileStorage.isStickerListOpenedOnce = true
        profileStorage.stickerListFirstOpenedDate = ZonedDateTime.now().minusHours(1)
        // One sent sticker makes the worker end without posting.
        profileStorage.incrementStickersSentTotal()

        OnboardingLocalNotification002ShareFirstStickerWorker.enqueue(app)
        runWork("OnboardingLocalNotification002ShareFirstStickerWorker")

        assertEquals(0, notifications().size)
        // Every work under the name has finished, so no run is left pending or rescheduled.
        assertTrue(workManager.getWorkInfosForUniqueWork("OnboardingLocalNotification002ShareFirstStickerWorker").get().all { it.state.isFinished })
    }

    /**
     * State shared by the sticker-pack and friends tests: the list was opened, one sticker was
     * sent and the first share was two hours back.
     */
    private fun shareOnce() {
        profileStorage.isStickerListOpenedOnce = true
        profileStorage.incrementStickersSentTotal()
        memojiStickerShareDateFirst = ZonedDateTime.now().minusHours(2)
    }

    @Test
    fun whatsAppStickerPackPostsWhenWhatsAppIsInstalledAndOpensTheStickerPacks() {
        // Adds a package with that name to the shadow package manager, so a lookup of it finds it
        // installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        shareOnce()

        OnboardingLocalNotification003WhatsAppStickerPackWorker.enqueue(app)
        runWork("OnboardingLocalNotification003WhatsAppStickerPackWorker")

        val notification = assertPosted(R.string.local_onboarding_notification_003_create_whats_app_sticker_pack_content_title, "mirror://stickerPacks")
        assertTapOpens(notification, StickerPacksFragment::class)
    }

    @Test
    fun lookAtFriendsPostsOnceContactsMayBeReadAndOpensTheFriends() {
        // Grants contact reading to the app through its shadow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        shareOnce()

        OnboardingLocalNotification004LookAtFriendmojiWorker.enqueue(app)
        runWork("OnboardingLocalNotification004LookAtFriendmojiWorker")

        val notification = assertPosted(R.string.local_onboarding_notification_004_look_at_friends_content_title, "mirror://friendmoji")
        assertTapOpens(notification, FriendmojiNavigationFragment::class)
    }

    @Test
    fun timeBasedPostsTheRemoteNotification() {
        // The scheduler reads the time-based list from setUp's config. Its one entry's id,
        // local_notification_stories, becomes the unique work name run below.
        start.di.instance<LocalNotificationsTimeBasedWorkerScheduler>().schedule()
        runWork("local_notification_stories")

        // The title resource bears the entry's id in its name, and the link is the entry's
        // launch_url.
        assertPosted(R.string.local_notification_stories_title, "mirror://stories")
    }

    @Test
    fun whatsAppPremiumReminderPostsForAnUnpaidUserAndItsDismissalIsLogged() {
        // One share is recorded first; enqueue is also handed profileStorage.
        profileStorage.whatsAppSharesCount = 1
        LocalNotificationWhatsAppMonetizationWorker.enqueue(app, profileStorage)
        runWork("LocalNotificationWhatsAppMonetizationWorker")

        val notification = assertPosted(R.string.local_notification_whatsapp_monetization_title, "https://studio.example/app/purchase/whatsapp")

        val events = Amplitude.getInstance().events
        // Counts events before the dismissal, so that only those logged after it are searched.
        val logged = events.size
        // Sends the notification's delete intent, as a swipe-away would.
        notification.deleteIntent.send()
        // Drains the main looper's pending tasks, where the delete intent is handled, before the
        // events are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.drop(logged).any { it.eventType == "local_push_cancelled" })
    }
}
