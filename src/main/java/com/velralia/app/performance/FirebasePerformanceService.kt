package com.velralia.app.performance

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.velralia.core.PerformanceService

/**
 * Each trace is a Firebase Performance trace; it records nothing until started.
 */
class FirebasePerformanceService(
    private val firebasePerformance: FirebasePerformance
) : PerformanceService {

    override fun newTrace(name: String): Trace = firebasePerformance.newTrace(name)
}
