/*
 * Shows an onboarding local notification that deep-links to the sticker packs screen, as a
 * WorkManager job that keeps rescheduling itself under one unique work name. `enqueue` starts the
 * chain 70 minutes out. Each run stops for good once a done condition holds. Otherwise it polls
 * until remote config allows the notification and all display conditions are met. It then shows
 * the notification and schedules the next reminder, passing the reminder count through input data.
 * `displayNotification` instead shows it at once, skipping every check.
 */
package com.velralia.app.notification.local.workers.onboarding

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.velralia.app.R
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.LocalOnboardingNotificationData
import com.velralia.app.notification.local.NotificationsAreNotEnabled
import com.velralia.app.notification.local.condition.display.ApplicationInBackgroundNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.HasPassed60MinutesSinceFirstShareNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.StickerListHasBeenOpenedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.StickerSharedAtLeastOnceNotificationDisplayCondition
import com.velralia.app.notification.local.condition.done.WhatsAppNotInstalledNotificationDoneCondition
import com.velralia.app.notification.local.condition.done.WhatsAppStickerPackHasBeenExportedNotificationDoneCondition
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import java.util.concurrent.TimeUnit
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class OnboardingLocalNotification003WhatsAppStickerPackWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), DIAware {
    
    companion object {
        /**
         * `ExistingWorkPolicy.KEEP` means calling this again while a run is pending leaves the
         * existing one and its timer alone. No input data is set, so the first run reads iteration
         * 0.
         */
        fun enqueue(context: Context) {
            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification003WhatsAppStickerPackWorker>()
                .setInitialDelay(70, TimeUnit.MINUTES)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.KEEP,
                    workRequest
                )
        }

        /**
         * `REPLACE` makes each new request supersede whatever is queued under the shared name, so
         * one pending run exists at a time. The iteration is forwarded unchanged or advanced by
         * the caller.
         */
        private fun enqueueWithDelay(context: Context, duration: Long, timeUnit: TimeUnit, iteration: Int) {
            val data = workDataOf(KEY_ITERATION to iteration)

            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification003WhatsAppStickerPackWorker>()
                .setInitialDelay(duration, timeUnit)
                .setInputData(data)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
        }

        /**
         * The forced path in `doWork` returns without enqueueing anything. Because this request
         * replaces any scheduled run, no further reminders follow a forced display.
         */
        fun displayNotification(context: Context) {
            val data = workDataOf(KEY_FORCE_DISPLAY to true)

            val workRequest = OneTimeWorkRequestBuilder<OnboardingLocalNotification003WhatsAppStickerPackWorker>()
                .setInputData(data)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    WORK_NAME,
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
        }

        private const val WORK_NAME = "OnboardingLocalNotification003WhatsAppStickerPackWorker"

        private const val KEY_ITERATION = "iteration"
        private const val KEY_FORCE_DISPLAY = "force_display"
    }

    private val context = ApplicationContext(context)
    
    override val di by closestDI(context)

    private val profileStorage by instance<ProfileStorage>()

    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()

    private val presenterLocalNotifications by instance<LocalNotificationPresenter>()

    /**
     * Tagged string used to build the `<scheme>://stickerPacks` deep link below.
     */
    private val deeplinkScheme by instance<String>(tag = "deeplink_scheme")

    /**
     * Lazy, so the injected config and scheme are only resolved when `doWork` first needs them.
     */
    private val notificationData by lazy {
        LocalOnboardingNotificationData(
            "create_whats_app_sticker_pack",
            R.string.local_onboarding_notification_003_create_whats_app_sticker_pack_content_title,
            R.string.local_onboarding_notification_003_create_whats_app_sticker_pack_content_text,
            repositoryRemoteConfig.getLocalOnboardingNotificationIconEmotion("create_whats_app_sticker_pack"),
            Uri.parse("$deeplinkScheme://stickerPacks")
        )
    }

    override suspend fun doWork(): Result {
        // A forced run ignores done conditions, remote config and display conditions.
        val forceDisplay = inputData.getBoolean(KEY_FORCE_DISPLAY, false)
        if (forceDisplay) {
            return try {
                presenterLocalNotifications.displayLocalOnboardingNotification(notificationData)
                Result.success()
            } catch (e: NotificationsAreNotEnabled) {
                // `Result.retry()` reruns the same request with the same input data after
                // WorkManager's backoff, so the forced flag survives until notifications are
                // enabled.
                Result.retry()
            }
        }

        // Done conditions return without rescheduling, which ends the chain permanently.
        if (WhatsAppStickerPackHasBeenExportedNotificationDoneCondition(profileStorage).isConditionSatisfied()) {
            return Result.success()
        }

        if (WhatsAppNotInstalledNotificationDoneCondition(context).isConditionSatisfied()) {
            return Result.success()
        }

        // An absent key yields 0, which is the case for the run started by `enqueue`.
        val iteration = inputData.getInt(KEY_ITERATION, 0)

        // Only an explicit false pauses the notification. The check then repeats hourly without
        // consuming an iteration.
        if (repositoryRemoteConfig.getIsLocalOnboardingNotificationEnabled(notificationData.id) == false) {
            enqueueWithDelay(context, 1, TimeUnit.HOURS, iteration)
            return Result.success()
        }

        // `&&` short-circuits, so later conditions are only evaluated once earlier ones hold.
        val displayConditionSatisfied = ApplicationInBackgroundNotificationDisplayCondition().isConditionSatisfied() &&
                StickerListHasBeenOpenedNotificationDisplayCondition(profileStorage).isConditionSatisfied() &&
                StickerSharedAtLeastOnceNotificationDisplayCondition(profileStorage).isConditionSatisfied() &&
                HasPassed60MinutesSinceFirstShareNotificationDisplayCondition(profileStorage).isConditionSatisfied()

        if (!displayConditionSatisfied) {
            // Polling every 15 minutes keeps the same iteration, so waiting never counts as a
            // reminder.
            enqueueWithDelay(context, 15, TimeUnit.MINUTES, iteration)
            return Result.success()
        }

        return try {
            presenterLocalNotifications.displayLocalOnboardingNotification(notificationData)

            // Schedule the follow-up reminders; after the third display the sequence is finished
            when (iteration) {
                // Example: iteration 0 shows and schedules iteration 1 two hours later. That run
                // shows and schedules iteration 2 one day later, which shows and sets the finished
                // flag.
                0 -> enqueueWithDelay(context, 2, TimeUnit.HOURS, iteration + 1)
                1 -> enqueueWithDelay(context, 1, TimeUnit.DAYS, iteration + 1)
                // Nothing is enqueued on this branch, so no run follows. Any other iteration value
                // matches no branch and also schedules nothing.
                2 -> profileStorage.isOnboardingLocalNotification003Finished = true
            }
            Result.success()
        } catch (e: NotificationsAreNotEnabled) {
            // Retrying keeps the original input data, so the same iteration is attempted again
            // rather than skipped.
            Result.retry()
        }
    }
}
