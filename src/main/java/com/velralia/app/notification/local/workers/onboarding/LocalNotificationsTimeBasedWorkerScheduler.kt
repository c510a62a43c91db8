package com.velralia.app.notification.local.workers.onboarding

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class LocalNotificationsTimeBasedWorkerScheduler(
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val workManager: WorkManager,
    private val json: Json,
    private val profileStorage: ProfileStorage
) {
    fun schedule() {
        repositoryRemoteConfig.getTimeBasedLocalNotifications().forEach {
            val initialDelay = calculateInitialDelay(it)

            // Won't schedule notification if initial delay has already ended
            if (initialDelay < 0) {
                return@forEach
            }

            val data = Data.Builder()
                .putString(DATA_KEY_NOTIFICATION_DATA, json.encodeToString(it))
                .build()

            val workRequest = OneTimeWorkRequestBuilder<LocalNotificationTimeBasedWorker>()
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    5,
                    TimeUnit.MINUTES,
                )
                .setConstraints(constraints)
                .setInitialDelay(initialDelay, TimeUnit.HOURS)
                .setInputData(data)
                .build()

            // The notification id is the unique name, and KEEP leaves existing work with that id
            // alone, so repeated calls don't duplicate it.
            workManager.enqueueUniqueWork(
                /* uniqueWorkName = */ it.id,
                /* existingWorkPolicy = */ ExistingWorkPolicy.KEEP,
                /* work = */ workRequest,
            )
        }
    }

    private fun calculateInitialDelay(notificationData: RemoteConfigRepository.TimeBasedLocalNotification): Long {
        // The target time is counted from the stored first launch date, or the current time if none,
        // and the delay is measured from the current time.
        // Example: day 3, hour 10, base 14:20 gives 14:20 two days later with the hour set to 10,
        // which is 44 hours after the base.
        val now = ZonedDateTime.now()
        val base = profileStorage.firstLaunchDate ?: now
        val nearestNotificationTime = base.plusDays(notificationData.day - 1L)
            .withHour(notificationData.hour)

        // Whole hours only, truncated, and minutes come from the base time. Day 1, hour 9 from
        // 14:00 gives -5, which schedule() skips.
        return ChronoUnit.HOURS.between(now, nearestNotificationTime)
    }

    companion object {

        private val constraints by lazy {
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_ROAMING)
                .setRequiresBatteryNotLow(true)
                .build()
        }

        const val DATA_KEY_NOTIFICATION_DATA = "notification_data"

    }

}
