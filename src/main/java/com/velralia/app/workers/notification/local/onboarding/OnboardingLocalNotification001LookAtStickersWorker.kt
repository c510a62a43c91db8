/*
 * Runs as a WorkManager job that shows a local onboarding notification pointing to the sticker
 * list, then reschedules itself until the done condition reports that list as opened. Each run
 * activates remote config and checks the done condition and the remote enable flag. Unless the run
 * is forced, it also checks the display conditions. If the user has no faces, it adds a fallback
 * face from remote config and fetches emojis before displaying. All scheduling shares one unique
 * work name, and an iteration count carried in input data picks the next delay.
 */
package com.velralia.app.workers.notification.local.onboarding

import android.content.Context
import android.net.Uri
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.velralia.app.R
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.LocalOnboardingNotificationData
import com.velralia.app.notification.local.condition.display.ApplicationInBackgroundNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.HasPassed15MinutesSinceFirstLaunchNotificationDisplayCondition
import com.velralia.app.notification.local.condition.done.StickerListHasBeenOpenedNotificationDoneCondition
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class OnboardingLocalNotification001LookAtStickersWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params), DIAware {

    override val di by closestDI(appContext)

    private val context = ApplicationContext(appContext)

    private val profileStorage by instance<ProfileStorage>()
    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()
    private val repositoryFace by instance<FaceRepository>()
    private val presenterLocalNotifications by instance<LocalNotificationPresenter>()
    private val serviceRemoteConfigFetcher by instance<RemoteConfigFetcherService>()
    private val serviceNetwork by instance<MirrorNetworkService>()
    private val remoteDataFetcher by instance<RemoteDataFetcher>()

    /**
     * Lazy, so the icon emotion is read from remote config only after activate() has run in
     * doWork(); its first use is the enable check.
     */
    private val notificationData by lazy {
        LocalOnboardingNotificationData(
            "look_at_stickers",
            R.string.local_onboarding_notification_001_look_at_stickers_content_title,
            R.string.local_onboarding_notification_001_look_at_stickers_content_text,
            repositoryRemoteConfig.getLocalOnboardingNotificationIconEmotion("look_at_stickers"),
            Uri.parse("mirror://memoji")
        )
    }

    override suspend fun doWork(): Result {
        try {
            // A failed activation does not stop the run; later remote config reads return whatever
            // values the repository holds.
            serviceRemoteConfigFetcher.activate()
        } catch (e: Throwable) {
            // Ignore activation failures
        }

        // If sticker list has been opened, then no more notifications needed to be displayed
        if (StickerListHasBeenOpenedNotificationDoneCondition(profileStorage).isConditionSatisfied()) {
            return Result.success()
        }

        // Requests from enqueue() and displayNotification() carry no iteration, so they start at
        // 0.
        val iteration = inputData.getInt(KEY_ITERATION, 0)

        // If notification is not enabled, then wait one hour before next try
        if (!repositoryRemoteConfig.getIsLocalOnboardingNotificationEnabled(notificationData.id)) {
            // The iteration is passed unchanged so the display schedule does not advance while the
            // notification is disabled; the new request also drops any force flag.
            enqueueWithDelay(context, 1, TimeUnit.HOURS, iteration)
            return Result.success()
        }

        val forceDisplay = inputData.getBoolean(KEY_FORCE_DISPLAY, false)

        // Only displayNotification() sets the force flag, and it skips just these three checks,
        // not the done condition or the enable flag above.
        if (!forceDisplay && (
            !ApplicationInBackgroundNotificationDisplayCondition().isConditionSatisfied() ||
            !HasPassed15MinutesSinceFirstLaunchNotificationDisplayCondition(profileStorage).isConditionSatisfied() ||
            !profileStorage.isGdprAccepted
        )) {
            enqueueWithDelay(context, 20, TimeUnit.MINUTES, iteration)
            return Result.success()
        }

        try {
            // With no faces there is nothing to show, so a fallback face is added and emojis are
            // fetched first.
            if (repositoryFace.getFacesCount() == 0) {
                val fallbackFaceId = repositoryRemoteConfig.getLocalOnboardingNotificationFallbackFaceId(profileStorage.faceStyle)

                if (fallbackFaceId == null) {
                    // No fallback for this face style means WorkManager retries the same request
                    // later with backoff.
                    return Result.retry()
                }

                // Add fallback character to the library of the user
                NetworkCallHelper.callSingle(serviceNetwork.addFriend(fallbackFaceId))

                // And fetch new emojis
                remoteDataFetcher.fetchWithDefaultLocaleCoroutine(true, profileStorage.faceStyle, null)
            }

            // Checked again because the add and fetch above may still leave the library empty.
            if (repositoryFace.getFacesCount() <= 0) {
                return Result.retry()
            }

            profileStorage.hasEmojis = true

            presenterLocalNotifications.displayLocalOnboardingNotificationWithFallbackImageUri(notificationData)
        } catch (t: Throwable) {
            // Any failure, including one while displaying, retries the same request, so a forced
            // run keeps its force flag.
            return Result.retry()
        }

        // Successful displays are followed 2 hours later, then 3 hours later, then daily at 12:05.
        // For example, at 18:30 the third delay is 17 h 35 min, or 1055 minutes. Because
        // plusDays(1) is always applied, a run at 09:00 waits until 12:05 the next day, which is
        // 1625 minutes, not 185.
        if (iteration == 0) {
            enqueueWithDelay(context, 2L, TimeUnit.HOURS, iteration + 1)
        } else if (iteration == 1) {
            enqueueWithDelay(context, 3L, TimeUnit.HOURS, iteration + 1)
        } else {
            val now = ZonedDateTime.now()
            val nextDateTime = now.withHour(12).withMinute(5).plusDays(1)
            val minutesDiff = ChronoUnit.MINUTES.between(now, nextDateTime)

            enqueueWithDelay(context, minutesDiff, TimeUnit.MINUTES, iteration + 1)
        }

        return Result.success()
    }

    companion object {
        private val WORK_NAME = OnboardingLocalNotification001LookAtStickersWorker::class.java.simpleName

        private const val KEY_ITERATION = "iteration"
        private const val KEY_FORCE_DISPLAY = "force_display"

        /**
         * Rescheduled runs wait for a network connection and replace any pending request under the
         * shared name.
         */
        private fun enqueueWithDelay(context: Context, delay: Long, timeUnit: TimeUnit, iteration: Int) {
            val inputData = Data.Builder().putInt(KEY_ITERATION, iteration).build()

            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification001LookAtStickersWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInitialDelay(delay, timeUnit)
                .setInputData(inputData)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, workRequest)
        }

        /**
         * Runs immediately with no network constraint and replaces the pending scheduled request;
         * the schedule then restarts from iteration 0 after a successful display.
         */
        fun displayNotification(context: Context) {
            val inputData = Data.Builder().putBoolean(KEY_FORCE_DISPLAY, true).build()

            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification001LookAtStickersWorker>()
                .setInputData(inputData)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, workRequest)
        }

        /**
         * KEEP makes repeated calls leave an already pending or running request in place instead
         * of resetting its 15-minute delay.
         */
        fun enqueue(context: Context) {
            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification001LookAtStickersWorker>()
                .setInitialDelay(15, TimeUnit.MINUTES)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, workRequest)
        }
    }
}
