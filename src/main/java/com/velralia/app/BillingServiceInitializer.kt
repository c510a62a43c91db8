/*
 * Startup initializer that looks up the BillingService in the closest Kodein container for the
 * context and starts it.
 */
package com.velralia.app

import android.content.Context
import com.velralia.core.data.repository.BillingService
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class BillingServiceInitializer : InitializerWithoutDependencies<Unit>() {
    override fun create(context: Context) {
        val di by closestDI(context)
        // Lazy delegate: the service is resolved only when it is first read by the start() call
        // below.
        val serviceBilling by di.instance<BillingService>()
        serviceBilling.start()
    }
}
