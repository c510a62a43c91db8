/*
 * Contract for recording exceptions, log lines and the user id for crash reports.
 */
package com.velralia.core

interface CrashlyticsService {
    fun recordException(t: Throwable)

    fun setUserId(userId: String)

    fun log(message: String)
}
