/*
 * Wraps Firebase Performance traces behind PerformanceService.Trace, forwarding start, stop and
 * attribute calls one to one.
 */
package com.velralia.app.performance

import com.google.firebase.perf.FirebasePerformance
import com.velralia.core.PerformanceService

/**
 * Each trace is a Firebase Performance trace; it records nothing until started.
 */
class FirebasePerformanceService(
    private val firebasePerformance: FirebasePerformance
) : PerformanceService {

    override fun newTrace(name: String): PerformanceService.Trace {
        // Each call makes a new Firebase trace; the returned object drives only that trace.
        val trace = firebasePerformance.newTrace(name)

        return object : PerformanceService.Trace {
            override fun start() = trace.start()
            override fun stop() = trace.stop()
            override fun putAttribute(attribute: String, value: String) = trace.putAttribute(attribute, value)
        }
    }
}
