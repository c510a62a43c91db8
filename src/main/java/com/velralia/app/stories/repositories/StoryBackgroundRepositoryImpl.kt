/*
 * Supplies story backgrounds as a Flow by combining collage templates from the mirror API with
 * premium ids from remote config, and caches the built list as JSON in private SharedPreferences
 * for 24 hours. Both public flows share one builder and differ only in whether a fresh cache ends
 * the flow early. A non-empty cache is emitted first and a fetched list may follow, so a collector
 * can receive two lists. A failure yields an empty list only when nothing was emitted before it.
 */
package com.velralia.app.stories.repositories

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velralia.core.ApplicationContext
import com.velralia.core.data.RemoteStoryBackground
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StoryBackgroundRepository
import com.velralia.core.network.MirrorApiRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.Date

class StoryBackgroundRepositoryImpl(
    context: ApplicationContext,
    private val json: Json,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryMirrorApi: MirrorApiRepository
) : StoryBackgroundRepository {

    companion object {
        /**
         * Key for the string that contains list of [RemoteStoryBackground]s in json format
         * cached in Shared Preferences.
         */
        private const val KEY_REMOTE_BACKGROUNDS = "remote_backgrounds"

        /**
         * Key for the long that contains cache expiration time.
         */
        private const val KEY_CACHE_EXPIRATION = "cache_expiration"
    }

    /**
     * The preferences file holds the cached JSON list and its expiry time in milliseconds since
     * the epoch.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("story_backgrounds", Context.MODE_PRIVATE)


    override fun getConstructorStoriesBackgroundsFlow(): Flow<List<RemoteStoryBackground>> {
        // Always goes to the network after any cached emission, even when the cache has not
        // expired.
        return getRemoteStoryBackgrounds(useOnlyCacheIfExists = false)
    }

    override fun getHomeScreenStoriesBackgroundsFlow(): Flow<List<RemoteStoryBackground>> {
        // Stops after the cached list while it is unexpired, and fetches only when the cache is
        // empty, missing or stale.
        return getRemoteStoryBackgrounds(useOnlyCacheIfExists = true)
    }

    private fun getRemoteStoryBackgrounds(useOnlyCacheIfExists: Boolean): Flow<List<RemoteStoryBackground>> {
        return flow {
            // Records whether the collector already has data, so that a later failure does not
            // replace it with an empty list.
            var cacheEmitted = false
            runCatching {
                val oldJson = sharedPreferences.getString(KEY_REMOTE_BACKGROUNDS, null)
                val old = if (oldJson != null) {
                    json.decodeFromString<List<RemoteStoryBackground>>(oldJson)
                } else {
                    listOf()
                }

                // An empty cached list counts as no cache, so nothing is emitted and the fetch
                // always runs.
                if (old.isNotEmpty()) {
                    emit(old)
                    cacheEmitted = true

                    val oldExpiration = sharedPreferences.getLong(KEY_CACHE_EXPIRATION, 0L)
                    // A missing expiry reads as 0, which is always in the past. If the expiry is
                    // 1000 and the time is now 900, the home flow returns here; at 1100 it fetches
                    // again.
                    if (oldExpiration >= Date().time && useOnlyCacheIfExists) {
                        return@flow
                    }
                }

                val collageTemplates = repositoryMirrorApi.getCollageTemplates()
                val premiumStories = repositoryRemoteConfig.getStoriesPremiumBackgrounds()

                // Each template id keeps its place in the list and is marked premium only if
                // remote config lists that same id.
                val backgrounds = collageTemplates.map { (id, source) ->
                    RemoteStoryBackground(
                        id = id,
                        previewUrl = source.people,
                        fullUrl = source.source,
                        isPremium = premiumStories.contains(id)
                    )
                }

                // caching result
                sharedPreferences.edit {
                    putString(KEY_REMOTE_BACKGROUNDS, json.encodeToString(backgrounds))

                    // 24 hrs
                    val expiration = Date().time + (1000 * 60 * 60 * 24)
                    // 1000 * 60 * 60 * 24 equals 86,400,000 ms, so the cache expires one day after
                    // this write.
                    putLong(KEY_CACHE_EXPIRATION, expiration)
                }

                emit(backgrounds)
            }.onFailure {
                // If the cached list was already emitted, a failed fetch or decode ends the flow
                // quietly and leaves that list with the collector.
                if (!cacheEmitted) {
                    emit(listOf())
                }
            }
        }
    }
}
