/*
 * Builds a LocalNotificationsTimeBasedWorkerScheduler for Kodein. It pulls four collaborators from
 * the DirectDI container: the remote config repository, WorkManager, a Json serializer and profile
 * storage.
 */
package com.velralia.app

import androidx.work.WorkManager
import com.velralia.app.notification.local.workers.onboarding.LocalNotificationsTimeBasedWorkerScheduler
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import kotlinx.serialization.json.Json
import org.kodein.di.DirectDI
import org.kodein.di.instance

object LocalNotificationsTimeBasedWorkerSchedulerFactory :
        (DirectDI) -> LocalNotificationsTimeBasedWorkerScheduler {

    /**
     * Every one of these types must be bound before this runs. The arguments are positional, so
     * their order must match the scheduler's constructor.
     */
    override fun invoke(singleton: DirectDI) = LocalNotificationsTimeBasedWorkerScheduler(
            singleton.instance<RemoteConfigRepository>(),
            singleton.instance<WorkManager>(),
            singleton.instance<Json>(),
            singleton.instance<ProfileStorage>()
    )
}
