package com.velralia.core.remoteconfig

/**
 * Reads the active remote config values. A key with no value gives "", 0 or false.
 */
interface RemoteConfigService {
    fun getString(key: String): String

    fun getLong(key: String): Long

    fun getBoolean(key: String): Boolean
}
