/*
 * Schedules and shows a one-off onboarding notification that links to the sticker list, then
 * repeats it with growing gaps. `enqueue` starts the chain after 15 minutes, and
 * `displayNotification` asks for an immediate forced run. Each `doWork` run refreshes remote
 * config and stops for good once a sticker list has been opened. Otherwise it reschedules itself
 * through `enqueueWithDelay`, carrying an iteration counter in the input data. All requests share
 * one unique work name, so only one pending request exists at a time.
 */
package com.velralia.app.notification.local.workers.onboarding

import android.content.Context
import android.net.Uri
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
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
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class OnboardingLocalNotification001LookAtStickersWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams),
    DIAware {

    /**
     * This wrapped context is the one passed to `enqueueWithDelay` when `doWork` reschedules
     * itself.
     */
    private val context: ApplicationContext = ApplicationContext(context)
    override val di: DI by closestDI(context)

    private val profileStorage: ProfileStorage by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()
    private val repositoryFace: FaceRepository by instance()
    private val presenterLocalNotifications: LocalNotificationPresenter by instance()
    private val serviceRemoteConfigFetcher: RemoteConfigFetcherService by instance()
    private val repositoryMirrorApi: MirrorApiRepository by instance()
    private val remoteDataFetcher: RemoteDataFetcher by instance()
    private val deeplinkScheme: String by instance(tag = "deeplink_scheme")

    /**
     * Lazy, so the icon-emotion lookup and `id` are first read at the enabled check in `doWork`,
     * after `activate()` has run.
     */
    private val notificationData by lazy {
        LocalOnboardingNotificationData(
            "look_at_stickers",
            R.string.local_onboarding_notification_001_look_at_stickers_content_title,
            R.string.local_onboarding_notification_001_look_at_stickers_content_text,
            repositoryRemoteConfig.getLocalOnboardingNotificationIconEmotion("look_at_stickers"),
            Uri.parse("$deeplinkScheme://memoji")
        )
    }

    companion object {
        private const val WORK_NAME = "OnboardingLocalNotification001LookAtStickersWorker"

        private const val KEY_ITERATION = "iteration"
        private const val KEY_FORCE_DISPLAY = "force_display"

        /**
         * KEEP means calling this again while a request is pending leaves it alone, so the
         * 15-minute timer is not reset. With no input data, the run starts at iteration 0 and is
         * not forced.
         */
        fun enqueue(context: Context) {
            val delay = 15L
            val delayUnit = TimeUnit.MINUTES

            val request = OneTimeWorkRequestBuilder<OnboardingLocalNotification001LookAtStickersWorker>()
                .setInitialDelay(delay, delayUnit)
                .build()

            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
        }

        /**
         * REPLACE swaps out whatever request is pending under the shared name. Unlike `enqueue`,
         * this request waits for a connected network.
         */
        private fun enqueueWithDelay(context: Context, duration: Long, timeUnit: TimeUnit, iteration: Int) {
            val data =workDataOf(KEY_ITERATION to iteration)
            val request = OneTimeWorkRequestBuilder<OnboardingLocalNotification001LookAtStickersWorker>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInitialDelay(duration, timeUnit)
                .setInputData(data)
                .build()

            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }

        /**
         * Runs at once with no network constraint and replaces any pending request. The iteration
         * falls back to 0, so after showing the notification the run schedules the 2-hour
         * follow-up.
         */
        fun displayNotification(context: Context) {
            val data = workDataOf(KEY_FORCE_DISPLAY to true)
            val request = OneTimeWorkRequestBuilder<OnboardingLocalNotification001LookAtStickersWorker>()
                .setInputData(data)
                .build()

            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }
    }

    override suspend fun doWork(): Result {
        // Activate latest remote config
        try {
            // Failures are ignored, so the run goes on with whatever config is already active.
            serviceRemoteConfigFetcher.activate()
        } catch (_: Throwable) {
        }

        val forceDisplay = inputData.getBoolean(KEY_FORCE_DISPLAY, false)

        // Do not display notification after user has opened a sticker list, unless display is forced
        if (!forceDisplay && StickerListHasBeenOpenedNotificationDoneCondition(profileStorage).isConditionSatisfied()) {
            return Result.success()
        }

        // Defaults to 0 for requests made by `enqueue` and `displayNotification`.
        val iteration = inputData.getInt(KEY_ITERATION, 0)

        // Forcing does not bypass this check. When the notification is disabled, it checks again
        // in an hour without advancing the iteration.
        if (!repositoryRemoteConfig.getIsLocalOnboardingNotificationEnabled(notificationData.id)) {
            enqueueWithDelay(context, 1, TimeUnit.HOURS, iteration)
            return Result.success()
        }

        // All three must hold: the app is in the background, 15 minutes have passed since first
        // launch, and GDPR has been accepted. If any fails, it tries again in 20 minutes.
        val canDisplayNotification = ApplicationInBackgroundNotificationDisplayCondition().isConditionSatisfied() &&
                HasPassed15MinutesSinceFirstLaunchNotificationDisplayCondition(profileStorage).isConditionSatisfied() &&
                profileStorage.isGdprAccepted
        if (!forceDisplay && !canDisplayNotification) {
            enqueueWithDelay(context, 20, TimeUnit.MINUTES, iteration)
            return Result.success()
        }

        // Display local notification
        try {
            val emojisCount = repositoryFace.getFacesCount()
            // A user with no faces gets a fallback face added as a friend for their face style,
            // and the data is refetched. If there is no fallback id for that style, the run
            // retries.
            if (emojisCount == 0) {
                val fallbackEmojiId = repositoryRemoteConfig.getLocalOnboardingNotificationFallbackFaceId(
                    profileStorage.faceStyle
                ) ?: return Result.retry()

                repositoryMirrorApi.addFriend(fallbackEmojiId)
                remoteDataFetcher.fetchWithDefaultLocaleCoroutine(
                    true,
                    profileStorage.faceStyle,
                    null
                )
            }

            // Check again after we've added AI Emoji to the user's list
            if (repositoryFace.getFacesCount() > 0) {
                // Set only once at least one face exists, just before the notification is shown.
                profileStorage.hasEmojis = true

                presenterLocalNotifications.displayLocalOnboardingNotificationWithFallbackImageUri(
                    notificationData
                )
            } else {
                return Result.retry()
            }
        } catch (_: Throwable) {
            // Any failure while adding faces or showing the notification asks WorkManager to retry
            // this same request, so the iteration does not change.
            return Result.retry()
        }

        // The spacing after each display is 2 hours after iteration 0, 3 hours after iteration 1,
        // and from then on the next day at about 12:05.
        if (iteration == 0) {
            enqueueWithDelay(context, 2, TimeUnit.HOURS, iteration + 1)
            return Result.success()
        }

        if (iteration == 1) {
            enqueueWithDelay(context, 3, TimeUnit.HOURS, iteration + 1)
            return Result.success()
        }

        val now = ZonedDateTime.now()

        // Moves to 12:05 today, then adds a day, so the target is always tomorrow. For example, at
        // 18:40 the target is tomorrow 12:05, 1045 minutes away; at 09:00 it is 1625 minutes away.
        val zonedDateTime = now
            .withHour(12)
            .withMinute(5)
            .plusDays(1)
        val duration = ChronoUnit.MINUTES.between(now, zonedDateTime)

        // The counter keeps growing, and every run past iteration 1 takes this daily branch until
        // the done condition stops the chain.
        enqueueWithDelay(context, duration, TimeUnit.MINUTES, iteration + 1)

        return Result.success()
    }
}
