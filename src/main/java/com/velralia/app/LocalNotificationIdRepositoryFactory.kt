/*
 * Builds a LocalNotificationIdRepository for Kodein from the ApplicationContext resolved from the
 * container.
 */
package com.velralia.app

import com.velralia.app.data.repositories.LocalNotificationIdRepository
import com.velralia.core.ApplicationContext
import org.kodein.di.DirectDI
import org.kodein.di.instance

object LocalNotificationIdRepositoryFactory : (DirectDI) -> LocalNotificationIdRepository {

    /**
     * An ApplicationContext binding must exist in this container, or resolution fails when this
     * runs.
     */
    override fun invoke(singleton: DirectDI) = LocalNotificationIdRepository(
        singleton.instance<ApplicationContext>()
    )
}
