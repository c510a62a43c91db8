/*
 * Adapts Firebase Remote Config to the core fetcher interface, suspending on each returned Task
 * via await until it completes.
 */
package com.velralia.app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import kotlinx.coroutines.tasks.await

class FirebaseRemoteConfigFetcherService(private val firebaseRemoteConfig: FirebaseRemoteConfig) :
    RemoteConfigFetcherService {
    override suspend fun activate() {
        firebaseRemoteConfig.activate().await()
    }

    /**
     * Fetched values are not applied until activate runs.
     */
    override suspend fun fetch() {
        firebaseRemoteConfig.fetch().await()
    }

    override suspend fun fetchAndActivate() {
        firebaseRemoteConfig.fetchAndActivate().await()
    }
}
