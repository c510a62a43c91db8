package com.velralia.core.network

import android.content.Context
import androidx.core.content.edit
import co.touchlab.kermit.Logger
import com.velralia.core.ApplicationContext
import com.velralia.core.PerformanceService
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.exception.FaceMissingException
import com.velralia.core.exception.FaceStyleNotSupportedException
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Suppress("SpellCheckingInspection")
class RemoteDataFetcher(
    context: ApplicationContext,
    private val db: MirrorDatabase,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val stickerImageUrlTemplateRepository: StickerImageUrlTemplateRepository,
    private val servicePerformance: PerformanceService,
    private val profileStorage: ProfileStorage,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val repositoryMonetizationBannerAnimeFace: MonetizationBannerAnimeFaceRepository,
    private val repositoryFaceIconUrl: FaceIconUrlRepository
) {

    companion object {
        /**
         * Changing these key strings makes previously stored update times be ignored.
         */
        private const val KEY_NEXT_STATIC_DATA_UPDATE_TIME = "next_static_data_update_time_v32"
        private const val KEY_NEXT_EMOJIS_DATA_UPDATE_TIME = "next_emojis_data_update_time_v32"

        /**
         * 60 * 60 * 8 = 28800 seconds (8 hours). The emoji span below is 3600 seconds.
         */
        private const val TIME_SPAN_SECONDS_STATIC_DATA = (60 * 60 * 8).toLong()
        private const val TIME_SPAN_SECONDS_EMOJIS_DATA = (60 * 60 * 1).toLong()
        /**
         * This one is in milliseconds: 60 * 60 * 1000 = 3,600,000.
         */
        private const val TIME_SPAN_MILLIS_EMOJIS_SORT_DATA = (60 * 60 * 1000).toLong()
    }

    private val log = Logger.withTag("RemoteDataFetcher")

    private val daoKeyValue = db.keyValDao
    private val daoEmoji = db.emojiDao
    private val daoEmojiSuggestions = db.emojiSuggestionsDao
    private val daoCategory = db.categoryDao
    private val daoStory = db.storyDao
    private val daoFace = db.faceDao

    private val sharedPreferencesEmojiSort by lazy {
        context.getSharedPreferences("emoji_sort_cache_registry_v5", Context.MODE_PRIVATE)
    }

    private val emojiSortFetchInProgressMutex = Mutex()
    private val emojiSortFetchInProgress = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * logout() cancels this job and replaces it. A cancelled Job cannot be reused, so without the
     * new one every later fetch would be cancelled at once.
     */
    private var coroutineContext = SupervisorJob()

    fun logout() {
        sharedPreferencesEmojiSort.edit {
            clear()
        }
        coroutineContext.cancel()
        coroutineContext = SupervisorJob()
    }

    suspend fun fetchAfterSignUp(faceMyselfId: String) {
        val locale = Locale.getDefault()
        val forceFetch = true
        val responseEmojisData = requestEmojisDataIfRequired(locale, forceFetch)
        if (responseEmojisData.faces.isEmpty()) {
            throw FaceMissingException()
        }
        // If faceMyselfId is not among the returned faces, the first face is used. The emptiness
        // check above keeps first() from throwing.
        val faceGet = responseEmojisData.faces.firstOrNull { it.id == faceMyselfId }
            ?: responseEmojisData.faces.first()
        // Any style value without a matching FaceStyle entry aborts sign-up before the profile is
        // changed.
        val faceStyle = FaceStyle.entries.firstOrNull { it.value == faceGet.style }
            ?: throw FaceStyleNotSupportedException(faceGet.style)
        profileStorage.setFaceStyle(faceStyle)
        fetchMain(
            locale,
            forceFetch,
            faceStyle,
            faceGet.id,
            responseEmojisData
        )
    }

    suspend fun fetchWithDefaultLocaleCoroutine(forceFetch: Boolean, faceStyle: FaceStyle, forceMyselfFaceId: String? = null) {
        val locale = Locale.getDefault()
        fetchWithLocaleCoroutine(locale, forceFetch, faceStyle, forceMyselfFaceId)
    }

    private val fetchMutex = Mutex()

    suspend fun fetchWithLocaleCoroutine(locale: Locale, forceFetch: Boolean, faceStyle: FaceStyle, forceMyselfFaceId: String? = null) {
        // Running under coroutineContext means logout() cancels any fetch in flight, including one
        // waiting on fetchMutex.
        withContext(coroutineContext) {
            // Only one fetch runs at a time. Concurrent callers queue here instead of overlapping
            // their requests and writes.
            fetchMutex.withLock {
                withContext(Dispatchers.IO) {
                    try {
                        val responseEmojisData = requestEmojisDataIfRequired(locale, forceFetch)
                        fetchMain(locale, forceFetch, faceStyle, forceMyselfFaceId, responseEmojisData)
                    } catch (e: Exception) {
                        log.e(e) { "Unexpected error quietly caught when fetching.. Exception: ${e.message}, e: ${e}" }
                    }
                }
            }
        }
    }

}
