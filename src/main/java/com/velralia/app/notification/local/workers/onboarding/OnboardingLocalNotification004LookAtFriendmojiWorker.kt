/*
 * This code runs an onboarding notification as a WorkManager job that reschedules itself, and the
 * notification opens the friendmoji deep link. Done conditions end the chain. A remote-config
 * switch or an unmet display condition pushes the job back. After a display, an iteration counter
 * picks the next delay. A forced run skips every check. All requests share WORK_NAME, so each
 * later enqueue replaces the pending one, and only the first enqueue keeps an existing request.
 */
package com.velralia.app.notification.local.workers.onboarding

import android.content.Context
import android.net.Uri

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.velralia.app.R
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.LocalOnboardingNotificationData
import com.velralia.app.notification.local.NotificationsAreNotEnabled
import com.velralia.app.notification.local.condition.display.ApplicationInBackgroundNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.OnboardingLocalNotification003FinishedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.ReadContactsPermissionGrantedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.StickerListHasBeenOpenedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.StickerSharedAtLeastOnceNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.WhatsAppNotInstalledNotificationDisplayCondition
import com.velralia.app.notification.local.condition.display.WhatsAppStickerPackHasBeenExportedNotificationDisplayCondition
import com.velralia.app.notification.local.condition.done.FaceShareTappedNotificationDoneCondition
import com.velralia.app.notification.local.condition.done.FriendmojiStickerSharedNotificationDoneCondition
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository

import java.util.concurrent.TimeUnit

