/*
 * Builds LocalizedEmoji values by pairing stickers from the sticker repository with the user's
 * faces from the face repository, and stamps this repository's locale on each one. Results serve
 * the no-results view, the unsupported-app view, emotions, suggestions, search and the main
 * screen. Most methods use RxJava combineLatest over a face stream and a sticker stream. Nothing
 * emits until every source has emitted once, and any later face or sticker change re-emits the
 * whole result. Friendmoji stickers get the friend face and are filtered out, skipped or replaced
 * by an empty list when no friend face is present, while every other sticker gets a null friend
 * face.
 */
package com.velralia.app.data

import com.velralia.app.StickerSearchTfIdfHelper

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

import java.util.Locale

/**
 * The locale given here is copied into every LocalizedEmoji built below, so emoji for a different
 * locale need a new instance.
 */
class LocalizedStickerRepository constructor(
        private val locale: Locale,
        private val repositoryFace: FaceRepository,
        private val repositorySticker: StickerRepository,
        private val repositorySuggestion: SuggestionRepository,
        private val repositorySpecialStickerText: SpecialStickerTextRepository
) {

    /**
     * Pairs the face from getFaceWithActiveStateObservable(1) with the no-results sticker and
     * emits a new LocalizedEmoji whenever either source emits; the friend face is always null
     * here.
     */
    fun getLocalizedStickerForNoResultsView(): Observable<LocalizedEmoji> {
        return Observables.combineLatest(
                repositoryFace.getFaceWithActiveStateObservable(1),
                repositorySticker.getStickerForNoResultsView())
                .map { (faceMyself, specialSticker) ->
                    LocalizedEmoji(
                            faceMyself = faceMyself,
                            faceFriend = null,
                            sticker = specialSticker,
                            locale = locale)
                }
    }

    /**
     * Same pairing as the no-results method, but with the unsupported-app sticker; nothing emits
     * until both the face stream and the sticker stream have produced a value.
     */
    fun getLocalizedStickerForUnsupportedAppView(): Observable<LocalizedEmoji> {
        return Observables.combineLatest(
                repositoryFace.getFaceWithActiveStateObservable(1),
                repositorySticker.getStickerForUnsupportedAppView())
                .map { (faceMyself, specialSticker) ->
                    LocalizedEmoji(
                            faceMyself = faceMyself,
                            faceFriend = null,
                            sticker = specialSticker,
                            locale = locale)
                }
    }

    /**
     * The single sticker is wrapped in a one-element list so it fits LocalizedStickersData, which
     * is why the later steps read stickers.first(). The filter drops any emission where that
     * sticker is a friendmoji and no friend face is active, so the stream stays silent until a
     * friend face arrives instead of emitting an emoji without one. Example: a friendmoji sticker
     * with faceFriend null is filtered out; once a friend face arrives, the same sticker passes
     * and is mapped with both faces.
     */
    fun getLocalizedStickerForEmotion(emotion: String): Observable<LocalizedEmoji> {
        return Observables.combineLatest(
                        source1 = repositoryFace.getActiveFacesObservable(),
                        source2 = repositorySticker.getStickerWithEmotionObservable(emotion),
                        combineFunction = { (faceMyself, faceFriend), sticker ->
                            LocalizedStickersData(
                                    faceMyself = faceMyself,
                                    faceFriend = faceFriend,
                                    stickers = listOf(sticker),
                                    locale = locale)
                        })
                .filter { (_, faceFriend, stickers) ->
                    faceFriend != null || !stickers.first().isFriendmoji
                }
                .map { (faceMyself, faceFriend, stickers, locale) ->
                    val sticker = stickers.first()

                    // A friendmoji gets the friend face; emissions without one were filtered out
                    // above. Any other sticker always gets a null friend face, even when a
                    // friend is active.
                    when {
                        sticker.isFriendmoji -> {
                            LocalizedEmoji(
                                    faceMyself = faceMyself,
                                    faceFriend = faceFriend,
                                    sticker = sticker,
                                    locale = locale)
                        }
                        else -> {
                            LocalizedEmoji(
                                    faceMyself = faceMyself,
                                    faceFriend = null,
                                    sticker = sticker,
                                    locale = locale)
                        }
                    }
                }
    }

    /**
     * Chooses streams by the two flags. Both true merges memoji and friendmoji results, and only
     * isFriendmoji true gives friendmoji results. Every other case, including both flags false,
     * gives memoji results. Example: isMemoji = false and isFriendmoji = false returns the memoji
     * stream.
     */
    fun getLocalizedStickersForSuggestionId(
            suggestionId: String,
            isMemoji: Boolean,
            isFriendmoji: Boolean
    ): Observable<List<LocalizedEmoji>> {
        return when {
            isMemoji && isFriendmoji -> {
                getLocalizedStickersForSuggestionId(suggestionId = suggestionId)
            }
            isFriendmoji -> {
                getLocalizedStickersForSuggestionIdFriendmojiObservable(suggestionId = suggestionId)
            }
            else -> {
                getLocalizedStickersForSuggestionIdMemojiObservable(suggestionId = suggestionId)
            }
        }
    }

    /**
     * Asks the sticker repository for the suggestion's stickers with false as the second argument,
     * the value the friendmoji variant sets to true. Each sticker is paired with the face from
     * getFaceWithActiveStateObservable(1) and a null friend face, and the list order follows the
     * repository's list.
     */
    fun getLocalizedStickersForSuggestionIdMemojiObservable(suggestionId: String): Observable<List<LocalizedEmoji>> {
        return Observables.combineLatest(
                        repositoryFace.getFaceWithActiveStateObservable(1),
                        repositorySticker.getStickersForSuggestionIdObservable(suggestionId, false)
                )
                .map { (face, stickers) ->
                    stickers.map {
                        LocalizedEmoji(
                                faceMyself = face,
                                faceFriend = null,
                                sticker = it,
                                locale = locale)
                    }
                }
    }

    /**
     * Unlike the emotion method, this one does not filter when the friend face is null but emits
     * an empty list instead, so a combineLatest that merges it with the memoji list still emits.
     * Example: no active friend face and three friendmoji stickers give an empty list, not three
     * emoji without a friend face.
     */
    fun getLocalizedStickersForSuggestionIdFriendmojiObservable(suggestionId: String): Observable<List<LocalizedEmoji>> {
        return Observables.combineLatest(
                        source1 = repositoryFace.getActiveFacesObservable(),
                        source2 = repositorySticker.getStickersForSuggestionIdObservable(suggestionId, true),
                        combineFunction = { (faceMyself, faceFriend), stickers ->
                            LocalizedStickersData(
                                    faceMyself = faceMyself,
                                    faceFriend = faceFriend,
                                    stickers = stickers,
                                    locale = locale)
                        })
                .map { (faceMyself, faceFriend, stickers) ->
                    when {
                        faceFriend != null -> stickers.map {
                            LocalizedEmoji(
                                    faceMyself = faceMyself,
                                    faceFriend = faceFriend,
                                    sticker = it,
                                    locale = locale)
                        }
                        else -> emptyList()
                    }
                }
    }

    /**
     * Memoji results come first and friendmoji results follow in the merged list, which is
     * re-emitted whenever either half changes. Each half builds its own face and sticker streams,
     * so subscribing here subscribes to both sets.
     */
    fun getLocalizedStickersForSuggestionId(
            suggestionId: String
    ): Observable<List<LocalizedEmoji>> {
        val memojiObservable = getLocalizedStickersForSuggestionIdMemojiObservable(
                suggestionId = suggestionId
        )

        val friendmojiObservable = getLocalizedStickersForSuggestionIdFriendmojiObservable(
                suggestionId = suggestionId
        )

        return Observables.combineLatest(memojiObservable, friendmojiObservable)
                .map { (memojiList, friendmojiList) ->
                    memojiList + friendmojiList
                }
    }

    fun getLocalizedStickersObservable(): Observable<List<LocalizedEmoji>> {
        // This one face stream feeds both combinations below, and each combination subscribes to
        // it separately when the result is subscribed.
        val activeFacesObservable = repositoryFace.getActiveFacesObservable()

        // Memoji search stickers use only faceMyself from the active faces; any friend face is
        // ignored here.
        val localizedStickerListMemojiObservable =
                Observables.combineLatest(
                                activeFacesObservable,
                                repositorySticker.getStickersForSearchFlowable(friendmoji = false))
                        .map { (faces, stickers) ->
                            stickers.map { sticker ->
                                LocalizedEmoji(
                                        faceMyself = faces.faceMyself,
                                        faceFriend = null,
                                        sticker = sticker,
                                        locale = locale)
                            }
                        }

        // Friendmoji search stickers map to an empty list while no friend face is active, which
        // keeps the final combineLatest emitting the memoji part.
        val localizedStickerListFriendmojiObservable =
                Observables.combineLatest(
                                source1 = activeFacesObservable,
                                source2 = repositorySticker.getStickersForSearchFlowable(friendmoji = true),
                                combineFunction = { (faceMyself, faceFriend), stickers ->
                                    LocalizedStickersData(
                                            faceMyself = faceMyself,
                                            faceFriend = faceFriend,
                                            stickers = stickers,
                                            locale = locale)
                                })
                        .map { (faceMyself, faceFriend, stickers, locale) ->
                            when {
                                faceFriend != null -> {
                                    stickers.map {
                                        LocalizedEmoji(
                                                faceMyself = faceMyself,
                                                faceFriend = faceFriend,
                                                sticker = it,
                                                locale = locale)
                                    }
                                }
                                else -> emptyList()
                            }
                        }

        // The result is memoji first, then friendmoji; with no friend face it equals the memoji
        // list alone.
        return Observables
                .combineLatest(
                        localizedStickerListMemojiObservable,
                        localizedStickerListFriendmojiObservable
                )
                .map { (memojiList, friendmojiList) ->
                    memojiList + friendmojiList
                }
    }

    /**
     * Only isFriendmoji chooses the stream; isRecent and isKeyboard are passed through unchanged.
     */
    fun getLocalizedStickersForMainScreenObservable(
            isFriendmoji: Boolean,
            isRecent: Boolean,
            isKeyboard: Boolean
    ): Observable<List<LocalizedEmoji>> = when {
        isFriendmoji -> getLocalizedStickersForMainScreenFriendmojiObservable(
                isRecent = isRecent,
                isKeyboard = isKeyboard
        )
        else -> getLocalizedStickersForMainScreenMemojiObservable(
                isRecent = isRecent,
                isKeyboard = isKeyboard
        )
    }

    /**
     * Passes a limit of 4 to the sticker repository when isKeyboard is true and 3 otherwise, and
     * pairs every returned sticker with the face from getFaceWithActiveStateObservable(1) and no
     * friend face.
     */
    private fun getLocalizedStickersForMainScreenMemojiObservable(
            isRecent: Boolean,
            isKeyboard: Boolean
    ): Observable<List<LocalizedEmoji>> {
        return Observables.combineLatest(
                        repositoryFace.getFaceWithActiveStateObservable(1),
                        repositorySticker.getStickersForMainScreenObservable(
                                isRecent = isRecent,
                                isFriendmoji = false,
                                limit = if (isKeyboard) 4 else 3)
                )
                .map { (face, stickers) ->
                    stickers.map {
                        LocalizedEmoji(
                                faceMyself = face,
                                faceFriend = null,
                                sticker = it,
                                locale = locale)
                    }
                }
    }

    /**
     * Uses the same limit rule as the memoji variant, but returns stickers only while a friend
     * face is active and otherwise emits an empty list.
     */
    private fun getLocalizedStickersForMainScreenFriendmojiObservable(
            isRecent: Boolean,
            isKeyboard: Boolean
    ): Observable<List<LocalizedEmoji>> {
        return Observables.combineLatest(
                        source1 = repositoryFace.getActiveFacesObservable(),
                        source2 = repositorySticker.getStickersForMainScreenObservable(
                                isRecent = isRecent,
                                isFriendmoji = true,
                                limit = if (isKeyboard) 4 else 3),
                        combineFunction = { (faceMyself, faceFriend), stickers ->
                            LocalizedStickersData(
                                    faceMyself = faceMyself,
                                    faceFriend = faceFriend,
                                    stickers = stickers,
                                    locale = locale)
                        })
                .map { (faceMyself, faceFriend, stickers, locale) ->
                    when {
                        faceFriend != null -> stickers.map {
                            LocalizedEmoji(
                                    faceMyself = faceMyself,
                                    faceFriend = faceFriend,
                                    sticker = it,
                                    locale = locale)
                        }
                        else -> emptyList()
                    }
                }
    }

    /**
     * Combines three streams: the own face, the face list from
     * getFacesWithActiveStateObservable(2), and the helper's results for the query. The first
     * entry of that face list becomes the friend face, or null when the list is empty. The
     * helper's result order is kept, and friendmoji stickers are dropped while there is no friend
     * face. Example: results [memoji A, friendmoji B] with an empty friend list give one emoji,
     * for A.
     */
    fun searchStickersAsKonstantin(
            query: String,
            stickerSearchTfIdfHelper: StickerSearchTfIdfHelper
    ): Observable<List<LocalizedEmoji>> {
        val stickersObservable = stickerSearchTfIdfHelper.searchStickersObservable(query)

        val faceObservable = repositoryFace.getFaceWithActiveStateObservable(1)
        val facesObservable = repositoryFace.getFacesWithActiveStateObservable(2)

        return Observables.combineLatest(
                faceObservable,
                facesObservable,
                stickersObservable,
                { faceMyself: Face, facesFriend: List<Face>, stickers: List<Sticker> ->
                    LocalizedStickersData(
                            faceMyself = faceMyself,
                            faceFriend = facesFriend.firstOrNull(),
                            stickers = stickers,
                            locale = locale)
                })
                .map { (faceMyself, faceFriend, stickers, locale) ->

                    val localizedStickers = mutableListOf<LocalizedEmoji>()

                    // A friendmoji sticker with no friend face matches neither branch and is
                    // skipped, so the output can be shorter than the search results.
                    stickers.forEach { sticker ->
                        when {
                            sticker.isFriendmoji && faceFriend != null -> {
                                LocalizedEmoji(
                                        faceMyself = faceMyself,
                                        faceFriend = faceFriend,
                                        sticker = sticker,
                                        locale = locale
                                ).apply {
                                    localizedStickers.add(this)
                                }
                            }
                            !sticker.isFriendmoji -> {
                                LocalizedEmoji(
                                        faceMyself = faceMyself,
                                        faceFriend = null,
                                        sticker = sticker,
                                        locale = locale
                                ).apply {
                                    localizedStickers.add(this)
                                }
                            }
                        }
                    }

                    return@map localizedStickers
                }
    }

    /**
     * The sticker list is fixed at call time, and the mapping is re-emitted each time the active
     * faces emit. mapNotNull drops friendmoji stickers while no friend face is active. Example:
     * [A, friendmoji B] gives [A] until a friend face appears, and then both.
     */
    fun stickersToLocalizedStickersObservable(stickers: List<Sticker>): Observable<List<LocalizedEmoji>> {
        return repositoryFace.getActiveFacesObservable()
                .map { (faceMyself, faceFriend) ->
                    stickers.mapNotNull {
                        when {
                            it.isFriendmoji && faceFriend != null -> {
                                LocalizedEmoji(
                                        faceMyself = faceMyself,
                                        faceFriend = faceFriend,
                                        sticker = it,
                                        locale = locale)
                            }
                            !it.isFriendmoji -> {
                                LocalizedEmoji(
                                        faceMyself = faceMyself,
                                        faceFriend = null,
                                        sticker = it,
                                        locale = locale)
                            }
                            else -> null
                        }
                    }
                }
    }

    /**
     * Lambdas in this class destructure it by position as (faceMyself, faceFriend, stickers,
     * locale), so reordering its properties would change what each lambda receives. The locale
     * component holds the repository locale, so lambdas that destructure it shadow the field with
     * the same value.
     */
    private data class LocalizedStickersData(
            val faceMyself: Face,
            val faceFriend: Face?,
            val stickers: List<Sticker>,
            val locale: Locale
    )
}
