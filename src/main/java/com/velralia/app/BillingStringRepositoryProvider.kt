/*
 * Builds a BillingStringRepository, resolving its repositoryString dependency by type from the
 * receiving Kodein DirectDI.
 */
package com.velralia.app

import com.velralia.app.monetization.BillingStringRepository
import org.kodein.di.DirectDI
import org.kodein.di.instance

internal val BillingStringRepositoryProvider: DirectDI.() -> BillingStringRepository = {
    BillingStringRepository(
        repositoryString = instance()
    )
}
