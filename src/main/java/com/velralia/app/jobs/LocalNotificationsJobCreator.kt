/*
 * Maps job tags to fresh job instances: only the onboarding notification tag yields a job, and
 * every other tag yields null.
 */
package com.velralia.app.jobs

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class LocalNotificationsJobCreator : JobCreator {
    override fun create(tag: String): Job? {
        return when (tag) {
            DisplayNextOnboardingLocalNotificationJob.TAG -> {
                DisplayNextOnboardingLocalNotificationJob()
            }

            else -> {
                null
            }
        }
    }
}
