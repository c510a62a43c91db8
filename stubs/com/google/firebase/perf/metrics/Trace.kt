// Stand-in for Firebase Performance's Trace (com.google.firebase:firebase-perf), which no registry
// serves. It measures the time between start and stop and keeps its attributes.
package com.google.firebase.perf.metrics

import android.os.SystemClock
import android.util.Log

class Trace internal constructor(val name: String) {

    private var startedAt = -1L

    /** The measured time in milliseconds, once stopped; -1 before. */
    private var durationMillis = -1L

    private val attributes = linkedMapOf<String, String>()

    fun start() {
        if (startedAt < 0) startedAt = SystemClock.elapsedRealtime()
    }

    /** Ends the trace; a trace that was never started measures nothing. */
    fun stop() {
        if (startedAt < 0 || durationMillis >= 0) return
        durationMillis = SystemClock.elapsedRealtime() - startedAt
        Log.d("FirebasePerformance", "trace $name: $durationMillis ms $attributes")
    }

    fun putAttribute(attribute: String, value: String) {
        attributes[attribute] = value
    }
}
