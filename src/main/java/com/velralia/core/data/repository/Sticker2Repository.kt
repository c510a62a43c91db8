/*
 * Builds coroutine Flows of stickers by pairing emoji with the user's own face and, for
 * friendmojis, a friend face, and emits again when the locale or the faces change. Most public
 * methods are overloads that fill in a default source (Locale.getDefault(), the face repository's
 * faceMyselfFlow or activeFacesFlow) and hand off to a more specific overload. Switching sources
 * goes through flatMapLatest, so each new locale or face cancels the previous inner flow and
 * starts a fresh one, and combine joins memoji and friendmoji lists. Hashtag lookups branch on
 * Suggestion or Category, and free-text search goes through the search helper and
 * emojisToStickers.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Category
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.Suggestion
import com.velralia.core.data.SuggestionData
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.*
import java.util.Locale

@OptIn(ExperimentalCoroutinesApi::class)
class Sticker2Repository(
    internal val repositoryFace: FaceRepository,
    internal val repositoryEmoji: EmojiRepository,
    internal val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val repositoryCategory: CategoryRepository,
    private val stickerSearchTfIdfHelper: StickerSearchTfIdfHelper
) {
    /**
     * Keeps the input order and builds one sticker per kept emoji. Friendmoji emoji are kept only
     * when faceFriend is present, and plain emoji get a null second face. Example: [A plain, B
     * friendmoji] with faceFriend null gives [A]. With a friend face it gives [A, B+friend].
     */
    internal fun emojisToStickers(locale: Locale, emojis: List<Emoji>, faceMyself: Face, faceFriend: Face?): List<Sticker> {
        val stickers = mutableListOf<Sticker>()

        emojis.forEach { emoji ->
            if (emoji.isFriendmoji && faceFriend != null) {
                stickers += StickerData(
                    faceMyself,
                    faceFriend,
                    emoji,
                    locale
                )
            } else if (!emoji.isFriendmoji) {
                stickers += StickerData(
                    faceMyself,
                    null,
                    emoji,
                    locale
                )
            }
        }

        return stickers
    }

    /**
     * The default locale is read once, when this is called, so later locale changes are not
     * followed.
     */
    fun getStickerNoResultFlow(): Flow<Sticker> {
        return getStickerNoResultFlow(Locale.getDefault())
    }

    fun getStickerNoResultFlow(localeFlow: Flow<Locale>): Flow<Sticker> {
        // Each new locale cancels the sticker flow built for the previous one.
        return localeFlow.flatMapLatest { locale -> getStickerNoResultFlow(locale) }
    }

    fun getStickerNoResultFlow(locale: Locale): Flow<Sticker> {
        // A new own face cancels the previous inner flow and rebuilds it with the same locale.
        return repositoryFace
            .faceMyselfFlow
            .flatMapLatest { faceMyself -> stickerNoResultFlow(locale, faceMyself) }
    }

    /**
     * Only changes to faceMyself restart the inner flow. The friend face and sticker pack stay as
     * they were at the call.
     */
    suspend fun getStickersForSuggestionStickerPackFlow(locale: Locale, stickerPack: StickerPackSuggestion): Flow<List<Sticker>> {
        // The friend face is read once, when the flow is built, not on each collection.
        return repositoryFace
            .getSuggestionStickerPackFaceFriend()
            .let { faceFriend ->
                repositoryFace
                    .faceMyselfFlow
                    .flatMapLatest { faceMyself ->
                        getStickersForSuggestionStickerPackFlow(locale, stickerPack, faceFriend, faceMyself)
                    }

            }
    }


    fun getMemojisAndFriendmojisFlow(locale: Locale): Flow<List<Sticker>> {
        // Emissions without a friend face are dropped rather than turned into memoji-only lists,
        // so nothing is emitted until a friend face exists. If the friend face later becomes null,
        // the last friend's inner flow keeps running. The non-null assertion relies on this
        // filter.
        return repositoryFace
            .activeFacesFlow
            .filter { (_, faceFriend) -> faceFriend != null }
            .map { (_, faceFriend) -> faceFriend!! }
            .flatMapLatest { faceFriend ->
                getMemojisAndFriendmojisFlow(locale, faceFriend)
            }
    }

    /**
     * Each list has memojis first, then friendmojis. No list is emitted until both inner flows
     * have produced at least one.
     */
    fun getMemojisAndFriendmojisFlow(locale: Locale, faceFriend: Face): Flow<List<Sticker>> {
        // combine joins the latest memoji list with the latest friendmoji list, so an update on
        // either side is emitted at once.
        return getMemojisFlow(locale)
            .combine(
                getFriendmojisFlow(locale, faceFriend)
            ) { memojisList, friendmojisList -> memojisList + friendmojisList }
    }

    //region Search
    fun getStickersForHashtagFlow(locale: Locale, hashtagName: String): Flow<List<Sticker>> {
        // The flow builder defers the category lookup until collection, so it runs once for each
        // collector.
        return flow {
            // Falls back to a free-text suggestion when no category has this name
            val category = repositoryCategory.getCategoryWithName(locale, hashtagName) ?: SuggestionData(hashtagName.lowercase(Locale.getDefault()), false)

            // Forwards every list from the hashtag flow, including the re-emissions caused by face
            // changes.
            emitAll(getStickersForHashtagFlow(locale, category))
        }
    }

    /**
     * Same path as the no-category fallback but without a category lookup. "Happy" is always
     * searched as the suggestion "happy".
     */
    fun getStickersForSuggestionFlow(locale: Locale, suggestionName: String): Flow<List<Sticker>> {
        return getStickersForHashtagFlow(locale, SuggestionData(suggestionName.lowercase(Locale.getDefault()), false))
    }

    /**
     * Memojis come before friendmojis in each combined list, as in getMemojisAndFriendmojisFlow.
     */
    fun getStickersForHashtagFlow(locale: Locale, hashtag: Hashtag, faceFriend: Face): Flow<List<Sticker>> {
        return getMemojisForHashtagFlow(locale, hashtag)
            .combine(
                getFriendmojisForHashtagFlow(locale, hashtag, faceFriend)
            ) { memojisList, friendmojisList -> memojisList + friendmojisList }
    }

    fun getStickersForHashtagFlow(locale: Locale, hashtag: Hashtag): Flow<List<Sticker>> {
        return repositoryFace
            .activeFacesFlow
            .flatMapLatest { activeFaces ->
                val faceFriend = activeFaces.faceFriend
                // With no friend face, only memojis are returned. A friend face appearing or
                // changing restarts the inner flow through flatMapLatest.
                if (faceFriend == null) {
                    // Every activeFaces emission restarts the chosen inner flow, even when the
                    // friend face has not changed.
                    getMemojisForHashtagFlow(locale, hashtag)
                } else {
                    getStickersForHashtagFlow(locale, hashtag, faceFriend)
                }
            }
    }

    /**
     * With withAnimated false, each emitted list drops stickers whose emoji is animated. With
     * true, the flow is returned unchanged.
     */
    fun getMemojisForHashtagFlow(locale: Locale, hashtag: Hashtag, withAnimated: Boolean): Flow<List<Sticker>> {
        return getMemojisForHashtagFlow(locale, hashtag)
            .let { flow ->
                if (withAnimated) flow else flow.map { stickersList ->
                    stickersList.filter { sticker -> !sticker.emoji.isAnimated }
                }
            }
    }

    /**
     * Only Suggestion and Category are handled. Any other Hashtag type throws
     * IllegalStateException when this is called, before any collection.
     */
    fun getMemojisForHashtagFlow(locale: Locale, hashtag: Hashtag): Flow<List<Sticker>> = when (hashtag) {
        is Suggestion -> getMemojisForSuggestionFlow(locale, hashtag)
        is Category -> getMemojisForCategoryFlow(locale, hashtag)
        else -> error("Wrong Hashtag subclass: ${hashtag::class}.")
    }

    /**
     * Same animated filter as the memoji overload, applied to each friendmoji list.
     */
    fun getFriendmojisForHashtagFlow(locale: Locale, hashtag: Hashtag, faceFriend: Face, withAnimated: Boolean): Flow<List<Sticker>> {
        return getFriendmojisForHashtagFlow(locale, hashtag, faceFriend)
            .let { stickersFlow ->
                if (withAnimated) stickersFlow else stickersFlow.map { stickersList ->
                    stickersList.filter { sticker -> !sticker.emoji.isAnimated }
                }
            }
    }

    /**
     * Waits for a non-null friend face. A friend face that later becomes null leaves the last
     * friend's flow running.
     */
    fun getFriendmojisForHashtagFlow(locale: Locale, hashtag: Hashtag): Flow<List<Sticker>> {
        return repositoryFace
            .activeFacesFlow
            .filter { activeFaces -> activeFaces.faceFriend != null }
            .map { (_, faceFriend) -> faceFriend!! }
            .flatMapLatest { faceFriend ->
                getFriendmojisForHashtagFlow(locale, hashtag, faceFriend)
            }
    }

    /**
     * Dispatches like getMemojisForHashtagFlow and throws at call time for an unknown Hashtag
     * type.
     */
    fun getFriendmojisForHashtagFlow(locale: Locale, hashtag: Hashtag, faceFriend: Face): Flow<List<Sticker>> {
        return when (hashtag) {
            is Suggestion -> getFriendmojisForSuggestionFlow(locale, hashtag, faceFriend)
            is Category -> getFriendmojisForCategoryFlow(locale, hashtag, faceFriend)
            else -> error("Wrong Hashtag subclass: ${hashtag::class}.")
        }
    }

    /**
     * This and the next three helpers rebuild their inner flow whenever faceMyself emits. They
     * pair the new own face with the fixed suggestion or category and, for friendmojis, the fixed
     * friend face.
     */
    private fun getMemojisForSuggestionFlow(locale: Locale, suggestion: Suggestion): Flow<List<Sticker>> {
        return repositoryFace
            .faceMyselfFlow
            .flatMapLatest { faceMyself -> memojisForSuggestionFlow(locale, suggestion, faceMyself) }
    }

    private fun getFriendmojisForSuggestionFlow(locale: Locale, suggestion: Suggestion, faceFriend: Face): Flow<List<Sticker>> {
        return repositoryFace
            .faceMyselfFlow
            .flatMapLatest { faceMyself -> friendmojisSuggestionFlow(locale, faceMyself, faceFriend, suggestion) }
    }

    private fun getMemojisForCategoryFlow(locale: Locale, category: Category): Flow<List<Sticker>> {
        return repositoryFace
            .faceMyselfFlow
            .flatMapLatest { faceMyself -> memojisForCategoryFlow(locale, category, faceMyself) }
    }

    private fun getFriendmojisForCategoryFlow(locale: Locale, category: Category, faceFriend: Face): Flow<List<Sticker>> {
        return repositoryFace
            .faceMyselfFlow
            .flatMapLatest { faceMyself -> FriendmojisForCategoryFlow(this, locale, faceFriend, category)(faceMyself) }
    }
    //endregion

    //region Memojis
    fun createStickerWithId(locale: Locale, faceMyself: Face, emojiId: String): Sticker {
        // Builds the sticker straight from the emoji id, with no emoji lookup in this class.
        return StickerData(emojiId, faceMyself, locale)
    }

    /**
     * Keyboard variant: follows locale changes and the repository's own face, and asks for 3
     * recent stickers.
     */
    fun getMemojisRecentKeyboardFlow(localeFlow: Flow<Locale>): Flow<List<Sticker>> {
        return localeFlow.flatMapLatest { locale ->
            getMemojisRecentFlow(locale, repositoryFace.faceMyselfFlow, recentStickersCount = 3)
        }
    }

    fun getMemojisRecentApplicationFlow(faceMyselfFlow: Flow<Face>): Flow<List<Sticker>> {
        // Application variant: uses the default locale read at call time and a caller-supplied
        // face flow, with the same count of 3.
        return getMemojisRecentFlow(Locale.getDefault(), faceMyselfFlow, recentStickersCount = 3)
    }

    fun getMemojisRecentFlow(locale: Locale, faceMyselfFlow: Flow<Face>, recentStickersCount: Int): Flow<List<Sticker>> {
        // The count is passed through unchanged to the helper for each own face.
        return faceMyselfFlow.flatMapLatest { faceMyself -> memojisRecentFlow(locale, recentStickersCount, faceMyself) }
    }

    fun getMemojisFlow(localeFlow: Flow<Locale>): Flow<List<Sticker>> {
        // A locale change rebuilds the memoji flow against the repository's own-face flow.
        return localeFlow.flatMapLatest { getMemojisFlow(it, repositoryFace.faceMyselfFlow) }
    }

    fun getMemojisFlow(locale: Locale): Flow<List<Sticker>> {
        return getMemojisFlow(locale, repositoryFace.faceMyselfFlow)
    }

    fun getMemojisApplicationFlow(faceMyselfFlow: Flow<Face>): Flow<List<Sticker>> {
        // Locale is fixed at call time. Only the supplied face flow drives updates.
        return getMemojisFlow(Locale.getDefault(), faceMyselfFlow)
    }

    fun getMemojisFlow(locale: Locale, faceMyselfFlow: Flow<Face>): Flow<List<Sticker>> {
        return faceMyselfFlow.flatMapLatest { faceMyself ->
            memojisFlow(locale, faceMyself)
        }
    }

    fun getFriendmojisRecentKeyboardFlow(localeFlow: Flow<Locale>): Flow<List<Sticker>> {
        // Keyboard variant for friendmojis, also limited to 3 recent stickers.
        return localeFlow.flatMapLatest { locale ->
            getFriendmojisRecentFlow(locale, repositoryFace.activeFacesFlow, recentStickersCount = 3)
        }
    }

    /**
     * Passes the whole ActiveFaces to the helper after dropping emissions without a friend face.
     * Unlike the memoji version, both faces come from one flow.
     */
    fun getFriendmojisRecentFlow(locale: Locale, activeFacesFlow: Flow<FaceRepository.ActiveFaces>, recentStickersCount: Int): Flow<List<Sticker>> {
        return activeFacesFlow
            .filter { (_, faceFriend) -> faceFriend != null }
            .flatMapLatest { activeFaces -> recentFriendmojisFlow(locale, activeFaces, recentStickersCount) }
    }

    fun getFriendmojisKeyboardFlow(localeFlow: Flow<Locale>): Flow<List<Sticker>> {
        return localeFlow.flatMapLatest { locale ->
            getFriendmojisFlow(locale, repositoryFace.activeFacesFlow)
        }
    }

    fun getFriendmojisFlow(locale: Locale): Flow<List<Sticker>> {
        return getFriendmojisFlow(locale, repositoryFace.activeFacesFlow)
    }

    fun getFriendmojisFlow(locale: Locale, activeFacesFlow: Flow<FaceRepository.ActiveFaces>): Flow<List<Sticker>> {
        // Nothing is emitted until a friend face exists. Each later ActiveFaces emission with a
        // friend face restarts the inner flow.
        return activeFacesFlow
            .filter { (_, faceFriend) -> faceFriend != null }
            .flatMapLatest { activeFaces -> FriendmojisFlowForFaces(this, locale)(activeFaces) }
    }

    /**
     * The friend face is fixed by the caller. Only own-face changes restart the flow.
     */
    fun getFriendmojisFlow(locale: Locale, faceFriend: Face): Flow<List<Sticker>> {
        return repositoryFace
            .faceMyselfFlow
            .flatMapLatest { faceMyself -> FriendmojisFlowForFace(this, locale, faceFriend)(faceMyself) }
    }
    //endregion

    //region KeyboardSearch
    fun getStickersForSearchQueryFlow(localeFlow: Flow<Locale>, query: String?): Flow<List<Sticker>> {
        // The same query string is reused for every locale.
        return localeFlow.flatMapLatest { getStickersForSearchQueryFlow(it, query) }
    }
    fun getStickersForSearchQueryFlow(locale: Locale, query: String?): Flow<List<Sticker>> {
        // A null query is searched as the empty string. Every activeFaces emission reruns the
        // search. emojisToStickers then drops friendmoji results when there is no friend face.
        return repositoryFace
            .activeFacesFlow
            .map { activeFaces ->
                emojisToStickers(
                    locale,
                    stickerSearchTfIdfHelper
                        .searchEmojis(activeFaces.faceMyself, activeFaces.faceFriend, locale, query ?: ""),
                    activeFaces.faceMyself,
                    activeFaces.faceFriend
                )
            }
    }

    /**
     * Combines the full memoji and friendmoji lists and shuffles every combined emission, so the
     * order changes on each update. getFriendmojisFlow filters out missing friend faces, so
     * nothing is emitted here until a friend face exists.
     */
    fun getStickersForKeyboardSearchFlow(localeFlow: Flow<Locale>): Flow<List<Sticker>> {
        return localeFlow.flatMapLatest { locale ->
            combine(
                getMemojisFlow(locale),
                getFriendmojisFlow(locale)
            ) { a, b -> a + b }.map { it.shuffled() }
        }
    }
    //endregion
}
