/*
 * Supplies lists of remote backgrounds for stories or rooms, caching each type's list as JSON in
 * private shared preferences together with an expiry timestamp. One flow builder does all the
 * work: it reads the cache and emits it when it is non-empty, then either stops or fetches from
 * the mirror API. After fetching, it marks premium ids from remote config, rewrites the cache and
 * emits the fresh list. The two public methods differ only in the cache-only flag, so a collector
 * may receive one list or two.
 */
package com.velralia.app.stories.repositories

import android.content.Context
import com.velralia.core.ApplicationContext
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.feature.backgroundselector.BackgroundImageRepository
import com.velralia.feature.backgroundselector.BackgroundType
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class BackgroundImageRepositoryImpl(
    context: ApplicationContext,
    private val json: Json,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryMirrorApi: MirrorApiRepository,
) : BackgroundImageRepository {

    private val sharedPreferences = context.getSharedPreferences("story_backgrounds", Context.MODE_PRIVATE)

    private fun getRemoteStoryBackgrounds(useOnlyCacheIfExists: Boolean, backgroundType: BackgroundType): Flow<List<RemoteBackground>> = flow {

        // Story uses the bare prefixes, while Room appends ".room", so the two types keep separate
        // caches and expirations.
        val remoteStoryBackgroundsKey = when (backgroundType) {
            BackgroundType.Story -> KEY_REMOTE_BACKGROUNDS_PREFIX
            BackgroundType.Room -> "$KEY_REMOTE_BACKGROUNDS_PREFIX.room"
        }
        val cacheExpirationKey = when (backgroundType) {
            BackgroundType.Story -> KEY_CACHE_EXPIRATION_PREFIX
            BackgroundType.Room -> "$KEY_CACHE_EXPIRATION_PREFIX.room"
        }

        var emittedCache = false
        try {
            val localList = sharedPreferences.getString(remoteStoryBackgroundsKey, null)
                ?.let { json.decodeFromString<List<RemoteBackground>>(it) }
                ?: emptyList()

            // The cache expiration is only consulted when there is something cached
            if (localList.isNotEmpty()) {
                emit(localList)
                emittedCache = true

                // A missing expiration reads as 0, which is always in the past, so such a cache
                // counts as expired.
                val cacheExpiration = sharedPreferences.getLong(cacheExpirationKey, 0)
                val isValidCache = cacheExpiration >= Date().time

                // The network is skipped only in cache-only mode with an unexpired cache.
                // Otherwise the cached list has already been emitted, and the fetched list follows
                // as a second emission.
                if (useOnlyCacheIfExists && isValidCache) {
                    return@flow
                }
            }

            val remoteList = when (backgroundType) {
                BackgroundType.Story -> {
                    val remoteMap = repositoryMirrorApi.getCollageTemplates()
                    val premiumIds = repositoryRemoteConfig.getStoriesPremiumBackgrounds()
                    // Each map key becomes the background id, and the entry is marked premium only
                    // when remote config lists that key.
                    remoteMap.map { Background ->
                        RemoteBackground(Background.key, Background.value.people, Background.value.source, premiumIds.contains(Background.key))
                    }
                }
                BackgroundType.Room -> {
                    val remoteItems = repositoryMirrorApi.getCharacterRoomBackgrounds()
                    val premiumIds = repositoryRemoteConfig.getRoomPremiumBackgrounds()
                    // Room items carry their own id, preview and source URLs, and premium status
                    // is matched by id against the room list from remote config.
                    remoteItems.map {
                        RemoteBackground(it.id, it.previewUrl, it.sourceUrl, premiumIds.contains(it.id))
                    }
                }
            }

            // Cache is kept for one day
            sharedPreferences.edit()
                .putString(remoteStoryBackgroundsKey, json.encodeToString(remoteList))
                .putLong(cacheExpirationKey, Date().time + 86400000)
                .apply()

            // The cache is saved before this emission, so it is updated even if the collector
            // stops after receiving this list.
            emit(remoteList)
        } catch (e: Throwable) {
            // Any failure, including an unreadable cache or a failed request, ends with an empty
            // list, unless the cached list was already emitted.
            if (!emittedCache) {
                emit(emptyList())
            }
        }
    }

    /**
     * Emits any cached list and always attempts a refresh afterwards.
     */
    override fun getLocalAndRemoteBackgroundsFlow(backgroundType: BackgroundType): Flow<List<RemoteBackground>> =
        getRemoteStoryBackgrounds(false, backgroundType)

    /**
     * Emits only the cache when it is non-empty and unexpired. Otherwise it fetches as well.
     */
    override fun getLocalOrRemoteBackgroundsFlow(backgroundType: BackgroundType): Flow<List<RemoteBackground>> =
        getRemoteStoryBackgrounds(true, backgroundType)


    companion object {
        private const val KEY_REMOTE_BACKGROUNDS_PREFIX = "remote_backgrounds"
        private const val KEY_CACHE_EXPIRATION_PREFIX = "cache_expiration"
    }

}
