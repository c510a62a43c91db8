/*
 * Supplies lists of story backgrounds for the image or live type, caching each network result as
 * JSON in private SharedPreferences together with an expiry timestamp. Both public flows go
 * through one flow builder that picks a cache key by type, loads the list, and emits it only when
 * it is non-empty. Loading reads the cache first. On a miss it fetches from the network and sets
 * the expiry from the remote config interval. On a hit, cache-only mode returns the stored list,
 * an entry that obtainShouldUpdate reports as due is refetched, and any other entry is decoded
 * from the cache. Any failure except cancellation ends the flow without an emission.
 */
package com.velralia.feature.backgroundselector

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velralia.core.ApplicationContext
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.MirrorApiRepository
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class BackgroundImageRepositoryImpl(
    context: ApplicationContext,
    private val json: Json,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryMirrorApi: MirrorApiRepository
) : BackgroundImageRepository {

    /**
     * Lazy, so the preferences file is opened on the first flow collection rather than at
     * construction; both background types share this file under different keys.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("story_backgrounds", Context.MODE_PRIVATE)
    }

    /**
     * Respects expiry, so a stored list that obtainShouldUpdate reports as due is replaced by a
     * network fetch.
     */
    override fun getLocalAndRemoteBackgroundsFlow(backgroundType: BackgroundType): Flow<List<RemoteBackground>> {
        return getRemoteStoryBackgrounds(useOnlyCacheIfExists = false, backgroundType = backgroundType)
    }

    /**
     * Returns any stored list regardless of its expiry and only goes to the network when nothing
     * is cached.
     */
    override fun getLocalOrRemoteBackgroundsFlow(backgroundType: BackgroundType): Flow<List<RemoteBackground>> {
        return getRemoteStoryBackgrounds(true, backgroundType)
    }

    private fun getRemoteStoryBackgrounds(
        useOnlyCacheIfExists: Boolean,
        backgroundType: BackgroundType
    ): Flow<List<RemoteBackground>> = flow {
        val remoteStoryBackgrounds = when (backgroundType) {
            BackgroundType.Image -> remoteStoryBackgrounds(KEY_REMOTE_BACKGROUNDS_PREFIX, backgroundType, useOnlyCacheIfExists)
            // Live lists are cached under "remote_backgrounds_live", apart from the image lists
            // under "remote_backgrounds".
            BackgroundType.Live -> remoteStoryBackgrounds("${KEY_REMOTE_BACKGROUNDS_PREFIX}_live", backgroundType, useOnlyCacheIfExists)
        }
        // A null result (failure, no data or empty list) completes the flow with no emission.
        remoteStoryBackgrounds?.let { emit(it) }
    }

    private suspend fun remoteStoryBackgrounds(
        cacheKey: String,
        backgroundType: BackgroundType,
        useOnlyCacheIfExists: Boolean
    ): List<RemoteBackground>? {
        return try {
            getRemoteStoryBackgrounds(
                key = cacheKey,
                backgroundType = backgroundType,
                useOnlyCacheIfExists = useOnlyCacheIfExists
            )
        } catch (cause: Throwable) {
            // Cancellation is rethrown so that a cancelled collector stops normally instead of
            // being treated as a missing result.
            if (cause is CancellationException) throw cause
            null
        }
    }

    private suspend fun getRemoteStoryBackgrounds(
        key: String,
        backgroundType: BackgroundType,
        useOnlyCacheIfExists: Boolean
    ): List<RemoteBackground>? {
        val backgroundsFromShared = sharedPreferences.getString("$key", null)
        val backgroundsList = when {
            backgroundsFromShared == null -> {
                // Cache miss: if the interval flow completes with no value, nothing is fetched and
                // the result is null. With a one-hour interval at time T, the expiry stored is T +
                // 3,600,000 ms.
                repositoryRemoteConfig.backgroundsUpdatesInterval(backgroundType).firstOrNull()?.let { backgroundsUpdateEvery ->
                    getBackgroundsFromNetwork(
                        key = key,
                        backgroundType = backgroundType,
                        cacheExpirationTime = System.currentTimeMillis() + backgroundsUpdateEvery.toMillis()
                    )
                }
            }
            else -> {
                // Evaluated on every cache hit but used only when cache-only mode is off.
                val shouldUpdate  = sharedPreferences.obtainShouldUpdate(key, System.currentTimeMillis())
                when {
                    useOnlyCacheIfExists  -> mutableListOf(*json.decodeFromString<Array<RemoteBackground>>(backgroundsFromShared))
                    shouldUpdate -> {
                        val cacheExpirationTime = repositoryRemoteConfig
                            .backgroundsUpdatesInterval(backgroundType)
                            .firstOrNull()
                            ?.toMillis()
                            ?.plus(System.currentTimeMillis())
                        when {
                            // Without an interval there is no fetch and the stored list is not
                            // returned, so nothing is emitted.
                            cacheExpirationTime != null -> getBackgroundsFromNetwork(
                                key = key,
                                backgroundType = backgroundType,
                                cacheExpirationTime = cacheExpirationTime
                            )
                            else -> null
                        }
                    }
                    else -> json.decodeFromString<List<RemoteBackground>>(backgroundsFromShared)
                }
            }
        }?.filter { it.name != "Default" }
        // A list that is empty after dropping entries named "Default" becomes null, so callers
        // never receive an empty list.
        return backgroundsList.takeIf { !it.isNullOrEmpty() }
    }

    private suspend fun getBackgroundsFromNetwork(
        key: String,
        cacheExpirationTime: Long,
        backgroundType: BackgroundType
    ): List<RemoteBackground>? {
        // Takes only the first emission of the API flow; a flow that completes empty yields null.
        val resultStories = repositoryMirrorApi.backgrounds(backgroundType, 0).firstOrNull()
        if (resultStories != null) {
            // The list and its expiry are written in one edit. The expiry key is the list key with
            // "cache_expiration_" in front, e.g. "cache_expiration_remote_backgrounds_live". On a
            // null result the old cache stays.
            sharedPreferences.edit {
                putString(
                    "$key",
                    json.encodeToString(resultStories)
                )
                putLong(
                    "${KEY_CACHE_EXPIRATION_PREFIX}_$key",
                    cacheExpirationTime
                )
            }
        }
        return resultStories?.toMutableList()
    }

    companion object {
        private const val KEY_CACHE_EXPIRATION_PREFIX = "cache_expiration"
        private const val KEY_REMOTE_BACKGROUNDS_PREFIX = "remote_backgrounds"
    }
}
