/*
 * Kodein module that provides the FirebasePerformance instance and a single
 * FirebasePerformanceService built on it as the PerformanceService.
 */
package com.velralia.app.performance

import com.google.firebase.perf.FirebasePerformance
import com.velralia.core.PerformanceService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

class PerformanceModule {

    companion object {
        val DIModule = DI.Module("Performance") {
            // getInstance is called when this module's bindings are built, not on the first
            // request.
            bind<FirebasePerformance>() with instance(FirebasePerformance.getInstance())
            bind<PerformanceService>() with singleton {
                FirebasePerformanceService(instance<FirebasePerformance>())
            }
        }
    }
}
