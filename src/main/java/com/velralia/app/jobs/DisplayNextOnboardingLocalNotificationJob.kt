/*
 * Runs a background job that shows the next onboarding local notification and reschedules itself
 * each time it runs. Scheduling is skipped for the "test" testing type, when a request with this
 * tag is already pending, or when another job with the tag is running. The delay before the next
 * run grows with the number of notifications already sent.
 */
package com.velralia.app.jobs

import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.velralia.app.MirrorApplication
import kotlinx.coroutines.experimental.runBlocking
import java.util.concurrent.TimeUnit

class DisplayNextOnboardingLocalNotificationJob : Job() {
    /**
     * Scheduling comes first and passes this job, so the running instance does not block its own
     * successor, and the next run is queued even if displaying throws; any throwable becomes
     * FAILURE.
     */
    override fun onRunJob(params: Params): Result = runBlocking {
        scheduleJob(this@DisplayNextOnboardingLocalNotificationJob)

        try {
            MirrorApplication.instance.presenterOnboardingLocalNotification.displayNotificationIfRequired()

            Result.SUCCESS
        }
        catch (throwable: Throwable) {
            Result.FAILURE
        }
    }

    companion object {
        private val FIRST_LOCAL_NOTIFICATION_START_MILLIS = TimeUnit.MINUTES.toMillis(30)
        private val SHORT_LOCAL_NOTIFICATION_SPAN_MILLIS = TimeUnit.DAYS.toMillis(2)
        private val LONG_LOCAL_NOTIFICATION_SPAN_MILLIS = TimeUnit.DAYS.toMillis(7)

        private val EXECUTION_WINDOW_LENGTH_MILLIS = TimeUnit.MINUTES.toMillis(15)
        private const val NOTIFICATION_SPAN_INCREASE_INTERVAL_DAYS = 5

        val TAG = "DisplayNextOnboardingLocalNotificationJob"

        @Suppress("DEPRECATION")
        fun scheduleJob() = scheduleJob(null)

        @Suppress("DEPRECATION")
        private fun scheduleJob(runningJob: Job?) {
            val profileStorage = MirrorApplication.instance.profileStorage

            // No onboarding notifications are scheduled for the "test" testing type
            if ("test" == profileStorage.bannersAboveStickersTestingType) {
                return
            }
            val jobManager = JobManager.instance()

            val alreadyScheduledJobRequests = jobManager.getAllJobRequestsForTag(TAG)

            if (alreadyScheduledJobRequests.size > 0) {
                return
            }

            val alreadyRunningJobs = jobManager.getAllJobsForTag(TAG)

            // The identity check excludes only the calling job; the public scheduleJob() passes
            // null, so there any running job with this tag stops scheduling.
            if (alreadyRunningJobs.count { it !== runningJob } > 0) {
                return
            }

            // The count is compared with NOTIFICATION_SPAN_INCREASE_INTERVAL_DAYS as a number of
            // notifications: 0 gives 30 minutes, 1 to 4 give 2 days, and 5 or more give 7 days.
            val startMillis = when {
                profileStorage.sentLocalNotificationsCount == 0 -> {
                    FIRST_LOCAL_NOTIFICATION_START_MILLIS
                }

                profileStorage.sentLocalNotificationsCount >= NOTIFICATION_SPAN_INCREASE_INTERVAL_DAYS -> {
                    LONG_LOCAL_NOTIFICATION_SPAN_MILLIS
                }

                else -> {
                    SHORT_LOCAL_NOTIFICATION_SPAN_MILLIS
                }
            }

            // Example: with a count of 3 the job may run from 2 days to 2 days plus 15 minutes
            // after scheduling.
            val endMillis = startMillis + EXECUTION_WINDOW_LENGTH_MILLIS

            JobRequest.Builder(TAG)
                .setExecutionWindow(startMillis, endMillis)
                .build()
                .scheduleAsync()
        }
    }
}
