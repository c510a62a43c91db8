/*
 * Serves emoji and sticker reads and writes from the Room database, mostly through EmojiDao. Most
 * list getters first await repositoryEmojiSort.fetchEmojisSorting with the same locale and faces,
 * then query the DAO, either once or as a Flow. The two category flows instead run raw SQL through
 * selectEmojis, re-run whenever tableUpdateTimeFlow ticks. An InvalidationTracker observer
 * advances that flow whenever the emoji or emoji_sort tables change. Head-only emojis are built in
 * memory from fixed ids per FaceStyle rather than read from the database.
 */
package com.velralia.core.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import androidx.core.content.edit
import androidx.room.InvalidationTracker
import androidx.room.withTransaction
import com.velralia.core.ApplicationContext
import com.velralia.core.data.Category
import com.velralia.core.data.Emoji
import com.velralia.core.data.EmojiData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.LocalEmoji
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.EmojiDao
import com.velralia.core.data.room.dao.LocalStickerDao
import com.velralia.core.data.room.entity.EmojiRoom
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class EmojiRepository(
    db: MirrorDatabase,
    repositoryStickerPath: StickerPathRepository,
    context: Context,
    remoteConfigRepository: RemoteConfigRepository,
    repositoryEmojiSort: EmojiSortRepository
) {

    private val db: MirrorDatabase
    /**
     * Internal, so code elsewhere in the same module can reach it, such as the work function
     * handed this repository by createLocalSticker.
     */
    internal val repositoryStickerPath: StickerPathRepository
    private val remoteConfigRepository: RemoteConfigRepository
    internal val repositoryEmojiSort: EmojiSortRepository
    /**
     * Holds the constructor's context wrapped in ApplicationContext rather than the Context as
     * passed.
     */
    private val context: ApplicationContext
    private val daoEmoji: EmojiDao
    internal val daoLocalSticker: LocalStickerDao

    /**
     * Its value is only a change marker, the elapsed-realtime millis of the last invalidation, and
     * collectors use it just to re-run their queries.
     */
    private val tableUpdateTimeMutableStateFlow: MutableStateFlow<Long>
    val tableUpdateTimeFlow: Flow<Long>

    private val observerSticker: InvalidationTracker.Observer

    init {
        this.db = db
        this.repositoryStickerPath = repositoryStickerPath
        this.remoteConfigRepository = remoteConfigRepository
        this.repositoryEmojiSort = repositoryEmojiSort
        this.context = ApplicationContext(context)

        daoEmoji = db.emojiDao
        daoLocalSticker = db.localStickerDao

        // Seeded with the current time because a StateFlow always holds a value, so a new
        // collector of a category flow gets its first query at once.
        tableUpdateTimeMutableStateFlow = MutableStateFlow(SystemClock.elapsedRealtime())
        tableUpdateTimeFlow = tableUpdateTimeMutableStateFlow

        // Room calls this observer when either table is written, including writes by the DAOs used
        // in this class.
        observerSticker = object : InvalidationTracker.Observer(arrayOf("emoji", "emoji_sort")) {
            override fun onInvalidated(tables: Set<String>) {
                // StateFlow drops a value equal to the current one, so two invalidations within
                // the same millisecond produce a single re-query.
                tableUpdateTimeMutableStateFlow.value = SystemClock.elapsedRealtime()
            }
        }.also {
            db.invalidationTracker.addObserver(it)
        }
    }

    /**
     * Runs on Dispatchers.IO and passes the repository itself to the work function along with the
     * bitmap, face and locale.
     */
    suspend fun createLocalSticker(bm: Bitmap, faceMyself: Face, locale: Locale): LocalEmoji =
        withContext(Dispatchers.IO) { createLocalStickerWork(faceMyself, locale, this@EmojiRepository, bm) }

    suspend fun getEmojiWithEmotion(emotion: String?): Emoji? {
        // A null emotion returns null without touching the database.
        if (emotion != null) {
            return daoEmoji.selectEmojiWithEmotion(emotion)
        }

        return null
    }

    fun getEmojiWithEmotionFlow(emotion: String): Flow<Emoji?> {
        return daoEmoji.selectEmojiWithEmotionFlow(emotion)
    }

    fun getEmojiNoResultFlow(): Flow<Emoji?> {
        // A fixed emotion key; the flow emits null while no emoji with that emotion exists.
        return getEmojiWithEmotionFlow("looking_for_binoculars")
    }

    suspend fun getEmojisRecent(
        locale: Locale,
        faceMyself: Face
    ): List<Emoji> {
        // The DAO query runs only after this suspend call returns, so it reads sort data for the
        // same locale and face.
        repositoryEmojiSort.fetchEmojisSorting(locale, faceMyself)
        // The row limit comes from remote config here, whereas the Flow overloads take the count
        // from the caller.
        return daoEmoji.selectRecentEmojis(
            locale.toLanguageTag(),
            faceMyself.id,
            remoteConfigRepository.getRecentStickersApplicationCount()
        )
    }

    suspend fun getEmojisRecentFlow(
        locale: Locale,
        faceMyself: Face,
        recentStickersCount: Int
    ): Flow<List<Emoji>> {
        repositoryEmojiSort.fetchEmojisSorting(locale, faceMyself)
        // Unlike the non-Flow getters, this DAO call receives the Locale itself rather than its
        // language tag.
        return daoEmoji.selectMemojisRecentFlow(
            locale,
            faceMyself.id,
            recentStickersCount
        )
    }

    suspend fun getEmojisFlow(
        locale: Locale,
        faceMyself: Face
    ): Flow<List<Emoji>> {
        repositoryEmojiSort.fetchEmojisSorting(locale, faceMyself)
        return daoEmoji.selectMemojisFlow(
            locale,
            faceMyself.id
        )
    }

    suspend fun getEmojisRecentFlow(
        locale: Locale,
        faceMyself: Face,
        faceFriend: Face,
        recentStickersCount: Int
    ): Flow<List<Emoji>> {
        // Friend overload: sorting is fetched for the pair of faces, and both face ids filter the
        // query.
        repositoryEmojiSort.fetchEmojisSorting(locale, faceMyself, faceFriend)
        return daoEmoji.selectFriendmojisRecentFlow(
            locale,
            faceMyself.id,
            faceFriend.id,
            recentStickersCount
        )
    }

    suspend fun getEmojisFlow(
        locale: Locale,
        faceMyself: Face,
        faceFriend: Face
    ): Flow<List<Emoji>> {
        repositoryEmojiSort.fetchEmojisSorting(locale, faceMyself, faceFriend)
        return daoEmoji.selectFriendmojisFlow(
            locale,
            faceMyself.id,
            faceFriend.id
        )
    }

    suspend fun getEmojis(
        locale: Locale,
        faceMyself: Face
    ): List<Emoji> {
        repositoryEmojiSort.fetchEmojisSorting(locale, faceMyself)
        return daoEmoji.selectMemojiEmojis(
            locale.toLanguageTag(),
            faceMyself.id
        )
    }

    suspend fun getEmojisWithRecent(
        locale: Locale,
        faceMyself: Face,
        faceFriend: Face?
    ): List<Emoji> {
        // Sorting is fetched with the friend face even when it is null, before the null check
        // below.
        repositoryEmojiSort.fetchEmojisSorting(locale, faceMyself, faceFriend)

        val languageTag = locale.toLanguageTag()
        val getMemojis = daoEmoji.selectMemojisWithRecent(
            languageTag,
            faceMyself.id
        )

        if (faceFriend == null) {
            return getMemojis
        }

        val getFriendmojis = daoEmoji.selectFriendmojisWithRecent(
            languageTag,
            faceMyself.id,
            faceFriend.id
        )

        // Memoji results come first, followed by the friend results, with no de-duplication
        // between them.
        return getMemojis + getFriendmojis
    }

    suspend fun getEmojisForKeyboardSearchFlow(
        locale: Locale,
        faceMyself: Face,
        faceFriend: Face?
    ): Flow<List<Emoji>> {
        repositoryEmojiSort.fetchEmojisSorting(locale, faceMyself, faceFriend)

        // A null friend passes a null id to the DAO rather than choosing a different query.
        return daoEmoji.selectEmojisForKeyboardSearchFlow(
            locale.toLanguageTag(),
            faceMyself.id,
            faceFriend?.id
        )
    }

    suspend fun updateStickerSharedAt(emoji: Emoji) {
        // Local stickers live in their own table, so their share time goes through the local
        // sticker DAO; every other Emoji updates the emoji table. Both use the current time.
        if (emoji is LocalEmoji) {
            daoLocalSticker.updateLocalStickerSharedAt(emoji.id, Date())
        } else {
            daoEmoji.updateEmojiSharedAt(emoji.id, Date())
        }
    }

    // Re-queries the category whenever the emoji tables change.
    fun getEmojisWithCategoryFlow(locale: Locale, faceMyself: Face, category: Category): Flow<List<Emoji>> {
        // Arguments bind to the ? marks in order; for example, category "c1", locale en-US and
        // face "f1" give arrayOf("c1", "en-US", "f1"). No sort fetch happens here, so the query
        // reads only what emoji_sort already holds.
        return tableUpdateTimeFlow.map {
            selectEmojis(
                EMOJI_IN_CATEGORY_QUERY_MEMOJIS,
                arrayOf(category.id, locale.toLanguageTag(), faceMyself.id)
            )
        }
    }

    fun getEmojisWithCategoryFlow(locale: Locale, faceMyself: Face, faceFriend: Face, category: Category): Flow<List<Emoji>> {
        // Same as above with a fourth argument for the friend face, matching the extra ? in the
        // friendmoji query.
        return tableUpdateTimeFlow.map {
            selectEmojis(
                EMOJI_IN_CATEGORY_QUERY_FRIENDMOJIS,
                arrayOf(category.id, locale.toLanguageTag(), faceMyself.id, faceFriend.id)
            )
        }
    }

    suspend fun getEmojisWithCategoryIds(
        locale: Locale,
        faceMyself: Face,
        faceFriend: Face?,
        categoryIds: List<String>
    ): List<List<Emoji>> {
        repositoryEmojiSort.fetchEmojisSorting(locale, faceMyself, faceFriend)

        val result = mutableListOf<List<Emoji>>()
        // Produces one list per requested id, in the same order as categoryIds; an empty input
        // gives an empty result.
        for (categoryId in categoryIds) {
            val emojis = daoEmoji.selectEmojisWithCategoryId(
                categoryId,
                locale.toLanguageTag(),
                faceMyself.id,
                faceFriend?.id
            )

            result.add(emojis)
        }
        return result
    }

    /**
     * The id query and every per-id lookup run in one transaction, so they see the same database
     * state.
     */
    private suspend fun selectEmojis(query: String, args: Array<out Any?>): List<EmojiRoom> =
        db.withTransaction {
            buildList {
                // Column 0 is emoji.id, the only column the category queries select.
                db.query(query, args).use {
                    while (it.moveToNext()) {
                        val emojiId = it.getString(0)
                        val emoji = daoEmoji.selectEmojiWithId(emojiId)
                        // An id with no matching emoji row is skipped, so the result can be
                        // shorter than the cursor while keeping its order.
                        if (emoji != null) add(emoji)
                    }
                }
            }
        }

    suspend fun getEmojiWithId(emojiId: String): Emoji? {
        return daoEmoji.selectEmojiWithId(emojiId)
    }

    suspend fun getEmojiRandom(locale: Locale, faceMyself: Face): Emoji? {
        repositoryEmojiSort.fetchEmojisSorting(locale, faceMyself)

        return daoEmoji.selectRandomMemoji(
            locale.toLanguageTag(),
            faceMyself.id
        )
    }

    suspend fun deleteAllEmojiSortData() {
        // Clears this preferences file before deleting the sort rows in the database.
        val sp = context.getSharedPreferences("emoji_sort_cache_registry_v5", Context.MODE_PRIVATE)
        sp.edit { clear() }

        daoEmoji.deleteAllEmojiSortData()
    }

    /**
     * KENGA and ANIME each map to one fixed emoji sharing the head_only emotion, with the last
     * flag set to true.
     */
    fun getHeadOnlyEmoji(faceStyle: FaceStyle): Emoji = when (faceStyle) {
        FaceStyle.KENGA -> EmojiData(
            HEAD_ONLY_EMOJI_ID_KENGA,
            HEAD_ONLY_EMOJI_EMOTION,
            null,
            null,
            false,
            false,
            false,
            true
        )
        FaceStyle.ANIME -> EmojiData(
            HEAD_ONLY_EMOJI_ID_ANIME,
            HEAD_ONLY_EMOJI_EMOTION,
            null,
            null,
            false,
            false,
            false,
            true
        )
        // MAU has several head-only emojis, so this single-emoji variant throws an
        // IllegalStateException, as error() does; use getHeadOnlyEmojis instead.
        FaceStyle.MAU -> error("Head only emojis are not supported in mau.")
    }

    /**
     * The reverse of getHeadOnlyEmoji: only MAU is accepted, and the other styles throw.
     */
    fun getHeadOnlyEmojisIds(faceStyle: FaceStyle): List<Int> = when (faceStyle) {
        FaceStyle.KENGA,
        FaceStyle.ANIME -> error("Multiple head only emojis are not supported with this style.")
        FaceStyle.MAU -> MAU_HEAD_ONLY_EMOJI_IDS
    }

    fun getHeadOnlyEmojis(faceStyle: FaceStyle): List<Emoji> = when (faceStyle) {
        FaceStyle.KENGA,
        FaceStyle.ANIME -> error("Multiple head only emojis are not supported with this style.")
        FaceStyle.MAU -> MAU_HEAD_ONLY_EMOJIS
    }

    companion object {
        /**
         * The base is a const, so it is inlined at compile time and is complete here even though
         * it is declared further down.
         */
        internal val EMOJI_IN_CATEGORY_QUERY_MEMOJIS =
            EMOJI_IN_CATEGORY_QUERY_BASE.replace("{FRIEND_PART}", "AND emoji_sort.face_id_friend IS NULL")

        internal val EMOJI_IN_CATEGORY_QUERY_FRIENDMOJIS =
            EMOJI_IN_CATEGORY_QUERY_BASE.replace("{FRIEND_PART}", "AND emoji_sort.face_id_friend = ?")

        /**
         * Rows whose is_invisible is NULL or 0 pass the filter, and the highest order value comes
         * first. {FRIEND_PART} must be replaced before use, because the raw text is not valid SQL.
         */
        private const val EMOJI_IN_CATEGORY_QUERY_BASE =
            "SELECT emoji.id FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.category_id = ? WHERE emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? {FRIEND_PART} AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC"

        private const val HEAD_ONLY_EMOJI_ID_KENGA = "54803016"
        private const val HEAD_ONLY_EMOJI_ID_ANIME = "494226054"

        private const val HEAD_ONLY_EMOJI_EMOTION = "head_only"

        private val MAU_HEAD_ONLY_EMOJI_IDS = listOf(
            464273902,
            865095374,
            650969518,
            299050007,
            165779817,
            596339358,
            935273675,
            816656996
        )

        /**
         * Must stay below MAU_HEAD_ONLY_EMOJI_IDS, since this non-const list is built from it at
         * class initialization. Each id's string form fills both of the first two fields, and the
         * last flag is false, unlike the single head-only emojis.
         */
        private val MAU_HEAD_ONLY_EMOJIS = MAU_HEAD_ONLY_EMOJI_IDS.map {
            EmojiData(
                it.toString(),
                it.toString(),
                null,
                null,
                false,
                false,
                false,
                false
            )
        }
    }
}
