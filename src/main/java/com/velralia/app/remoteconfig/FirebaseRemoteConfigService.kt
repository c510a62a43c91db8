package com.velralia.app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.core.remoteconfig.RemoteConfigService

/**
 * Reads the values Firebase has active: the fetched ones over the defaults set at start.
 */
class FirebaseRemoteConfigService(private val config: FirebaseRemoteConfig) : RemoteConfigService {
    override fun getString(key: String): String = config.getString(key)

    override fun getLong(key: String): Long = config.getLong(key)

    override fun getBoolean(key: String): Boolean = config.getBoolean(key)
}
