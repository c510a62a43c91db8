package com.velralia.core.network

import android.os.SystemClock
import androidx.room.withTransaction
import co.touchlab.kermit.Logger
import com.velralia.core.PerformanceService
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.CategoryDao
import com.velralia.core.data.room.dao.FaceDao
import com.velralia.core.data.FaceStyle
import com.velralia.core.network.response.EmojisSortResponse
import com.velralia.core.network.response.GetEmojisResponse
import java.util.Locale

/**
 * Download all necessary information using API and save in DB
 */
class RemoteDataFetcher(
    private val db: MirrorDatabase,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val stickerImageUrlTemplateRepository: StickerImageUrlTemplateRepository,
    private val servicePerformance: PerformanceService,
    private val log: Logger,
    private val daoCategory: CategoryDao,
    private val daoFace: FaceDao
) {

    private suspend fun fetchMain(
        locale: Locale,
        forceFetch: Boolean,
        faceStyle: FaceStyle,
        forceMyselfFaceId: String?,
        responseEmojisDataIn: GetEmojisResponse?
    ) {
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the logged durations.
        val timeDownloadDataStart = SystemClock.elapsedRealtime()

        val configResponse = repositoryMirrorApi.getConfig()
        stickerImageUrlTemplateRepository.update(configResponse)

        /**
         * download static data
         */
        val staticDataResponse = requestStaticDataIfRequired(locale, forceFetch)

        /**
         * download emojis data
         */
        val responseEmojisData = if (responseEmojisDataIn != null) {
            responseEmojisDataIn
        } else {
            // Static data coming back non-null means it was just refreshed, so emojis are
            // requested too and both are saved from the same fetch.
            val forceEmojiRequest = (forceFetch || staticDataResponse != null)
            requestEmojisDataIfRequired(locale, forceEmojiRequest)
        }

        /**
         * download en static data for id matching if need
         */
        val staticDataResponseEn = if (staticDataResponse != null && Locale.US != locale) {
            // The US set is downloaded only with fresh static data in another locale, so there is
            // something to match ids against.
            repositoryMirrorApi.getStaticData(Locale.US)
        } else {
            // in other case not need download
            null
        }

        /**
         * retrieve categories ids for downloading sort emojis data
         */
        val categoriesIds = if (staticDataResponse != null) {
            with(staticDataResponse) {
                categoriesProcessed.map { it.id }
            }
        } else {
            // Without fresh static data, the categories already stored for this locale supply the
            // ids.
            daoCategory.selectCategories(locale).map { it.id }
        }

        /**
         * download sort emojis data for FaceMyself / FaceFriend
         */
        val faceMyselfId = forceMyselfFaceId
            ?: daoFace.selectFaceMyself()?.id
            ?: responseEmojisData?.faces?.firstOrNull()?.id

        // The face id comes from the forced id, then the stored myself face, then the first face
        // in the emoji response; null here means no sort data is saved.
        val emojisSortResponse: EmojisSortResponse? = if (faceMyselfId != null) {
            val emojisSortKey = createEmojisSortKey(locale, faceMyselfId, null)
            // Sort data is downloaded only after the cached key for this locale and face expires.
            if (isEmojisSortKeyExpired(emojisSortKey)) {
                downloadEmojiSortData(categoriesIds, locale, faceMyselfId, null)
            } else {
                // in other case not need download
                null
            }
        } else {
            // if faceMyself not found, can`t sort
            null
        }

        /**
         * download dynamic data
         */
        val dynamicDataResponse = repositoryMirrorApi.getDynamicData(locale)

        log.d { "Data download. force = ${forceFetch}. time = ${SystemClock.elapsedRealtime() - timeDownloadDataStart} msec." }

        /**
         * saving in database
         */
        val timeSaveInDbStart = SystemClock.elapsedRealtime()
        val currentLanguageTag = locale.toLanguageTag()
        // Forced fetches get a separate trace name so their timings are reported apart.
        servicePerformance.newTrace(if (forceFetch)
            "fetch_store_response_force"
        else
            "fetch_store_response"
        )
            .apply {
                putAttribute("locale", currentLanguageTag)

                start()
            }
            .run {
                // Every request finishes before this point, so a failed download throws before any
                // write, and Room rolls back all writes if one of them fails.
                db.withTransaction {
                    fetchMainTransaction(
                        staticDataResponse,
                        responseEmojisData,
                        staticDataResponseEn,
                        locale,
                        faceStyle,
                        forceMyselfFaceId,
                        dynamicDataResponse,
                        emojisSortResponse,
                        faceMyselfId
                    )
                }

                // for stop calculating event data
                stop()
            }

        log.d { "store all responses data. time = ${SystemClock.elapsedRealtime() - timeSaveInDbStart} msec." }

    }
}
