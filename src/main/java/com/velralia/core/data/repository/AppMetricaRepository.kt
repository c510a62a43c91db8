package com.velralia.core.data.repository

/**
 * Identifiers of the AppMetrica analytics profile; null when not known yet.
 */
interface AppMetricaRepository {
    suspend fun getDeviceId(): String?

    suspend fun getProfileId(): String?
}
