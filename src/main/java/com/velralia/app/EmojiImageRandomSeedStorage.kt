/*
 * Holds one random UUID seed, cached in memory and persisted in private shared preferences so it
 * survives restarts. Reads check memory first, then storage, and generate and save a new seed only
 * when neither has one; regenerateRandomSeed replaces the seed unconditionally.
 */
package com.velralia.app

import android.content.Context
import java.util.UUID

object EmojiImageRandomSeedStorage {

    private const val KEY_RANDOM_SEED = "random_seed"

    private const val SHARED_PREFERENCES_NAME = "01ebed05-63de-41x9-909c-05bb812678be"

    /**
     * Opened on first access to this object, which requires the application instance to exist by
     * then.
     */
    private val SHARED_PREFERENCES = MirrorApplication.getInstance().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    private var randomSeed: String? = null

    @JvmStatic
    @Synchronized
    fun getRandomSeed(): String {
        val _randomSeed = randomSeed
        if (_randomSeed != null) {
            return _randomSeed
        }

        val seedFromStorage = SHARED_PREFERENCES.getString(KEY_RANDOM_SEED, null)
        seedFromStorage?.let {
            randomSeed = it
            return it
        }

        return regenerateRandomSeed()
    }

    @JvmStatic
    fun regenerateRandomSeed(): String {
        val _randomSeed = UUID.randomUUID().toString()
        // The preference write is asynchronous, but the in-memory field set next means later reads
        // return the new seed straight away.
        SHARED_PREFERENCES.edit().putString(KEY_RANDOM_SEED, _randomSeed).apply()
        randomSeed = _randomSeed
        return _randomSeed
    }
}
