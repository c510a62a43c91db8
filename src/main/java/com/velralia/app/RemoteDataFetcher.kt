/*
 * Pulls static data, face and emoji data, and dynamic data from the network service for a locale,
 * and mirrors them into the Room database. The Completable and suspend entry points all lead into
 * fetch. It uses next-update timestamps in the key-value table to decide whether the static and
 * emoji requests are due, always requests dynamic data, then writes everything in one transaction.
 * A second transaction reloads special sticker words from a bundled XML resource when its version
 * attribute changes. Work started through the Completable runs on a single-thread executor shared
 * across instances, so those fetches run one at a time until that executor is replaced.
 */
package com.velralia.app

import android.content.Context
import android.support.v4.content.ContextCompat
import com.amplitude.api.Amplitude
import com.velralia.app.data.room.MirrorDatabase
import com.velralia.app.data.room.entity.FaceRoom
import com.velralia.app.data.room.entity.HashtagRoom
import com.velralia.app.data.room.entity.KeyValueRoom
import com.velralia.app.data.room.entity.SpecialStickerTextRoom
import com.velralia.app.data.room.entity.StickerRoom
import com.velralia.app.data.room.entity.StickerToSuggestionRoom
import com.velralia.app.data.room.entity.SuggestionRoom
import com.velralia.app.exceptions.InvalidRemoteData
import com.velralia.app.network.responses.DynamicDataResponse
import com.velralia.app.network.responses.GetEmojisResponse
import com.velralia.app.network.responses.StaticDataResponse
import com.velralia.app.network.services.MirrorNetworkService
import com.velralia.core.utils.Constants
import com.velralia.app.utils.LocaleUtils
import com.velralia.app.utils.toSimpleLanguageTag
import io.reactivex.Completable
import kotlinx.coroutines.experimental.runBlocking
import kotlinx.coroutines.experimental.rx2.await
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime
import org.xmlpull.v1.XmlPullParser
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class RemoteDataFetcher(context: Context,
                        val db: MirrorDatabase,
                        private val net: MirrorNetworkService,
                        val stickerImageUrlTemplateStorage: StickerImageUrlTemplateStorage) {
    /**
     * State shared by every instance: the executor that runs Completable fetches in sequence, key
     * prefixes for the key-value table, and the refresh intervals.
     */
    companion object {

        /*
        Why do we use a variable EXECTUOR instead of a constant?
        Because we must recreate executor on logout
        */
        var EXECUTOR = Executors.newSingleThreadExecutor()

        /**
         * Calling logout does nothing by itself and only returns a function. Invoking that
         * function calls shutdownNow, which interrupts a running task and drops queued ones, then
         * installs a fresh executor so later fetches still have a thread to run on.
         */
        fun logout(): () -> Unit = {
            EXECUTOR.shutdownNow()
            EXECUTOR = Executors.newSingleThreadExecutor()
        }

        /**
         * Each key gets the simple language tag appended, so every locale keeps its own deadline,
         * stored as epoch seconds in string form.
         */
        private val KEY_NEXT_STATIC_DATA_UPDATE_TIME = "next_static_data_update_time_v9"
        private val KEY_NEXT_EMOJIS_DATA_UPDATE_TIME = "next_emojis_data_update_time_v9"
        /**
         * This key is not per locale; one special-words version is kept for the whole database.
         */
        private val KEY_SPECIAL_WORDS_VERSION = "special_words_version"

        /**
         * One day (86400 s) for static data and one hour (3600 s) for emoji data; the stored
         * deadline is the fetch time plus this span.
         */
        private val TIME_SPAN_SECONDS_STATIC_DATA = TimeUnit.DAYS.toSeconds(1)
        private val TIME_SPAN_SECONDS_EMOJIS_DATA = TimeUnit.HOURS.toSeconds(1)
    }

    /**
     * The application context is used later to open the special-words XML resource.
     */
    private val context = context.applicationContext
    val profileStorage = MirrorApplication.instance.profileStorage
    /**
     * Resolved once at construction; every inserted suggestion gets this color unless a category
     * with the same id recolors it.
     */
    private val defaultSuggestionColor = ContextCompat.getColor(context, R.color.default_suggestion_color)
    private val daoKeyValue = db.keyValDao

    /**
     * The default locale is read at call time, so a locale change between calls selects different
     * keys and requests.
     */
    fun fetchWithDefaultLocaleCompletable(context: Context,
                                          forceFetch: Boolean,
                                          forceMyselfFaceId: String? = null): Completable {
        val locale = Locale.getDefault()

        return fetchWithLocaleCompletable(context, locale, forceFetch, forceMyselfFaceId)
    }

    fun fetchWithLocaleCompletable(context: Context,
                                   locale: Locale,
                                   forceFetch: Boolean,
                                   forceMyselfFaceId: String? = null): Completable {

        // Nothing is queued until the Completable is subscribed, and each subscription queues its
        // own fetch on the shared executor.
        return Completable.create { emitter ->

            EXECUTOR.submit {

                // runBlocking keeps the executor thread busy for the whole suspend fetch, which is
                // what makes queued fetches run strictly one after another.
                runBlocking {
                    try {

                        fetchWithtLocale(context, locale, forceFetch, forceMyselfFaceId)

                        // Disposing the subscriber does not stop the work; only the completion or
                        // error signal is skipped.
                        if (!emitter.isDisposed) {
                            emitter.onComplete()
                        }
                    } catch (e: Throwable) {
                        if (!emitter.isDisposed) {
                            emitter.onError(e)
                        }
                    }
                }

            }
        }
    }

    /**
     * Runs on the caller's coroutine, bypassing the shared executor and its ordering.
     */
    suspend fun fetchWithDefaultLocale(context: Context,
                                       forceFetch: Boolean,
                                       forceMyselfFaceId: String? = null) {
        val locale = Locale.getDefault()

        fetchWithtLocale(context, locale, forceFetch, forceMyselfFaceId)
    }

    suspend fun fetchWithtLocale(context: Context,
                                 locale: Locale,
                                 forceFetch: Boolean,
                                 forceMyselfFaceId: String? = null) {

        // A face id stored in the profile is consumed once and takes precedence over the given one
        val profileStorage = MirrorApplication.instance.profileStorage
        val faceId = profileStorage.faceId

        // A stored face id also forces a full fetch. For example, with faceId "abc" stored and
        // forceFetch false, fetch gets forceFetch true and "abc", so the emoji request runs and
        // storeResponseGetEmojis selects "abc".
        fetch(context, locale, forceFetch || faceId != null, faceId ?: forceMyselfFaceId)

        // The id is cleared only after fetch returns; if fetch throws, it stays stored and is used
        // again by the next call.
        if (faceId != null) {
            profileStorage.faceId = null
        }
    }

    suspend fun fetch(context: Context,
                      locale: Locale,
                      forceFetch: Boolean,
                      forceMyselfFaceId: String? = null) {

        // All three requests finish before any database write, so a failing request makes fetch
        // throw without touching the database.
        val responseStatic = requestStaticDataIfRequired(locale, forceFetch)
        // The current zoned time is formatted with the shared formatter and sent along with the
        // dynamic-data request.
        val localTime = ZonedDateTime.now().format(Constants.GET_EMOJIS_DATE_FORMATTER)
        // A fresh static response forces the emoji request too, so stickers inserted from static
        // data get visibility and order in the same transaction.
        val responseEmojis = requestEmojisDataIfRequired(locale, forceFetch || responseStatic != null)
        val responseDynamic = net.dynamicData(locale.toSimpleLanguageTag(), localTime).await()

        // All three stores share one transaction, so an InvalidRemoteData thrown for an empty face
        // list rolls back the static and dynamic writes too. The next-update times are written in
        // the same transaction, so a rollback or a failed request leaves the old ones and the next
        // fetch tries again.
        db.runInTransaction {
            // One timestamp serves both deadlines. For example, with now = 1000, the static
            // deadline becomes 87400 and the emoji deadline 4600.
            val nowSeconds = Instant.now().epochSecond
            if (responseStatic != null) {
                storeResponseStaticData(responseStatic, locale)
                daoKeyValue.insert(KeyValueRoom(KEY_NEXT_STATIC_DATA_UPDATE_TIME + locale.toSimpleLanguageTag(),
                        (nowSeconds + TIME_SPAN_SECONDS_STATIC_DATA).toString()))
            }

            if (responseEmojis != null) {
                storeResponseGetEmojis(responseEmojis, forceMyselfFaceId)
                daoKeyValue.insert(KeyValueRoom(KEY_NEXT_EMOJIS_DATA_UPDATE_TIME + locale.toSimpleLanguageTag(),
                        (nowSeconds + TIME_SPAN_SECONDS_EMOJIS_DATA).toString()))

                // The URL templates are stored per locale, and only when emoji data arrived.
                stickerImageUrlTemplateStorage.setMemojiTemplate(locale, responseEmojis.memojiUrl)
                stickerImageUrlTemplateStorage.setFriendmojiTemplate(locale, responseEmojis.friendmojiUrl)
            }

            storeResponseDynamicData(responseDynamic)

            // This runs after storeResponseGetEmojis has written orders, so the Int.MIN_VALUE
            // passed here is applied last.
            if ("test" == profileStorage.gifTestingType) {
                db.stickerDao.updateAnimatedStickerOrder(Int.MIN_VALUE)
            }
        }

        // Errors are logged and swallowed in this separate transaction, so a bad special-words
        // resource neither rolls back the fetched data nor fails the fetch.
        db.runInTransaction {
            try {
                updateSpecialStickersText()
            } catch (ex: Throwable) {
                Timber.e(ex)
            }
        }

    }

    /**
     * Returns null while the stored deadline is in the future. A missing key reads as 0, so the
     * first call for a locale always hits the network. For example, with deadline 5000, now 4000
     * gives null and now 5000 sends the request.
     */
    suspend fun requestStaticDataIfRequired(locale: Locale, forceFetch: Boolean): StaticDataResponse? {
        val nowSeconds = Instant.now().epochSecond
        val key = KEY_NEXT_STATIC_DATA_UPDATE_TIME + locale.toSimpleLanguageTag()

        if (forceFetch || daoKeyValue.selectAsLong(key, 0) <= nowSeconds) {
            val query = net.staticData(locale.toSimpleLanguageTag())
            return query.await()
        }

        return null
    }

    /**
     * Uses the same deadline rule as static data, but converts the locale with a separate
     * formatter for this endpoint and passes the analytics device id.
     */
    suspend fun requestEmojisDataIfRequired(locale: Locale, forceRequest: Boolean): GetEmojisResponse? {
        val nowSeconds = Instant.now().epochSecond
        val key = KEY_NEXT_EMOJIS_DATA_UPDATE_TIME + locale.toSimpleLanguageTag()

        if (forceRequest || daoKeyValue.selectAsLong(key, 0) <= nowSeconds) {
            val localeStr = LocaleUtils.localeToGetEmojisString(locale)
            val query = net.getEmojis(localeStr,
                    Amplitude.getInstance().deviceId, 1, 1)
            return query.await()
        }

        return null
    }

    fun storeResponseStaticData(response: StaticDataResponse, locale: Locale) {

        // Suggestions for this locale are deleted and rebuilt. Their ids are the word, "_" and the
        // tag, so "happy" under "en" becomes "happy_en". Visible and hidden lists differ only by
        // isPrivate.
        val localeTag = locale.toSimpleLanguageTag()

        // save suggestions
        db.suggestionDao.delete(localeTag)

        for (suggestion in response.suggestions) {
            db.suggestionDao.insertSuggestionAndIgnoreConflict(SuggestionRoom(
                    id = "${suggestion}_$localeTag",
                    locale = localeTag,
                    word = suggestion,
                    color = defaultSuggestionColor,
                    isPrivate = false))
        }

        for (suggestion in response.suggestionsHidden) {
            db.suggestionDao.insertSuggestionAndIgnoreConflict(SuggestionRoom(
                    id = "${suggestion}_$localeTag",
                    locale = localeTag,
                    word = suggestion,
                    color = defaultSuggestionColor,
                    isPrivate = true))
        }

        // stickers
        val stickersInDb = db.stickerDao.selectStickers().associateBy { it.id }
        // Stickers are compared by id against every stored sticker, not just this locale's, so any
        // sticker missing from this response is deleted whatever its language.
        val stickersInResponse = response.emojis.associateBy { it.id }
        val stickersToAdd = stickersInResponse.filterNot { stickersInDb.containsKey(it.key) }
        val stickersToRemove = stickersInDb.filterNot { stickersInResponse.containsKey(it.key) }
        // Existing stickers are updated in place instead of reinserted, which keeps the columns
        // updateSticker does not take, such as the order and dyn values written by the other store
        // methods.
        val stickersToUpdate = stickersInResponse.filter { stickersInDb.containsKey(it.key) }

        // delete irrelevant stickers
        for ((_, sticker) in stickersToRemove) {
            db.stickerDao.deleteWithId(sticker.id)
        }

        // add
        for ((_, stickerResponse) in stickersToAdd) {
            // New rows get fixed defaults in the positional fields. storeResponseGetEmojis and
            // storeResponseDynamicData, later in the same transaction, then set their visibility,
            // order and dyn.
            db.stickerDao.insertSticker(StickerRoom(
                    stickerResponse.id,
                    stickerResponse.emotion,
                    0,
                    null,
                    stickerResponse.language,
                    stickerResponse.dynSet,
                    null,
                    stickerResponse.isFriendmoji,
                    false,
                    true,
                    stickerResponse.animated))

            // Links use the same word_tag formula as the suggestion rows above, so a word from the
            // top-level lists links to the row inserted for it.
            for (suggestion in stickerResponse.suggestions) {
                db.stickerToSuggestionDao.insertAndIgnoreConflict(StickerToSuggestionRoom(
                        stickerId = stickerResponse.id,
                        suggestionId = "${suggestion}_$localeTag"))
            }

            for (suggestion in stickerResponse.suggestionsHidden) {
                db.stickerToSuggestionDao.insertAndIgnoreConflict(StickerToSuggestionRoom(
                        stickerId = stickerResponse.id,
                        suggestionId = "${suggestion}_$localeTag"))
            }
        }

        // update
        for ((_, stickerResponse) in stickersToUpdate) {
            db.stickerDao.updateSticker(
                    id = stickerResponse.id,
                    emotion = stickerResponse.emotion,
                    language = stickerResponse.language,
                    dynSet = stickerResponse.dynSet,
                    triggerWords = stickerResponse.isFriendmoji,
                    animated = stickerResponse.animated)

            for (suggestion in stickerResponse.suggestions) {
                db.stickerToSuggestionDao.insertAndIgnoreConflict(StickerToSuggestionRoom(
                        stickerId = stickerResponse.id,
                        suggestionId = "${suggestion}_$localeTag"))
            }

            for (suggestion in stickerResponse.suggestionsHidden) {
                db.stickerToSuggestionDao.insertAndIgnoreConflict(StickerToSuggestionRoom(
                        stickerId = stickerResponse.id,
                        suggestionId = "${suggestion}_$localeTag"))
            }

        }

        // save hashtags
        db.hashtagDao.delete(localeTag)

        for (category in response.categories) {
            // The hashtag id is the lowercased category name, "_" and the tag, so "Love" under
            // "en" becomes "love_en". Passing it to updateSuggestionColor gives the suggestion
            // with that same id the category color instead of the default.
            val hashTagId = category.name.toLowerCase() + '_' + localeTag
            db.hashtagDao.insertHashtag(HashtagRoom(
                    id = hashTagId,
                    locale = localeTag,
                    name = category.name,
                    color = category.color,
                    order = category.order
            ))

            db.suggestionDao.updateSuggestionColor(hashTagId, category.color)
        }

    }

    /**
     * An empty face list is logged and thrown before the face table is cleared, so the stored
     * faces stay as they were.
     */
    fun storeResponseGetEmojis(response: GetEmojisResponse, forceMyselfFaceId: String?) {

        if (response.faces.isEmpty()) {
            Timber.e(InvalidRemoteData())

            throw InvalidRemoteData()
        }

        /*
        Remember the faces selected for active states 1 and 2,
        so they can be restored after the list of faces is replaced
        */
        val myselfPreviouslySelectedFace = db.faceDao.selectFaceWithActiveState(1)
        val friend1PreviouslySelectedFace = db.faceDao.selectFaceWithActiveState(2)

        // Faces are replaced as a whole, and each one's order is its position in the response,
        // starting at 0.
        db.faceDao.delete()

        var faceOrder = 0
        for (face in response.faces) {
            db.faceDao.insertFace(FaceRoom(
                    id = face.id,
                    version = face.version,
                    url = face.iconUrl,
                    order = faceOrder++))
        }

        // The previous selection is restored by id. If that id is not among the new faces, the
        // following check decides whether the first face takes active state 1.
        if (myselfPreviouslySelectedFace != null) {
            db.faceDao.updateFaceActiveState(myselfPreviouslySelectedFace.id, 1)
        }

        if (!db.faceDao.hasFaceWithActiveState(1)
                && response.faces.size > 0) {

            // If we don't have a selected face, we use the first one of them
            db.faceDao.updateFaceActiveState(response.faces.first().id, 1)
        }

        if (friend1PreviouslySelectedFace != null) {
            db.faceDao.updateFaceActiveState(friend1PreviouslySelectedFace.id, 2)
        }

        // State 2 falls back to the second face only when at least two faces exist. With a single
        // face, state 2 stays unset unless a previous selection was restored.
        if (!db.faceDao.hasFaceWithActiveState(2)
                && response.faces.size > 1) {

            // If we don't have a selected face, we use the second one of them
            db.faceDao.updateFaceActiveState(response.faces[1].id, 2)
        }

        // A forced face overrides the restored selection
        if (forceMyselfFaceId != null) {
            db.faceDao.updateFaceActiveState(forceMyselfFaceId, 1)
        }

        // The irrelevant flag is reset on all stickers before the listed ones are marked, so a
        // sticker absent from both lists ends up cleared.
        db.stickerDao.updateIrrelevantStickers(false)

        response.irrelevantMemojis.forEach {
            db.stickerDao.updateIrrelevantSticker(it)
        }

        response.irrelevantFriendmojis.forEach {
            db.stickerDao.updateIrrelevantSticker(it)
        }

        // Every sticker is first hidden and given order Int.MAX_VALUE. Only stickers in the sorted
        // lists then get their visibility and a position, so unlisted stickers stay hidden and
        // sort last.
        db.stickerDao.updateStickersVisibility(false)
        db.stickerDao.updateStickersOrder(Int.MAX_VALUE)

        var order = 0
        for (sticker in response.sortedMemojis) {
            db.stickerDao.updateStickerVisibility(sticker.id, !sticker.invisible)
            db.stickerDao.updateStickerOrder(sticker.id, order++)
        }

        // Friendmojis are ordered separately, starting from zero
        order = 0
        for (sticker in response.sortedFriendmojis) {
            db.stickerDao.updateStickerVisibility(sticker.id, !sticker.invisible)
            db.stickerDao.updateStickerOrder(sticker.id, order++)
        }
    }

    /**
     * The dyn value is cleared on every sticker, then set from the records keyed by sticker id.
     * The final delete runs after this clear-and-set, so it sees only the values from this
     * response.
     */
    fun storeResponseDynamicData(response: DynamicDataResponse) {
        db.stickerDao.updateStickersClearDyn()
        for ((id, record) in response.records) {
            db.stickerDao.updateStickerDyn(id, record.dyn)
        }
        db.stickerDao.deleteStickerWithDynSetWithoutDyn()
    }


    /**
     * Walks the bundled XML events in order. The specialwords start tag must come before any word
     * tags, because its version check either stops the walk or wipes the table and records the new
     * version. For example, stored "3" with resource "3" breaks with nothing rewritten, while
     * resource "4" clears the table, saves "4" and inserts each word.
     */
    fun updateSpecialStickersText() {
        val parser = context.resources.getXml(R.xml.special_words)

        try {
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {

                if (parser.name == "specialwords") {
                    val version = parser.getAttributeValue(null, "version")
                    val previousVersion = daoKeyValue.selectAsString(KEY_SPECIAL_WORDS_VERSION, null)

                    // A missing version attribute with no stored version also compares equal (null
                    // == null), so nothing gets loaded in that case.
                    if (previousVersion == version) {
                        // don't update
                        break
                    }

                    db.specialStickerTextDao.delete()
                    daoKeyValue.insert(KeyValueRoom(
                            key = KEY_SPECIAL_WORDS_VERSION,
                            value = version
                    ))
                } else if (parser.name == "word") {
                    val word = parser.getAttributeValue(null, "word")
                    val emotion1 = parser.getAttributeValue(null, "emotion1")
                    val emotion2 = parser.getAttributeValue(null, "emotion2")

                    db.specialStickerTextDao.insert(SpecialStickerTextRoom(
                            word = word,
                            emotion1 = emotion1,
                            emotion2 = emotion2
                    ))
                }
            }

            // A break skips this advance and goes straight to the finally block.
            parser.next()
        }
        } finally {
            // Closing releases the resource parser whether the walk finished, broke early or
            // threw.
            parser.close()
        }
    }
}
