/*
 * Downloads a locale's config, static data, faces, per-face emoji sort order and dynamic data from
 * the mirror API and writes them into the Room database. The three fetch entry points all lead
 * into fetchMain. fetchMain first checks stored deadlines against the clock to decide which
 * datasets are due. It then downloads everything, and only after that stores it all in one Room
 * transaction that also writes the new deadlines. Static and face deadlines live in the key-value
 * table, while sort deadlines live in SharedPreferences and are written only after that
 * transaction commits. fetchEmojiSort is a separate path that refreshes one sort key on demand and
 * keeps concurrent calls for the same key from overlapping.
 */
package com.velralia.core.network

import android.content.Context
import android.os.SystemClock
import androidx.core.content.edit
import androidx.room.withTransaction
import co.touchlab.kermit.Logger
import com.velralia.core.ApplicationContext
import com.velralia.core.PerformanceService
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.FaceWithStyleData
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.CategoryRoom
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.EmojiSortRoom
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.data.room.entity.KeyValueRoom
import com.velralia.core.data.room.entity.StoryRoom
import com.velralia.core.exception.FaceMissingException
import com.velralia.core.exception.FaceStyleNotSupportedException
import com.velralia.core.kermit.e
import com.velralia.core.network.response.DynamicDataResponse
import com.velralia.core.network.response.EmojisSortResponse
import com.velralia.core.network.response.GetEmojisResponse
import com.velralia.core.network.response.StaticDataResponse
import java.io.IOException
import java.time.Instant
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

