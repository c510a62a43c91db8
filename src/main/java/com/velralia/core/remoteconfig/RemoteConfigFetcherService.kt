package com.velralia.core.remoteconfig

/**
 * Fetches remote config values and makes the fetched ones active. Each call suspends until it is
 * done and throws when it fails.
 */
interface RemoteConfigFetcherService {
    suspend fun activate()

    suspend fun fetch()

    suspend fun fetchAndActivate()
}
