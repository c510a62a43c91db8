/*
 * Shows and reschedules the onboarding notification that prompts the user to share a first
 * sticker, using one unique WorkManager name for every request in the chain. enqueue starts the
 * chain after 40 minutes, and displayNotification replaces any pending request with an immediate
 * forced run. doWork ends the chain once a sticker has been shared. Otherwise it schedules its own
 * next run through enqueueWithDelay, passing an iteration count in the input data. That count
 * picks the next delay after each notification is shown.
 */
package com.velralia.app.notification.local.workers.onboarding

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.velralia.app.R
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.LocalOnboardingNotificationData
import com.velralia.app.notification.local.NotificationsAreNotEnabled
import com.velralia.app.notification.local.condition.display.ApplicationInBackgroundNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.HasPassed30MinutesSinceStickerListOpenedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.StickerListHasBeenOpenedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.done.StickerSharedAtLeastOnceNotificationDoneCondition
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class OnboardingLocalNotification002ShareFirstStickerWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), DIAware {

    companion object {
        private const val WORK_NAME = "OnboardingLocalNotification002ShareFirstStickerWorker"

        /**
         * KEEP leaves any existing request with this name in place, so repeated calls do not push
         * the first run back by another 40 minutes.
         */
        fun enqueue(context: Context) {
            val delayedWorkRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification002ShareFirstStickerWorker>()
                .setInitialDelay(40, TimeUnit.MINUTES)
                .build()

            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, delayedWorkRequest)
        }

        /**
         * doWork uses this to schedule its next run. The iteration is stored in the input data so
         * that the next run can read it back under KEY_ITERATION.
         */
        private fun enqueueWithDelay(context: Context, duration: Long, timeUnit: TimeUnit, iteration: Int) {
            val data = Data.Builder()
                .putInt(KEY_ITERATION, iteration)
                .build()

            val delayedWorkRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification002ShareFirstStickerWorker>()
                .setInitialDelay(duration, timeUnit)
                .setInputData(data)
                .build()

            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, delayedWorkRequest)
        }

        private const val KEY_FORCE_DISPLAY = "force_display"

        private const val KEY_ITERATION = "iteration"

        /**
         * Only the force flag is set and there is no initial delay, so doWork shows the
         * notification right away and skips the shared-sticker, remote-config and timing checks.
         */
        fun displayNotification(context: Context) {
            val data = Data.Builder()
                .putBoolean(KEY_FORCE_DISPLAY, true)
                .build()

            val immediateWorkRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification002ShareFirstStickerWorker>()
                .setInputData(data)
                .build()

            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, immediateWorkRequest)
        }
    }

    private val context: ApplicationContext = ApplicationContext(context)
    override val di by closestDI(context)

    private val profileStorage: ProfileStorage by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()
    private val presenterLocalNotifications: LocalNotificationPresenter by instance()

    private val deeplinkScheme: String by instance(tag = "deeplink_scheme")

    private val notificationId = "send_first_sticker"
    /**
     * This is read once for each worker instance. It serves both as the notification icon emotion
     * and as a segment of the deeplink path.
     */
    private val notificationIconEmotion = repositoryRemoteConfig.getLocalOnboardingNotificationIconEmotion(notificationId)

    private val notificationData by lazy {
        val deeplink = "$deeplinkScheme://stickers/emotion/$notificationIconEmotion/share"

        LocalOnboardingNotificationData(
            notificationId,
            R.string.local_onboarding_notification_002_send_first_sticker_content_title,
            R.string.local_onboarding_notification_002_send_first_sticker_content_text,
            notificationIconEmotion,
            Uri.parse(deeplink)
        )
    }

    override suspend fun doWork(): Result {
        // If it should be displayed forcibly even if it is not enabled remotely, etc., don't follow the rules when displaying the notification.
        val forceDisplay = inputData.getBoolean(KEY_FORCE_DISPLAY, false)
        if (forceDisplay) {
            try {
                presenterLocalNotifications.displayLocalOnboardingNotification(notificationData)
            } catch (e: NotificationsAreNotEnabled) {
                // Retry runs the same request again under WorkManager backoff. The request keeps
                // its input data, so the retried run is still forced.
                return Result.retry()
            }

            return Result.success()
        }

        // If sticker is already shared, then don't display the notification
        val isConditionDone = StickerSharedAtLeastOnceNotificationDoneCondition(profileStorage).isConditionSatisfied()
        // Returning without enqueueing anything ends the chain, so no further reminders are
        // scheduled.
        if (isConditionDone) return Result.success()

        // A missing key yields 0, as on the first run started by enqueue or after a forced
        // display.
        val iteration = inputData.getInt(KEY_ITERATION, 0)

        // If disabled remotely
        val isEnabledRemotely = repositoryRemoteConfig.getIsLocalOnboardingNotificationEnabled(notificationData.id)
        if (!isEnabledRemotely) {
            // The iteration is passed on unchanged, so a remote disable only postpones the
            // reminder by an hour without moving the schedule forward.
            enqueueWithDelay(context, 1, TimeUnit.HOURS, iteration)
            return Result.success()
        }

        // If it is not the right time to display the notification
        val applicationInBackground = ApplicationInBackgroundNotificationDisplayCondition().isConditionSatisfied()
        val stickerListHasBeenOpened = StickerListHasBeenOpenedNotificationDisplayCondition(profileStorage).isConditionSatisfied()
        val hasPassed30MinutesSinceStickerListOpen = HasPassed30MinutesSinceStickerListOpenedNotificationDisplayCondition(profileStorage).isConditionSatisfied()

        // All three checks must pass. If any one fails, the worker polls again in 15 minutes and
        // keeps the same iteration.
        if (!applicationInBackground || !stickerListHasBeenOpened || !hasPassed30MinutesSinceStickerListOpen) {
            enqueueWithDelay(context, 15, TimeUnit.MINUTES, iteration)
            return Result.success()
        }

        try {
            presenterLocalNotifications.displayLocalOnboardingNotification(notificationData)
        } catch (e: NotificationsAreNotEnabled) {
            // Retrying reuses the unchanged input data, so the iteration does not advance while
            // notifications are disabled.
            return Result.retry()
        }

        // Increase the iteration value at the end
        when (iteration) {
            //  Enqueue after 2 hours
            0 -> {
                enqueueWithDelay(context, 2, TimeUnit.HOURS, iteration + 1)
            }
            //  Enqueue after 3 hours
            1 -> {
                enqueueWithDelay(context, 3, TimeUnit.HOURS, iteration + 1)
            }
            else -> {
                // From the third notification onward, the target is 18:20 two days after today.
                // For example, at 10:05 on day 1 the target is 18:20 on day 3: 2880 plus 495 gives
                // 3375 minutes. The iteration keeps growing, so this branch repeats until a
                // sticker is shared.
                val now = ZonedDateTime.now()
                val twoDaysFromNow = now
                    .withHour(18)
                    .withMinute(20)
                    .plusDays(2)

                // Only the hour and minute were changed, so the seconds match on both sides and
                // the difference comes out in whole minutes.
                val delayInMinutes = ChronoUnit.MINUTES.between(now, twoDaysFromNow)

                enqueueWithDelay(context, delayInMinutes, TimeUnit.MINUTES, iteration + 1)
            }
        }

        // The next run has already been enqueued, so this request can finish as a success.
        return Result.success()
    }
}