/**
 * Holds the DAOs taken from db once at construction, a lazily opened SharedPreferences file of
 * sort deadlines, and a replaceable SupervisorJob that logout cancels to stop work started through
 * fetchWithLocaleCoroutine.
 */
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
         * Deadline keys in the key-value table get the locale's language tag appended, so each
         * locale has its own deadline; for en-US the static key becomes
         * 'next_static_data_update_time_v32en-US'.
         */
        private const val KEY_NEXT_STATIC_DATA_UPDATE_TIME = "next_static_data_update_time_v32"
        private const val KEY_NEXT_EMOJIS_DATA_UPDATE_TIME = "next_emojis_data_update_time_v32"

        /**
         * Together with the static span below, this sets the minimum gap between unforced requests
         * for one locale: 600 seconds for emoji (face) data, 7200 seconds for static data.
         */
        private val TIME_SPAN_SECONDS_EMOJIS_DATA = 10L * 60L // 10 minutes
        private val TIME_SPAN_SECONDS_STATIC_DATA = 2L * 60L * 60L // 2 hours
        /**
         * Sort data stays fresh for 60 * 60 * 1000 = 3,600,000 ms; this span is in milliseconds
         * because it is compared with Date().time, not epoch seconds.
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

    /**
     * Opened on first use; each entry maps a key from createEmojisSortKey to the epoch millisecond
     * after which that sort data is due again.
     */
    private val sharedPreferencesEmojiSort by lazy {
        context.getSharedPreferences("emoji_sort_cache_registry_v5", Context.MODE_PRIVATE)
    }

    /**
     * Guards the check-then-add on emojiSortFetchInProgress in fetchEmojiSort, so two callers with
     * the same key cannot both see it absent and both start.
     */
    private val emojiSortFetchInProgressMutex = Mutex()
    /**
     * Keys whose sort download is running; fetchEmojiSort adds the key before downloading and
     * removes it in its finally block.
     */
    private val emojiSortFetchInProgress = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Parent job for fetchWithLocaleCoroutine; as a SupervisorJob, one failed child does not
     * cancel its siblings. It is replaced rather than reused after cancel, since a cancelled job
     * cannot start new children.
     */
    private var coroutineContext = SupervisorJob()

    /**
     * Clearing the sort preferences makes every sort key read as expired, because a missing key
     * reads as 0. Cancelling the job stops any fetch running through fetchWithLocaleCoroutine, and
     * the fresh job lets later fetches run. Deadlines in the key-value table are not touched.
     */
    fun logout() {
        sharedPreferencesEmojiSort.edit {
            clear()
        }
        coroutineContext.cancel()
        coroutineContext = SupervisorJob()
    }

    /**
     * After sign-up the emoji request is forced, and the preferred face is the one with
     * faceMyselfId, or else the first returned. That face's style is saved to the profile. The
     * response is passed to fetchMain so faces are not downloaded twice. Throws when no face comes
     * back or when the face's style matches no FaceStyle entry.
     */
    suspend fun fetchAfterSignUp(faceMyselfId: String) {
        val locale = Locale.getDefault()
        val forceFetch = true
        // A forced request always returns a response.
        val responseEmojisData = requestEmojisDataIfRequired(locale, forceFetch)!!
        if (responseEmojisData.faces.isEmpty()) {
            throw FaceMissingException()
        }
        val faceGet = responseEmojisData.faces.firstOrNull { it.id == faceMyselfId }
            ?: responseEmojisData.faces.first()
        val faceStyle = FaceStyle.entries.firstOrNull { it.value == faceGet.style }
            ?: throw FaceStyleNotSupportedException(faceGet.style)
        profileStorage.faceStyle = faceStyle
        fetchMain(
            locale,
            forceFetch,
            faceStyle,
            faceGet.id,
            responseEmojisData
        )
    }

    /**
     * Same as fetchWithLocaleCoroutine, using the device default locale read at call time.
     */
    suspend fun fetchWithDefaultLocaleCoroutine(forceFetch: Boolean, faceStyle: FaceStyle, forceMyselfFaceId: String? = null) {
        val locale = Locale.getDefault()
        fetchWithLocaleCoroutine(locale, forceFetch, faceStyle, forceMyselfFaceId)
    }

    /**
     * Serializes fetchWithLocaleCoroutine calls, so a second caller waits until the first has
     * downloaded and stored everything.
     */
    private val fetchMutex = Mutex()

    /**
     * Runs the fetch as a child of the current SupervisorJob so that logout can cancel it, then
     * under fetchMutex on the IO dispatcher. Any Exception is logged and swallowed, so callers get
     * no failure signal. A failure before the transaction commits leaves the deadlines unchanged,
     * and the next call tries again.
     */
    suspend fun fetchWithLocaleCoroutine(locale: Locale, forceFetch: Boolean, faceStyle: FaceStyle, forceMyselfFaceId: String? = null) {
        withContext(coroutineContext) {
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

    // Runs the full fetch under a performance trace and logs how long it took.
    suspend fun fetch(
        locale: Locale,
        forceFetch: Boolean,
        faceStyle: FaceStyle,
        forceMyselfFaceId: String? = null
    ) {
        val time1 = SystemClock.elapsedRealtime()
        // Forced and regular runs use different trace names, so their timings are recorded
        // separately.
        val trace = servicePerformance.newTrace(if (forceFetch) "fetch_full_force" else "fetch_full")

        trace.start()

        // Unlike fetchWithLocaleCoroutine, this path takes neither fetchMutex nor the cancellable
        // job, and exceptions reach the caller.
        fetchWithLocale(locale, forceFetch, faceStyle, forceMyselfFaceId)

        trace.stop()

        val time2 = SystemClock.elapsedRealtime()

        log.d { (if (forceFetch) "fetch_full_force" else "fetch_full") + ". time = ${time2 - time1} msec." }
    }

    private suspend fun fetchWithLocale(
        locale: Locale,
        forceFetch: Boolean,
        faceStyle: FaceStyle,
        forceMyselfFaceId: String? = null
    ) {
        val trace = servicePerformance.newTrace(if (forceFetch) "fetch_with_locale_force" else "fetch_with_locale")

        trace.putAttribute("locale", locale.toLanguageTag())

        trace.start()

        // A stored face id is consumed once and takes precedence over the given one.
        val lastFaceId = profileStorage.faceId

        // Example: with stored id 'f2' and given id 'f1', the fetch is forced and runs with 'f2';
        // with no stored id it runs unforced (unless forceFetch) with 'f1'.
        fetchMain(
            locale = locale,
            forceFetch = forceFetch || lastFaceId != null,
            faceStyle = faceStyle,
            forceMyselfFaceId = lastFaceId ?: forceMyselfFaceId,
            responseEmojisDataIn = null
        )

        // Cleared only after fetchMain has applied it, so a failed fetch keeps it for the next one.
        if (lastFaceId != null) {
            profileStorage.faceId = null
        }

        trace.stop()
    }

    /**
     * All network calls happen before the transaction opens, so a network failure leaves the
     * database and every deadline untouched. When responseEmojisDataIn is given, it replaces the
     * emoji request.
     */
    private suspend fun fetchMain(
        locale: Locale,
        forceFetch: Boolean,
        faceStyle: FaceStyle,
        forceMyselfFaceId: String?,
        responseEmojisDataIn: GetEmojisResponse?
    ) {
        val timeDownloadDataStart = SystemClock.elapsedRealtime()

        // Config is requested on every run, forced or not, and the sticker URL template is updated
        // before any other data is requested.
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
            // New static data forces the emoji request too, so a locale's static and emoji data
            // are refreshed together.
            val forceEmojiRequest = (forceFetch || staticDataResponse != null)
            requestEmojisDataIfRequired(locale, forceEmojiRequest)
        }

        /**
         * download en static data for id matching if need
         */
        val staticDataResponseEn = if (staticDataResponse != null && Locale.US != locale) {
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
            daoCategory.selectCategories(locale).map { it.id }
        }

        /**
         * download sort emojis data for FaceMyself / FaceFriend
         */
        val faceMyselfId = forceMyselfFaceId
            ?: daoFace.selectFaceMyself()?.id
            ?: responseEmojisData?.faces?.firstOrNull()?.id

        val emojisSortResponse: EmojisSortResponse? = if (faceMyselfId != null) {
            // Only the myself-only key, with no friend, is checked here; pairs with a friend go
            // through fetchEmojiSort.
            val emojisSortKey = createEmojisSortKey(locale, faceMyselfId, null)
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
                // The data stores and both deadline writes share one transaction, so if a store
                // fails the deadlines roll back too and the same data is requested next time.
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
                    // With the time now at 1000 s, the next static fetch is allowed after 1000 + 7200 = 8200 s.
                    val storedTimeSeconds = Instant.now().epochSecond
                    if (staticDataResponse != null) {
                        daoKeyValue.insert(
                            KeyValueRoom(
                                KEY_NEXT_STATIC_DATA_UPDATE_TIME + locale.toLanguageTag(),
                                (storedTimeSeconds + TIME_SPAN_SECONDS_STATIC_DATA).toString()
                            )
                        )
                    }
                    // Written whenever emojis were stored, forced or not, which restarts the
                    // 600-second window.
                    if (responseEmojisData != null) {
                        daoKeyValue.insert(
                            KeyValueRoom(
                                KEY_NEXT_EMOJIS_DATA_UPDATE_TIME + locale.toLanguageTag(),
                                (storedTimeSeconds + TIME_SPAN_SECONDS_EMOJIS_DATA).toString()
                            )
                        )
                    }
                }

                // The sort key is built from the same locale, id and null friend used to store it.
                if (emojisSortResponse != null && faceMyselfId != null) {
                    refreshEmojisSortKey(
                        createEmojisSortKey(locale, faceMyselfId, null)
                    )
                }

                // for stop calculating event data
                stop()
            }

        log.d { "store all responses data. time = ${SystemClock.elapsedRealtime() - timeSaveInDbStart} msec." }

    }

    /**
     * Applies the responses in this order: static data, faces, sort data, then dynamic data. Null
     * responses are skipped. Dynamic data always runs, and runs last, so it acts on the emoji rows
     * as static data just left them.
     */
    private suspend fun fetchMainTransaction(
        responseStaticData: StaticDataResponse?,
        responseEmojisData: GetEmojisResponse?,
        responseStaticDataEnUs: StaticDataResponse?,
        locale: Locale,
        faceStyle: FaceStyle,
        forceMyselfFaceId: String?,
        responseDynamicData: DynamicDataResponse,
        responseEmojisSort: EmojisSortResponse?,
        faceMyselfId: String?
    ) {
        if (responseStaticData != null) {
            storeResponseStaticData(responseStaticData, responseStaticDataEnUs, locale)
        }

        if (responseEmojisData != null) {
            storeResponseGetEmojis(faceStyle, responseEmojisData, forceMyselfFaceId)

        }

        // Sorting needs the user's own face id; the key is refreshed by the caller after the
        // transaction commits.
        if (responseEmojisSort != null && faceMyselfId != null) {
            storeResponseEmojisSort(locale, faceMyselfId, null, responseEmojisSort)
        }

        storeResponseDynamicData(responseDynamicData)
    }

    /**
     * Returns null while this locale's stored deadline is still ahead of now; otherwise it
     * downloads. A missing key reads as 0, so the first call for a locale always downloads. The
     * literal key must equal KEY_NEXT_STATIC_DATA_UPDATE_TIME plus the tag, because fetchMain
     * writes the deadline under the constant.
     */
    private suspend fun requestStaticDataIfRequired(
        locale: Locale,
        forceFetch: Boolean = false
    ): StaticDataResponse? {

        val currentTimeSeconds = Instant.now().epochSecond
        val nextUpdateTimeKey = "next_static_data_update_time_v32${locale.toLanguageTag()}"
        if (!forceFetch) {
            val nextUpdateTime = daoKeyValue.selectAsLong(nextUpdateTimeKey, 0L)
            if (nextUpdateTime > currentTimeSeconds) return null
        }

        // The deadline is written by fetchMain in the transaction that stores the data, so a
        // failed request or store leaves the old deadline and the next call tries again.
        return repositoryMirrorApi.getStaticData(locale)
    }

    /**
     * Same deadline rule with the emoji key. For example, with a stored deadline of 1600 and now
     * at 1000 it returns null, but at 1600 it downloads, since the check is strictly greater.
     */
    private suspend fun requestEmojisDataIfRequired(
        locale: Locale,
        forceRequest: Boolean = false
    ): GetEmojisResponse? {

        val currentTimeSeconds = Instant.now().epochSecond
        val nextUpdateTimeKey = "next_emojis_data_update_time_v32${locale.toLanguageTag()}"
        if (!forceRequest) {
            val nextUpdateTime = daoKeyValue.selectAsLong(nextUpdateTimeKey, 0L)
            if (nextUpdateTime > currentTimeSeconds) return null
        }

        return repositoryMirrorApi.getEmojis(locale)
    }

    /**
     * Refreshes the emojis and their suggestions first, then replaces this locale's categories,
     * then clears the stories and rewrites them from this response.
     */
    suspend fun storeResponseStaticData(
        response: StaticDataResponse,
        responseStaticDataEnUs: StaticDataResponse?,
        locale: Locale
    ) {
        val methodStart = SystemClock.elapsedRealtime()
        val operationName = "fetch_store_data_static"
        val traceStaticData = servicePerformance.newTrace(operationName)
        traceStaticData.putAttribute("locale", locale.toLanguageTag())
        traceStaticData.start()

        val storeStart = SystemClock.elapsedRealtime()

        val suggestionsStart = SystemClock.elapsedRealtime()
        val storingStart = SystemClock.elapsedRealtime()
        storeStaticDataEmojisAndSuggestions(
            locale,
            response,
            responseStaticDataEnUs
        )
        val storingEnd = SystemClock.elapsedRealtime()

        // Categories are replaced per locale: delete all, then insert each one, ignoring
        // conflicting rows.
        daoCategory.delete(locale)
        for(category in response.categoriesProcessed)
            daoCategory.insertCategoryAndIgnoreConflict(CategoryRoom(category.id, locale, category.name, category.color, category.order))

        daoStory.delete()
        for(story in response.stories)
            daoStory.insert(StoryRoom(story.id, story.key))

        traceStaticData.stop()

        val storeEnd = SystemClock.elapsedRealtime()
        log.d { "storeResponseStaticData. time = ${storeEnd - methodStart} msec." }
        log.d { "\tsuggestions. time = ${suggestionsStart - storeStart} msec." }
        log.d { "\tstickers updated. time = ${storingEnd - storingStart} msec." }
    }

    /**
     * Store static data emojis and suggestions with given [Locale].
     */
    private suspend fun storeStaticDataEmojisAndSuggestions(
        locale: Locale,
        response: StaticDataResponse,
        responseStaticDataEnUs: StaticDataResponse?,
    ) {
        // Map emoji id to the en-US listed suggestions and to the en-US hidden suggestions for that emoji.
        val enUsAllSuggestions1 = responseStaticDataEnUs?.emojis?.associate { it.id to it.suggestionsLowercased } ?: mapOf()
        val enUsAllSuggestions2 = responseStaticDataEnUs?.emojis?.associate { it.id to it.suggestionsHiddenLowercased } ?: mapOf()

        // Diffing ids against the database splits the response into three disjoint groups. For
        // example, with db {a, b} and response {b, c}, c is inserted, b is updated and a is
        // deleted.
        val emojisInDbIds = daoEmoji.selectEmojiIds().toSet()

        // associateBy keeps the last emoji for an id that appears twice.
        val responseEmojisIds = response.emojis.associateBy { it.id }

        // The new emojis, which are not in db yet.
        val emojisToInsert = responseEmojisIds.filterKeys { it !in emojisInDbIds }
        val emojisToUpdate = responseEmojisIds.filterKeys { it in emojisInDbIds }
        val emojisToDelete = emojisInDbIds.filter { it !in responseEmojisIds }

        //
        // Remove emojis which are no longer in the response.
        //

        for (emojiId in emojisToDelete) {
            daoEmoji.deleteWithId(emojiId)
        }

        //
        // Add new emojis.
        //

        for ((_, emoji) in emojisToInsert) {
            // All listed and hidden suggestions for that emoji.
            val suggestions =
                (emoji.suggestionsLowercased + (enUsAllSuggestions1[emoji.id].orEmpty())).joinToString(
                    separator = ",,",
                    prefix = ",,",
                    postfix = ",,",
                )
            // Uses the same ',,'-wrapped format as suggestions: own ['hi', 'hey'] plus en-US
            // ['hello'] gives ',,hi,,hey,,hello,,', and two empty lists give ',,,,'. Every entry,
            // first and last included, sits between ',,' pairs.
            val suggestionsHidden =
                (emoji.suggestionsHiddenLowercased + (enUsAllSuggestions2[emoji.id].orEmpty())).joinToString(
                    separator = ",,",
                    prefix = ",,",
                    postfix = ",,",
                )
            // Categories use the same format, so ['a', 'b'] becomes ',,a,,b,,'.
            val categories =
                emoji.categories.joinToString(separator = ",,", prefix = ",,", postfix = ",,")

            daoEmoji.insertEmoji(
                emoji = EmojiRoom(
                    emoji.id,
                    emoji.emotion,
                    null,
                    emoji.language,
                    emoji.dynSet,
                    null,
                    categories,
                    emoji.isFriendmoji,
                    emoji.animated,
                    emoji.paid,
                    emoji.isEmotionChangeable,
                )
            )

            // Suggestions are stored per emoji and per locale, in a row separate from the emoji.
            daoEmojiSuggestions.insert(
                EmojiSuggestionsRoom(
                    emojiId = emoji.id,
                    locale = locale,
                    suggestions = suggestions,
                    suggestionsHidden = suggestionsHidden,
                )
            )
        }

        //
        // Update existing emojis.
        //

        val emojisWithSuggestionsInDbIds = daoEmojiSuggestions.selectEmojiIdsWithLocale(locale).toSet()

        for ((_, emoji) in emojisToUpdate) {
            // All listed and hidden suggestions for that emoji.
            val suggestions =
                (emoji.suggestionsLowercased + (enUsAllSuggestions1[emoji.id].orEmpty())).joinToString(
                    separator = ",,",
                    prefix = ",,",
                    postfix = ",,",
                )
            val suggestionsHidden =
                (emoji.suggestionsHiddenLowercased + (enUsAllSuggestions2[emoji.id].orEmpty())).joinToString(
                    separator = ",,",
                    prefix = ",,",
                    postfix = ",,",
                )
            val categories =
                emoji.categories.joinToString(separator = ",,", prefix = ",,", postfix = ",,")

            daoEmoji.updateEmoji(
                id = emoji.id,
                dynSet = emoji.dynSet,
                language = emoji.language,
                emotion = emoji.emotion,
                categories = categories,
                isFriendmoji = emoji.isFriendmoji,
                isAnimated = emoji.animated,
                isPaid = emoji.paid,
                isEmotionChangeable = emoji.isEmotionChangeable,
            )

            val emojiSuggestions = EmojiSuggestionsRoom(
                emojiId = emoji.id,
                locale = locale,
                suggestions = suggestions,
                suggestionsHidden = suggestionsHidden,
            )

            // An existing emoji with no suggestions row for this locale yet, as on the first fetch
            // in a new locale, gets an insert instead of an update.
            if (emoji.id in emojisWithSuggestionsInDbIds) {
                daoEmojiSuggestions.update(emojiSuggestions)
            } else {
                daoEmojiSuggestions.insert(emojiSuggestions)
            }
        }
    }

    // Stores the faces of the given style from the response and updates the active face states.
    suspend fun storeResponseGetEmojis(faceStyle: FaceStyle, response: GetEmojisResponse, forceMyselfFaceId: String?) {
        // An empty face list throws before anything is written; when called from fetchMain, this
        // rolls back the surrounding transaction.
        if (response.faces.isEmpty()) {
            throw FaceMissingException()
        }

        val startTime = SystemClock.elapsedRealtime()

        // The banner face is chosen from all styles, not only faceStyle: it is the first anime
        // face, or null to clear the banner.
        val animeFaceData = response.faces.firstOrNull { it.style == FaceStyle.ANIME.value }
        if (animeFaceData != null) {
            repositoryMonetizationBannerAnimeFace.updateFace(
                FaceWithStyleData(
                    animeFaceData,
                    name = null,
                    order = 0,
                    isFaceMyself = false,
                    isFaceFriend = false
                )
            )
        } else {
            repositoryMonetizationBannerAnimeFace.updateFace(null)
        }

        // Get current face ids
        val currentFaceIds = daoFace.selectFaceIds()

        // Keeps only faces of the requested style. associateBy leaves one entry per id, taking the
        // last duplicate's data at the first duplicate's position, and the list keeps response
        // order for the order numbers set below.
        val uniqueFaces = response.faces
            .filter { it.style == faceStyle.value }
            .map {
                // Read for each face; when it is on, the icon URL is replaced with the one from
                // repositoryFaceIconUrl.
                if (repositoryRemoteConfig.getShouldUseActionUnitsInsteadOfFaceIconUrl()) {
                    it.copy(iconUrl = repositoryFaceIconUrl.getFaceIconUrl(it))
                } else {
                    it
                }
            }
            .associateBy { it.id }
            .toList()

        // Retrieve faces to add
        val facesToAdd = uniqueFaces.filter { it.first !in currentFaceIds }.toMap()

        // Remove ids from current face ids
        val faceIdsToRemove = currentFaceIds.filter { it !in uniqueFaces.map { uniqueFace -> uniqueFace.first } }

        // Retrieve stored faces
        val storedFaces = uniqueFaces.filter { it.first in currentFaceIds }.toMap()

        // Remove removed faces
        faceIdsToRemove.forEach { faceId ->
            daoFace.deleteFaceWithId(faceId)
        }

        // Add new faces
        facesToAdd.values.forEach { face ->
            daoFace.insertFace(
                FaceRoom(
                    id = face.id,
                    iconUrl = face.iconUrl,
                    version = face.version,
                    name = null,
                    order = 0,
                    style = faceStyle,
                    isEditable = face.editable
                )
            )
        }

        // Update stored faces
        storedFaces.values.forEach { face ->
            daoFace.updateFace(
                faceId = face.id,
                iconUrl = face.iconUrl,
                version = face.version
            )
        }

        // Reset order and set it by the response order
        daoFace.resetOrder()
        // Example: faces [A, B, C] get orders 0, 1 and 2; faces not in this list keep whatever
        // resetOrder left.
        uniqueFaces.forEachIndexed { index, (_, face) ->
            daoFace.updateOrder(
                faceId = face.id,
                order = index
            )
        }

        // A forced id always becomes myself. Otherwise the first face in order becomes myself, but
        // only when no myself face exists.
        if (forceMyselfFaceId != null) {
            daoFace.updateFaceActiveState(forceMyselfFaceId, FaceActiveState.Myself)
        } else {
            // If there is no myself and there is at least one face put it in myself state.
            if (!daoFace.hasFaceMyself() && uniqueFaces.isNotEmpty()) {
                val faceId = uniqueFaces.first().first
                daoFace.updateFaceActiveState(faceId, FaceActiveState.Myself)
            }
        }

        val faceMyself = daoFace.selectFaceMyself()
        var faceFriend = daoFace.selectFaceFriend()

        // The friend is kept only if one exists and differs from myself. For example, if friend
        // and myself are both 'A', the friend is cleared and set to the first inactive face; with
        // no inactive face it stays empty.
        val skipFriendCheck = faceFriend != null && faceFriend.id != faceMyself?.id

        if (!skipFriendCheck) {
            // 1. Make sure that friend state is empty.
            daoFace.disableFaceFriend()

            // 2. Select first inactive face and put it in friend state.
            daoFace.selectFirstInactiveFaceToMakeFriend()?.let { face ->
                daoFace.updateFaceActiveState(
                    face.id,
                    FaceActiveState.Friend
                )
            }
        }

        log.d("storeResponseGetEmojis. time = ${SystemClock.elapsedRealtime() - startTime} msec.")
    }

    /**
     * Replaces sort rows one category at a time, so rows for categories absent from the response
     * are kept.
     */
    suspend fun storeResponseEmojisSort(
        locale: Locale,
        faceMyselfId: String,
        faceFriendId: String?,
        response: EmojisSortResponse
    ) {
        for ((category, emojiCategory) in response.categoriesProcessed){

            // A blank category is stored as no category.
            val categoryC = if (category.isBlank()) null else category

            // A null category deletes the rows stored for blank categories, matching how they are
            // inserted below.
            daoEmoji.deleteEmojiSort(locale.toLanguageTag(), faceMyselfId, faceFriendId, categoryC)

            for ((position, emojiData) in emojiCategory.withIndex()) {
                // Priority counts down from Int.MAX_VALUE, so position 0 gets 2147483647 and
                // position 2 gets 2147483645; earlier positions get higher values.
                val emojiSortRoom = EmojiSortRoom(
                    EmojiSortRoom.createId(emojiData.id, locale, faceMyselfId, faceFriendId, categoryC),
                    emojiData.id,
                    locale,
                    faceMyselfId,
                    faceFriendId,
                    categoryC,
                    Int.MAX_VALUE - position,
                    emojiData.invisible
                )
                daoEmoji.insertEmojiSort(emojiSortRoom)
            }
        }
    }

    /**
     * Clears every emoji's dyn value, writes the values from this response, then runs the delete
     * last, so the delete sees only values written from this response.
     */
    private suspend fun storeResponseDynamicData(
        response: DynamicDataResponse
    ) {
        val time = SystemClock.elapsedRealtime()

        daoEmoji.updateEmojisClearDyn()

        for((emoji, data) in response.records){
            daoEmoji.updateEmojisDyn(emoji, data.dyn)
        }

        daoEmoji.deleteEmojiWithDynSetWithoutDyn()

        log.d { "storeResponseDynamicData. time = ${SystemClock.elapsedRealtime() - time} msec." }
    }

    /**
     * Extends Throwable rather than Exception, so catch (e: Exception) blocks do not catch it;
     * fetchEmojiSort catches it by its type.
     */
    private class EmojiSortCalledWithSameFacesException() : Throwable()

    /**
     * Uses the myself-only request when faceFriend is null, otherwise the pair request. A pair
     * with the same id on both sides throws before any request is made.
     */
    private suspend fun downloadEmojiSortData(
        categoriesIds : List<String>,
        locale: Locale,
        faceMyselfId : String,
        faceFriend : Face?
    ) : EmojisSortResponse{
        return if(faceFriend == null){
            repositoryMirrorApi.getEmojisSort(locale, faceMyselfId, categoriesIds)
        }
        else{
            if(faceMyselfId == faceFriend.id){
                // Double emoji sort called - myself + myself.
                throw EmojiSortCalledWithSameFacesException()
            }

            repositoryMirrorApi.getEmojisSort(
                locale,
                faceMyselfId,
                faceFriend.id,
                categoriesIds
            )
        }
    }

    /**
     * Delegates to the id-based overload, so keys built from faces and from ids match.
     */
    private fun createEmojisSortKey(
        locale: Locale,
        faceMyself : Face,
        faceFriend : Face?
    ) : String{
        return createEmojisSortKey(locale, faceMyself.id, faceFriend?.id)
    }

    /**
     * Builds 'tag/myself' or 'tag/myself/friend'. For example, en-US with ids 'a' and 'b' gives
     * 'en-US/a/b', and without a friend gives 'en-US/a'.
     */
    private fun createEmojisSortKey(
        locale: Locale,
        faceMyselfId : String,
        faceFriendId : String?
    ) : String{

        val builder = StringBuilder(locale.toLanguageTag())

        builder.append("/")
        builder.append(faceMyselfId)

        if(faceFriendId != null) {
            builder.append("/")
            builder.append(faceFriendId)
        }

        return builder.toString()
    }

    /**
     * Marks the key fresh for one hour from now: at 1,000,000 ms it stores 4,600,000. apply writes
     * to disk in the background.
     */
    private fun refreshEmojisSortKey(emojisSortKey : String){
        with(sharedPreferencesEmojiSort.edit()) {
            putLong(emojisSortKey, Date().time + TIME_SPAN_MILLIS_EMOJIS_SORT_DATA)
            apply()
        }
    }

    /**
     * The key is expired once now reaches the stored time, so a stored 4,600,000 is expired from
     * 4,600,000 ms on. A missing key reads as 0 and so always counts as expired.
     */
    private fun isEmojisSortKeyExpired(emojisSortKey: String): Boolean {
        return Date().time >= sharedPreferencesEmojiSort.getLong(emojisSortKey, 0)
    }

    /**
     * Does nothing while the key is fresh. Otherwise only one call per key downloads at a time,
     * and concurrent calls with that key return at once. The key is refreshed only after a
     * successful iteration, so failures are retried by the next call.
     */
    suspend fun fetchEmojiSort(locale: Locale, faceMyself: Face, faceFriend: Face?) {
        // generate key for this fetch
        val emojisSortKey = createEmojisSortKey(
            locale = locale,
            faceMyself = faceMyself,
            faceFriend = faceFriend
        )

        // check if key was refreshed recently
        if (isEmojisSortKeyExpired(emojisSortKey)) {
            // execute iteration only if key was not refreshed recently
            // and no other executions with this key are in progress

            emojiSortFetchInProgressMutex.withLock {
                // check if iteration with this key is already in progress
                if (emojiSortFetchInProgress.contains(emojisSortKey)) {
                    return
                }

                // mark current fetch as in progress and execute it below
                emojiSortFetchInProgress.add(emojisSortKey)
            }

            // execute iteration
            try {
                // Network and HTTP errors leave the key expired; other throwables are logged and
                // swallowed, while cancellation is rethrown.
                fetchEmojiSortIteration(
                    locale = locale,
                    faceMyself = faceMyself,
                    faceFriend = faceFriend
                )
                // update key (on success iteration)
                refreshEmojisSortKey(emojisSortKey)
            } catch (e: EmojiSortCalledWithSameFacesException) {
                // ignored, key is not updated
            } catch (e: HttpException) {
                log.e(e)
                // do not update key (on error iteration)
                // we will execute it again if previous key is expired
            } catch (e: IOException) {
                // do not update key (on error iteration)
                // we will execute it again if previous key is expired
            } catch (e: CancellationException) {
                // key is not updated; cancellation is passed on to the caller
                throw e
            } catch (e: Throwable) {
                log.e(e)
            } finally {
                // Runs after every outcome of the try and removes the in-progress mark, so later
                // calls for this key can start again.
                emojiSortFetchInProgressMutex.withLock {
                    emojiSortFetchInProgress.remove(emojisSortKey)
                }
            }
        }
    }

    // Checks that the two faces differ, loads the category ids, downloads the sort data
    // and stores the response inside one database transaction.
    private suspend fun fetchEmojiSortIteration(
        locale: Locale,
        faceMyself: Face,
        faceFriend: Face?
    ) {
        if (faceMyself.id == faceFriend?.id) throw EmojiSortCalledWithSameFacesException()
        // Categories come only from the database, so the sort covers the categories stored for
        // this locale at call time.
        val categoriesIds = daoCategory.selectCategories(locale).map { it.id }
        val response = downloadEmojiSortData(categoriesIds, locale, faceMyself.id, faceFriend)
        // The store runs in its own transaction, so a failure partway through keeps every
        // category's old rows.
        db.withTransaction {
            storeResponseEmojisSort(locale, faceMyself.id, faceFriend?.id, response)
        }
    }
}