import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class OnboardingLocalNotification004LookAtFriendmojiWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), DIAware {

    /**
     * The properties resolved by `instance` below come from this container and resolve lazily on
     * first access.
     */
    override val di by closestDI(context)

    /**
     * Inside doWork and the enqueue calls, `context` means this wrapper and not the constructor
     * parameter, so the condition objects and the WorkManager calls receive the wrapper.
     */
    private val context = ApplicationContext(context)

    private val profileStorage by instance<ProfileStorage>()

    private val repositoryRemoteConfig by instance<RemoteConfigRepository>()

    private val presenterLocalNotifications by instance<LocalNotificationPresenter>()

    private val deeplinkScheme by instance<String>(tag = "deeplink_scheme")

    /**
     * This value is lazy, so remote config and the scheme are read on first use only. Its id
     * "look_at_friends" is also the remote-config key checked before display.
     */
    private val notificationData by lazy {
        LocalOnboardingNotificationData(
            "look_at_friends",
            R.string.local_onboarding_notification_004_look_at_friends_content_title,
            R.string.local_onboarding_notification_004_look_at_friends_content_text,
            repositoryRemoteConfig.getLocalOnboardingNotificationIconEmotion("look_at_friends"),
            Uri.parse("$deeplinkScheme://friendmoji")
        )
    }

    override suspend fun doWork(): Result {
        // Only displayNotification sets this flag. No conditions are checked and nothing is
        // rescheduled, so the chain stops after a forced display. If notifications are disabled,
        // Result.retry makes WorkManager run it again with the same input.
        if (inputData.getBoolean(KEY_FORCE_DISPLAY, false)) {
            try {
                presenterLocalNotifications.displayLocalOnboardingNotification(notificationData)
            } catch (e: NotificationsAreNotEnabled) {
                return Result.retry()
            }

            return Result.success()
        }

        // A satisfied done condition returns without enqueueing anything, which ends the chain for
        // good.
        val isSendFriendmojiCondition = FriendmojiStickerSharedNotificationDoneCondition(profileStorage)

        if (isSendFriendmojiCondition.isConditionSatisfied()) {
            return Result.success()
        }

        val isFaceShareTappedCondition = FaceShareTappedNotificationDoneCondition(profileStorage)

        if (isFaceShareTappedCondition.isConditionSatisfied()) {
            return Result.success()
        }

        // A missing key gives 0, which is the case for the first run scheduled by enqueue.
        val iteration = inputData.getInt(KEY_ITERATION, 0)
        val isNotificationEnabled = repositoryRemoteConfig
            .getIsLocalOnboardingNotificationEnabled(notificationData.id)

        // When the notification is switched off remotely, the job checks again in one hour with
        // the iteration unchanged, so the counter does not advance.
        if (!isNotificationEnabled) {
            enqueueWithDelay(context, 1, TimeUnit.HOURS, iteration)

            return Result.success()
        }

        // The conditions are only built here. The short-circuit test below evaluates them in order
        // and stops at the first one that blocks.
        val wasOpenedUse = ApplicationInBackgroundNotificationDisplayCondition()

        val isOpenStickerListCondition = StickerListHasBeenOpenedNotificationDisplayCondition(profileStorage)

        val isShareStickerCondition = StickerSharedAtLeastOnceNotificationDisplayCondition(profileStorage)

        val isOnboarding003FinishedCondition = OnboardingLocalNotification003FinishedNotificationDisplayCondition(profileStorage)

        val isNotWhatsAppInstalledCondition = WhatsAppNotInstalledNotificationDisplayCondition(context)

        val isExportWhatsAppCondition = WhatsAppStickerPackHasBeenExportedNotificationDisplayCondition(profileStorage)

        val isReadContactsPermissionGrantedCondition = ReadContactsPermissionGrantedNotificationDisplayCondition(context)

        // Check again later while any display condition is not met
        if (!wasOpenedUse.isConditionSatisfied()
            || !isOpenStickerListCondition.isConditionSatisfied()
            || !isShareStickerCondition.isConditionSatisfied()
            || !isOnboarding003FinishedCondition.isConditionSatisfied() && !isExportWhatsAppCondition.isConditionSatisfied() && !isNotWhatsAppInstalledCondition.isConditionSatisfied()
            || !isReadContactsPermissionGrantedCondition.isConditionSatisfied()
        ) {
            // Because && binds tighter than ||, the middle group blocks only when all three fail.
            // That means 003 is unfinished, the pack is unexported, and WhatsApp is installed. Any
            // single one of those being satisfied lets the job go on. Any blocking case is
            // rechecked in 15 minutes at the same iteration.
            enqueueWithDelay(context, 15, TimeUnit.MINUTES, iteration)

            return Result.success()
        }

        // A failed display returns retry without enqueueing. The rerun keeps the current input, so
        // the iteration is unchanged.
        try {
            presenterLocalNotifications.displayLocalOnboardingNotification(notificationData)
        } catch (e: NotificationsAreNotEnabled) {
            return Result.retry()
        }

        val nextIteration = iteration + 1

        // The first display (iteration 0) schedules iteration 1 two hours later. Every display
        // after that waits one day, for example 1 to 2, then 2 to 3, with no upper limit.
        if (iteration == 0) {
            enqueueWithDelay(context, 2, TimeUnit.HOURS, nextIteration)
        } else {
            enqueueWithDelay(context, 1, TimeUnit.DAYS, nextIteration)
        }

        return Result.success()
    }

    companion object {

        private const val KEY_ITERATION = "iteration"

        private const val KEY_FORCE_DISPLAY = "force_display"

        private const val WORK_NAME = "OnboardingLocalNotification004LookAtFriendmojiWorker"

        /**
         * This schedules the first run after 7 hours. KEEP means that a pending request, whether
         * an earlier chain step or a forced display, is not replaced.
         */
        fun enqueue(context: Context) {
            val request = OneTimeWorkRequest.Builder(OnboardingLocalNotification004LookAtFriendmojiWorker::class.java)
                .setInitialDelay(7, TimeUnit.HOURS)
                .build()

            WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.KEEP,
                request
            )
        }

        /**
         * REPLACE cancels any pending request under WORK_NAME. The new input carries only the
         * iteration, so the force flag is absent and the run goes through all checks.
         */
        private fun enqueueWithDelay(context: Context, duration: Long, timeUnit: TimeUnit, iteration: Int) {
            val data = Data.Builder()
                .putInt(KEY_ITERATION, iteration)
                .build()

            val request = OneTimeWorkRequest.Builder(OnboardingLocalNotification004LookAtFriendmojiWorker::class.java)
                .setInitialDelay(duration, timeUnit)
                .setInputData(data)
                .build()

            WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                request
            )
        }

        /**
         * This request has no delay and replaces any pending scheduled run. Because the forced
         * path does not reschedule, no further runs follow unless enqueue is called again.
         */
        fun displayNotification(context: Context) {
            val data = Data.Builder()
                .putBoolean(KEY_FORCE_DISPLAY, true)
                .build()

            val request = OneTimeWorkRequest.Builder(OnboardingLocalNotification004LookAtFriendmojiWorker::class.java)
                .setInputData(data)
                .build()

            WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                request
            )
        }

    }

}
