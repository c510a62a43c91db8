package com.velralia.core

/**
 * Times named operations; each trace runs from start() to stop() and carries string attributes.
 */
interface PerformanceService {
    fun newTrace(name: String): Trace

    interface Trace {
        fun start()
        fun stop()
        fun putAttribute(attribute: String, value: String)
    }
}
