/*
 * Turns emoji data from the emoji, suggestion, category and search sources into Sticker lists tied
 * to the user's own face and, for friendmojis, to a friend's face. Most methods return cold Flows
 * built on the face repository's faceMyselfFlow or activeFacesFlow. flatMapLatest or mapLatest
 * cancels the inner lookup whenever a newer face or locale arrives, so results for a replaced face
 * stop being emitted. Every emoji list goes through emojisToStickers, which pairs each emoji with
 * the faces and drops friendmojis when no friend face is given. The overloads taking a
 * Flow<Locale> wrap the single-locale methods and restart them for each locale.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Category
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.data.Suggestion
import com.velralia.core.data.SuggestionData
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.combine
import java.util.Locale

/**
 * The opt-in is needed because flatMapLatest, mapLatest and transformLatest are experimental
 * coroutine operators; the class keeps no mutable state of its own, and every result is derived
 * from the injected repositories.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class StickerRepository(
    internal val repositoryFace: FaceRepository,
    internal val repositoryEmoji: EmojiRepository,
    internal val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val repositoryCategory: CategoryRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    internal val stickerSearchTfIdfHelper: StickerSearchTfIdfHelper

) {

    companion object {
        /**
         * Emotion keys, each paired with the one head-only emoji for KENGA and ANIME faces, so
         * such a face yields exactly these ten stickers; getHeadOnlyStickersCount reports this
         * size, and it does not cover MAU faces.
         */
        private val HEAD_ONLY_EMOTIONS_LIST: List<String> = listOf(
            "neutral",
            "stuck_out_tongue_winking_eye_kenga",
            "wink_kenga",
            "contempt_kenga",
            "worry_kenga",
            "spite_kenga",
            "kissing_heart_kenga",
            "flushed_smiling_kenga",
            "joy_kenga",
            "trouble_kenga"
        )
    }

    /**
     * Keeps the input order and yields at most one sticker per emoji, each bound to the given
     * locale and faces. Example: [A plain, B friendmoji] with faceFriend null gives [A]; with a
     * friend face it gives [A, B], where B carries both faces.
     */
    fun emojisToStickers(
        locale: Locale,
        emojis: List<Emoji>,
        faceMyself: Face,
        faceFriend: Face?
    ): List<Sticker> {
        val stickers: MutableList<Sticker> = ArrayList()

        for (emoji in emojis) {
            // A friendmoji is built only with a friend face; when faceFriend is null, it is
            // skipped rather than built with a missing face.
            if (emoji.isFriendmoji && faceFriend != null) {
                stickers.add(StickerData(faceMyself, faceFriend, emoji, locale))
            } else if (!emoji.isFriendmoji) {
                stickers.add(StickerData(faceMyself, null, emoji, locale))
            }
        }
        return stickers
    }

    // ---------------------------------------------------------------------------------------------
    //  No result
    // ---------------------------------------------------------------------------------------------

    val stickerNoResultFlow: Flow<Sticker>
        get() = getStickerNoResultFlow(Locale.getDefault())

    /**
     * Nothing is emitted until the emoji repository offers a non-null no-result emoji. After that,
     * each new emoji or face emits a fresh sticker.
     */
    internal fun getStickerNoResultFlow(
        locale: Locale
    ): Flow<Sticker> {
        // The no-result sticker shows the current face, so each new face restarts the lookup.
        return repositoryFace.faceMyselfFlow.flatMapLatest { faceMyself ->
            repositoryEmoji.getEmojiNoResultFlow().filterNotNull().map { emoji ->
                StickerData(faceMyself, null, emoji, locale)
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Head-only Emotions
    // ---------------------------------------------------------------------------------------------

    fun getHeadOnlyStickersCount(): Int = HEAD_ONLY_EMOTIONS_LIST.size

    /**
     * flowOf emits this one face and then completes, so the result holds a single list for it in
     * the default locale.
     */
    fun getHeadOnlyStickerFlow(face: Face): Flow<List<Sticker>> {
        return getHeadOnlyStickerFlow(Locale.getDefault(), flowOf(face))
    }

    /**
     * Each face the caller emits produces a new head-only list in the default locale.
     */
    fun getHeadOnlyStickerFlow(faceFlow: Flow<Face>): Flow<List<Sticker>> {
        return getHeadOnlyStickerFlow(Locale.getDefault(), faceFlow)
    }

    private fun getHeadOnlyStickerFlow(
        locale: Locale,
        faceFlow: Flow<Face>
    ): Flow<List<Sticker>> {
        // mapLatest cancels a list still being built when a newer face arrives, so only the latest
        // face's stickers are emitted.
        return faceFlow.mapLatest { face ->
            when (face.style) {
                // All ten stickers share the same head-only emoji; only the wrapped emotion
                // differs. getHeadOnlyEmoji is called once per emotion.
                FaceStyle.KENGA, FaceStyle.ANIME -> {
                    HEAD_ONLY_EMOTIONS_LIST.map { emotion ->
                        StickerWithEmotion(
                            StickerData(
                                face,
                                null,
                                repositoryEmoji.getHeadOnlyEmoji(face.style),
                                locale
                            ),
                            emotion
                        )
                    }
                }

                // MAU faces get one sticker per head-only emoji id from the repository, with no
                // emotion wrapper, so the count depends on that repository rather than on the
                // emotion list.
                FaceStyle.MAU -> {
                    repositoryEmoji.getHeadOnlyEmojisIds(face.style).map { emojiId ->
                        StickerData(emojiId, face, locale)
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Customized Search Keywords
    // ---------------------------------------------------------------------------------------------

    suspend fun getStickersForSuggestionStickerPackFlow(
        locale: Locale,
        stickerPack: StickerPackSuggestion
    ): Flow<List<Sticker>> {
        // The friend face is fetched once, when this suspend call runs. Later friend changes are
        // not picked up, while each new own face restarts the transform.
        val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()
        return repositoryFace.faceMyselfFlow.transformLatest { faceMyself ->
            SuggestionStickerPackTransform(this@StickerRepository, locale, stickerPack, faceFriend)(this, faceMyself)
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Suggestions
    // ---------------------------------------------------------------------------------------------

    fun getMemojisAndFriendmojisFlow(locale: Locale): Flow<List<Sticker>> {
        // Only emits while a friend face is active
        return repositoryFace.activeFacesFlow
            .filter { activeFaces -> activeFaces.faceFriend != null }
            .map { activeFaces -> activeFaces.faceFriend!! }
            .flatMapLatest { faceFriend -> getMemojisAndFriendmojisFlow(locale, faceFriend) }
    }

    /**
     * The friend face is fixed for the life of this flow; only own-face changes in either side
     * restart that side.
     */
    fun getMemojisAndFriendmojisFlow(locale: Locale, faceFriend: Face): Flow<List<Sticker>> {
        // combine joins the latest list of each side. It waits for both lists and puts memojis
        // before friendmojis in each result.
        return getMemojisFlow(locale)
            .combine(
                getFriendmojisFlow(locale, faceFriend)
            )
            { memojis, friendmojis -> memojis + friendmojis }
    }

    /**
     * The category lookup runs inside the cold flow, so it repeats on every collection rather than
     * once at call time.
     */
    fun getStickersForHashtagFlow(locale: Locale, hashtagName: String): Flow<List<Sticker>> {
        return flow {
            // Falls back to a plain suggestion when no category has this name
            val category = repositoryCategory.getCategoryWithName(locale, hashtagName)
            // The name is lowercased only on the fallback path; a matching category is used as
            // returned.
            val hashtag: Hashtag = category
                ?: SuggestionData(hashtagName.lowercase(Locale.getDefault()), false)
            // Forwards every list from the active-faces variant, which includes friendmojis only
            // while a friend face is active.
            getStickersForHashtagFlow(locale, hashtag).collect { stickers -> emit(stickers) }
        }
    }

    /**
     * The name is lowercased and wrapped as a non-category suggestion, then resolved through the
     * active-faces variant.
     */
    fun getStickersForSuggestionFlow(locale: Locale, suggestionName: String): Flow<List<Sticker>> {
        return getStickersForHashtagFlow(
            locale,
            SuggestionData(suggestionName.lowercase(Locale.getDefault()), false)
        )
    }

    /**
     * Goes through the faceFlow overload, so the result holds only memojis for the caller's faces,
     * in the default locale.
     */
    fun getStickersForSuggestionFlow(
        suggestionName: String,
        faceFlow: Flow<Face>
    ): Flow<List<Sticker>> {
        return getStickersForHashtagFlow(
            Locale.getDefault(),
            SuggestionData(suggestionName.lowercase(Locale.getDefault()), false),
            faceFlow
        )
    }

    fun getStickersForHashtagFlow(
        locale: Locale,
        hashtag: Hashtag,
        faceFriend: Face
    ): Flow<List<Sticker>> {
        // Joins the latest memoji list with the latest friendmoji list, so an update on either
        // side is emitted at once.
        return getMemojisForHashtagFlow(locale, hashtag)
            .combine(
                getFriendmojisForHashtagFlow(locale, hashtag, faceFriend)
            )
            { memoji, friendmoji -> memoji + friendmoji }
    }

    /**
     * Despite the shared name, this returns memojis only; no friend face is involved.
     */
    fun getStickersForHashtagFlow(
        locale: Locale,
        hashtag: Hashtag,
        faceFlow: Flow<Face>
    ): Flow<List<Sticker>> {
        return getMemojisForHashtagFlow(locale, hashtag, faceFlow)
    }

    fun getStickersForHashtagFlow(
        locale: Locale,
        hashtag: Hashtag
    ): Flow<List<Sticker>> {
        // Each activeFaces emission picks the branch again. With a friend face, memojis and
        // friendmojis are combined; without one, only memojis are emitted. Switching cancels the
        // previous branch.
        return repositoryFace.activeFacesFlow.flatMapLatest { activeFaces ->
            val faceFriend = activeFaces.faceFriend
            if (faceFriend != null) {
                // combine emits only after both sides have produced a list, so the friendmoji side
                // must emit at least once before anything is shown.
                getStickersForHashtagFlow(locale, hashtag, faceFriend)
            } else {
                getMemojisForHashtagFlow(locale, hashtag)
            }
        }
    }

    fun getMemojisForHashtagFlow(
        locale: Locale,
        hashtag: Hashtag,
        faceFlow: Flow<Face>
    ): Flow<List<Sticker>> {
        // Only Suggestion and Category are handled. Any other Hashtag subtype throws
        // IllegalStateException when this method is called, not when the flow is collected.
        return when (hashtag) {
            is Suggestion -> getMemojisForSuggestionFlow(locale, hashtag, faceFlow)
            is Category -> getMemojisForCategoryFlow(locale, hashtag, faceFlow)
            else -> error("Wrong Hashtag subclass: ${hashtag::class}.")
        }
    }

    private fun getMemojisForSuggestionFlow(
        locale: Locale,
        suggestion: Suggestion,
        faceFlow: Flow<Face>
    ): Flow<List<Sticker>> {
        // Each new face cancels the previous suggestion lookup. A null friend face means
        // emojisToStickers drops any friendmojis that are returned.
        return faceFlow.flatMapLatest { face ->
            repositoryEmojiSuggestions.getMemojisFlow(locale, face, suggestion.name).map { emojis ->
                emojisToStickers(locale, emojis, face, null)
            }
        }
    }

    private fun getMemojisForCategoryFlow(
        locale: Locale,
        category: Category,
        faceFlow: Flow<Face>
    ): Flow<List<Sticker>> {
        // Each new face restarts the category query, and only plain emojis survive the conversion
        // because no friend face is passed.
        return faceFlow.flatMapLatest { face ->
            repositoryEmoji.getEmojisWithCategoryFlow(locale, face, category).map { emojis ->
                emojisToStickers(locale, emojis, face, null)
            }
        }
    }

    fun getMemojisForHashtagFlow(
        locale: Locale,
        hashtag: Hashtag
    ): Flow<List<Sticker>> {
        // Binds the lookup to the user's live own face.
        return getMemojisForHashtagFlow(locale, hashtag, repositoryFace.faceMyselfFlow)
    }

    fun getFriendmojisForHashtagFlow(
        locale: Locale,
        hashtag: Hashtag
    ): Flow<List<Sticker>> {
        // Emissions without a friend face are dropped before flatMapLatest, so they neither start
        // nor cancel an inner flow; the last friend's lookup keeps running until another friend
        // face arrives.
        return repositoryFace.activeFacesFlow
            .filter { activeFaces -> activeFaces.faceFriend != null }
            .map { activeFaces -> activeFaces.faceFriend!! }
            .flatMapLatest { faceFriend -> getFriendmojisForHashtagFlow(locale, hashtag, faceFriend) }
    }

    fun getFriendmojisForHashtagFlow(
        locale: Locale,
        hashtag: Hashtag,
        faceFriend: Face
    ): Flow<List<Sticker>> {
        return when (hashtag) {
            is Suggestion -> getFriendmojisForSuggestionFlow(locale, hashtag, faceFriend)
            is Category -> getFriendmojisForCategoryFlow(locale, hashtag, faceFriend)
            else -> error("Wrong Hashtag subclass: ${hashtag::class}.")
        }
    }

    private fun getFriendmojisForSuggestionFlow(
        locale: Locale,
        suggestion: Suggestion,
        faceFriend: Face
    ): Flow<List<Sticker>> {
        // The friend face is fixed, and a change of own face restarts the suggestion lookup for
        // the new pair.
        return repositoryFace.faceMyselfFlow.flatMapLatest { faceMyself ->
            repositoryEmojiSuggestions.getFriendmojisFlow(locale, faceMyself, faceFriend, suggestion.name).map { emojis ->
                emojisToStickers(locale, emojis.filter { it.isFriendmoji }, faceMyself, faceFriend)
            }
        }
    }

    private fun getFriendmojisForCategoryFlow(
        locale: Locale,
        category: Category,
        faceFriend: Face
    ): Flow<List<Sticker>> {
        // Same pattern as the suggestion path, but the emojis come from the category query for the
        // face pair.
        return repositoryFace.faceMyselfFlow.flatMapLatest { faceMyself ->
            repositoryEmoji.getEmojisWithCategoryFlow(locale, faceMyself, faceFriend, category).map { emojis ->
                emojisToStickers(locale, emojis.filter { it.isFriendmoji }, faceMyself, faceFriend)
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Stickers
    // ---------------------------------------------------------------------------------------------

    fun createStickerWithId(
        locale: Locale,
        faceMyself: Face,
        emojiId: String
    ): Sticker {
        return StickerData(emojiId, faceMyself, locale)
    }

    // ---------------------------------------------------------------------------------------------
    //  Recent
    // ---------------------------------------------------------------------------------------------

    fun getMemojisRecentApplicationFlow(faceMyselfFlow: Flow<Face>): Flow<List<Sticker>> {
        // The application screen shows the three most recent memojis for the caller's face flow,
        // in the default locale.
        return getMemojisRecentFlow(Locale.getDefault(), faceMyselfFlow, 3)
    }

    fun getMemojisRecentKeyboardFlow(locale: Locale): Flow<List<Sticker>> {
        // The keyboard uses the given locale and the repository's own face, with the same limit of
        // three.
        return getMemojisRecentFlow(locale, repositoryFace.faceMyselfFlow, 3)
    }

    // ---------------------------------------------------------------------------------------------
    //  All
    // ---------------------------------------------------------------------------------------------

    fun getMemojisFlow(locale: Locale): Flow<List<Sticker>> {
        // Emits all memojis for the current own face and restarts when that face changes.
        return getMemojisFlow(locale, repositoryFace.faceMyselfFlow)
    }

    /**
     * Routes through the active-faces variant, so nothing is emitted until a friend face is
     * active.
     */
    fun getFriendmojisFlow(locale: Locale): Flow<List<Sticker>> {
        return getFriendmojisFlow(locale, repositoryFace.activeFacesFlow)
    }

    fun getFriendmojisFlow(locale: Locale, faceFriend: Face): Flow<List<Sticker>> {
        // Only friendmojis are kept, each bound to both faces; a new own face restarts the query.
        return repositoryFace.faceMyselfFlow.flatMapLatest { faceMyself ->
            repositoryEmoji.getEmojisFlow(locale, faceMyself, faceFriend).map { emojis ->
                emojisToStickers(locale, emojis.filter { it.isFriendmoji }, faceMyself, faceFriend)
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Search
    // ---------------------------------------------------------------------------------------------

    fun getStickersForSearchQueryFlow(locale: Locale, query: String?): Flow<List<Sticker>> {
        // The search reruns on each activeFaces emission. A null query is searched as an empty
        // string, and when no friend face is active, friendmojis in the result are dropped.
        return repositoryFace.activeFacesFlow.map { activeFaces ->
            emojisToStickers(
                locale,
                stickerSearchTfIdfHelper.searchEmojis(activeFaces.faceMyself, activeFaces.faceFriend, locale, query ?: ""),
                activeFaces.faceMyself,
                activeFaces.faceFriend
            )
        }
    }

    /**
     * Returns null in three cases: neither the requested nor the fallback emotion has an emoji,
     * the emoji found is a friendmoji, or there is no own face yet.
     */
    suspend fun getStickerToShareFromDeeplinkEmojiEmotion(emotion: String): Sticker? {
        // Only read from remote config when the requested emotion has no emoji
        val fallbackEmotion by lazy {
            repositoryRemoteConfig.getLocalOnboardingNotificationIconFallbackEmotion_2()
        }
        val emoji = repositoryEmoji.getEmojiWithEmotion(emotion)
            ?: repositoryEmoji.getEmojiWithEmotion(fallbackEmotion)
            ?: return null
        // A friendmoji would need a friend face, which this path never supplies, so none is
        // shared.
        if (emoji.isFriendmoji) return null
        // The face is read once, so the sticker uses the own face as it is at call time.
        val faceMyself = repositoryFace.getFaceMyself() ?: return null
        return StickerData(faceMyself, null, emoji, Locale.getDefault())
    }

    // ---------------------------------------------------------------------------------------------
    //  Locale flows
    // ---------------------------------------------------------------------------------------------

    fun getStickerNoResultFlow(localeFlow: Flow<Locale>): Flow<Sticker> {
        // Each new locale restarts the no-result lookup for that locale.
        return localeFlow.flatMapLatest { locale -> getStickerNoResultFlow(locale) }
    }

    fun getMemojisRecentKeyboardFlow(localeFlow: Flow<Locale>): Flow<List<Sticker>> {
        // A locale change cancels the previous recent list and starts one for the new locale.
        return localeFlow.flatMapLatest { locale -> getMemojisRecentKeyboardFlow(locale) }
    }

    fun getMemojisRecentFlow(
        locale: Locale,
        faceMyselfFlow: Flow<Face>,
        recentStickersCount: Int
    ): Flow<List<Sticker>> {
        // recentStickersCount is passed straight to the repository. No friend face is given, so
        // any friendmojis returned are dropped.
        return faceMyselfFlow.flatMapLatest { faceMyself ->
            repositoryEmoji.getEmojisRecentFlow(locale, faceMyself, recentStickersCount).map { emojis ->
                emojisToStickers(locale, emojis, faceMyself, null)
            }
        }
    }

    fun getMemojisFlow(localeFlow: Flow<Locale>): Flow<List<Sticker>> {
        // Restarts the full memoji list whenever the locale changes.
        return localeFlow.flatMapLatest { locale -> getMemojisFlow(locale) }
    }

    fun getMemojisFlow(locale: Locale, faceMyselfFlow: Flow<Face>): Flow<List<Sticker>> {
        return faceMyselfFlow.flatMapLatest { faceMyself ->
            repositoryEmoji.getEmojisFlow(locale, faceMyself).map { emojis ->
                emojisToStickers(locale, emojis, faceMyself, null)
            }
        }
    }

    fun getFriendmojisRecentKeyboardFlow(localeFlow: Flow<Locale>): Flow<List<Sticker>> {
        // The keyboard's recent friendmojis use a limit of three and follow the live active faces
        // for each locale.
        return localeFlow.flatMapLatest { locale ->
            getFriendmojisRecentFlow(locale, repositoryFace.activeFacesFlow, 3)
        }
    }

    fun getFriendmojisRecentFlow(
        locale: Locale,
        activeFacesFlow: Flow<FaceRepository.ActiveFaces>,
        recentStickersCount: Int
    ): Flow<List<Sticker>> {
        // Only emissions with a friend face start a lookup. The `!!` cannot fail because the
        // filter runs first, and each qualifying emission cancels the previous recent query.
        return activeFacesFlow
            .filter { activeFaces -> activeFaces.faceFriend != null }
            .flatMapLatest { activeFaces ->
                repositoryEmoji.getEmojisRecentFlow(locale, activeFaces.faceMyself, activeFaces.faceFriend!!, recentStickersCount).map { emojis ->
                    emojisToStickers(
                        locale,
                        emojis.filter { it.isFriendmoji },
                        activeFaces.faceMyself,
                        activeFaces.faceFriend
                    )
                }
            }
    }

    fun getFriendmojisKeyboardFlow(localeFlow: Flow<Locale>): Flow<List<Sticker>> {
        // Each locale restarts the friendmoji list for the live active faces.
        return localeFlow.flatMapLatest { locale ->
            getFriendmojisFlow(locale, repositoryFace.activeFacesFlow)
        }
    }

    internal fun getFriendmojisFlow(
        locale: Locale,
        activeFacesFlow: Flow<FaceRepository.ActiveFaces>
    ): Flow<List<Sticker>> {
        // As in the hashtag variant, emissions without a friend face are skipped, so the previous
        // friend's list stays active until a new friend face arrives.
        return activeFacesFlow
            .filter { activeFaces -> activeFaces.faceFriend != null }
            .flatMapLatest { activeFaces -> getFriendmojisFlow(locale, activeFaces.faceFriend!!) }
    }

    fun getStickersForSearchQueryFlow(localeFlow: Flow<Locale>, query: String?): Flow<List<Sticker>> {
        // The query is fixed; only locale changes restart the search.
        return localeFlow.flatMapLatest { locale -> getStickersForSearchQueryFlow(locale, query) }
    }

    fun getStickersForKeyboardSearchFlow(localeFlow: Flow<Locale>): Flow<List<Sticker>> {
        // A null query means the keyboard shows the search result for an empty string in each
        // locale.
        return localeFlow.flatMapLatest { locale -> getStickersForSearchQueryFlow(locale, null) }
    }

}
