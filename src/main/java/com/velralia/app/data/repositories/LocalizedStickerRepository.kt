/*
 * Turns raw Emoji sticker records into Sticker values bound to the user's face, an optional friend
 * face and the locale, for each screen, hashtag and search path. Most methods combine a face
 * stream from FaceRepository with a sticker stream from StickerRepository,
 * StickerToSuggestionRepository or the search helper using RxJava combineLatest. Results therefore
 * emit nothing until every source has emitted once, then re-emit whenever any source changes.
 * Friendmoji results need a friend face: without one they are dropped or replaced by an empty
 * list. Where memoji and friendmoji lists are merged, memoji stickers come first.
 */
package com.velralia.app.data.repositories

import com.velralia.app.StickerSearchTfIdfHelper
import com.velralia.core.LocaleWithLanguageTag
import com.velralia.core.data.Category
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.Suggestion
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StickerToSuggestionRepository
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.Observables
import java.util.Locale

class LocalizedStickerRepository(
    private val locale: Locale,
    private val repositoryFace: FaceRepository,
    private val repositorySticker: StickerRepository,
    private val repositoryStickerToSuggestion: StickerToSuggestionRepository
) {
    /**
     * Built once from the constructor locale and passed only to the suggestion lookups; category
     * lookups take just the category id, while StickerData always receives the plain locale.
     */
    private val localeWithLanguageTag = LocaleWithLanguageTag(locale)

    /**
     * Emits one StickerData with no friend face, and emits again each time either the face stream
     * or the no-results sticker stream emits.
     */
    fun getLocalizedStickerForNoResultsView(): Observable<Sticker> {
        return Observables.combineLatest(
                repositoryFace.getFaceWithActiveStateObservable(1),
                repositorySticker.getStickerForNoResultsView())
                .map { (face, sticker) -> StickerData(face, null, sticker, locale) }
    }

    /**
     * Returns a single sticker for the given emotion, paired with the active faces.
     */
    fun getLocalizedStickerForEmotion(emotion: String): Observable<Sticker> {
        // The one emoji is wrapped in a one-element list so the shared LocalizedStickersData
        // holder can carry it, so first() below never sees an empty list. While the sticker is a
        // friendmoji and no friend face is active, the filter suppresses emissions, so a
        // subscriber sees nothing until a friend face appears.
        return Observable.combineLatest(
                repositoryFace.getActiveFacesObservable(),
                repositorySticker.getStickerWithEmotionObservable(emotion),
                BiFunction<FaceRepository.ActiveFaces, Emoji, LocalizedStickersData> { (faceMyself, faceFriend), emoji ->
                    LocalizedStickersData(faceMyself, faceFriend, listOf(emoji), locale)
                })
                .filter { (_, faceFriend, emojis) -> faceFriend != null || !emojis.first().isFriendmoji }
                .map { (faceMyself, faceFriend, emojis, locale) ->
                    val sticker = emojis.first()

                    // faceFriend comes straight from the active faces and may be null; a
                    // friendmoji sticker without a friend face was filtered out above.
                    return@map if (sticker.isFriendmoji) {
                        StickerData(faceMyself, faceFriend, sticker, locale)
                    } else {
                        // A non-friendmoji sticker gets a null friend face even when a friend face
                        // is active.
                        StickerData(faceMyself, null, sticker, locale)
                    }
                }
    }

    /**
     * Chooses the stream from the two flags. Both flags true gives memoji plus friendmoji,
     * isFriendmoji alone gives friendmoji only, and every other case, including both false, falls
     * through to the memoji-only branch.
     */
    fun getLocalizedStickersForHashtag(
            hashtag: Hashtag,
            isMemoji: Boolean,
            isFriendmoji: Boolean
    ): Observable<List<Sticker>> {
        return if (isMemoji && isFriendmoji) {
            // Only Suggestion and Category are handled; any other Hashtag subclass throws at call
            // time, before any observable is built.
            when (hashtag) {
                is Suggestion -> getLocalizedStickersForSuggestion(hashtag.name)

                is Category -> getLocalizedStickersForCategory(hashtag)

                else -> throw IllegalStateException("Wrong Hashtag subclass ${hashtag::class}.")
            }
        } else if (isFriendmoji) {
            when (hashtag) {
                is Suggestion -> getLocalizedStickersForSuggestionFriendmojiObservable(hashtag.name)

                is Category -> getLocalizedStickersForCategoryFriendmojiObservable(hashtag)

                else -> throw IllegalStateException("Wrong Hashtag subclass ${hashtag::class}.")
            }
        } else {
            when (hashtag) {
                is Suggestion -> getLocalizedStickersForSuggestionMemojiObservable(hashtag.name)

                is Category -> getLocalizedStickersForCategoryMemojiObservable(hashtag)

                else -> throw IllegalStateException("Wrong Hashtag subclass ${hashtag::class}.")
            }
        }
    }

    /**
     * A non-null friendFace is used in place of the active friend face and yields friendmoji
     * stickers paired with it. A null friendFace yields memoji stickers only, never the active
     * friend face.
     */
    fun getLocalizedStickersForHashtag(hashtag: Hashtag, friendFace: Face?): Observable<List<Sticker>> {
        return if (friendFace != null) {
            when (hashtag) {
                is Suggestion -> getLocalizedPairedStickersForSuggestion(hashtag.name, friendFace)

                is Category -> getLocalizedPairedStickersForCategory(hashtag, friendFace)

                else -> throw IllegalStateException("Wrong Hashtag subclass: ${hashtag::class}.")
            }
        } else {
            when (hashtag) {
                is Suggestion -> getLocalizedStickersForSuggestionMemojiObservable(hashtag.name)

                is Category -> getLocalizedStickersForCategoryMemojiObservable(hashtag)

                else -> throw IllegalStateException("Wrong Hashtag subclass: ${hashtag::class}.")
            }
        }
    }

    /**
     * Suggestion lookup with false, so only memoji stickers. Each one is bound to the user's face
     * with no friend face.
     */
    private fun getLocalizedStickersForSuggestionMemojiObservable(suggestionName: String): Observable<List<Sticker>> {
        return Observables.combineLatest(
                repositoryFace.getFaceWithActiveStateObservable(1),
                repositoryStickerToSuggestion.getStickersWithSuggestionObservable(
                        localeWithLanguageTag, suggestionName, false))
                .map { (faceMyself, emojis) ->
                    emojis.map { emoji -> StickerData(faceMyself, null, emoji, locale) }
                }
    }

    /**
     * Category counterpart of the memoji suggestion stream, looked up by category id alone without
     * the locale tag.
     */
    private fun getLocalizedStickersForCategoryMemojiObservable(category: Category):
            Observable<List<Sticker>> {
        return Observables.combineLatest(
                repositoryFace.getFaceWithActiveStateObservable(1),
                repositorySticker.getStickersWithCategoryIdObservable(category.id, false))
                .map { (faceMyself, emojis) ->
                    emojis.map { emoji -> StickerData(faceMyself, null, emoji, locale) }
                }
    }

    /**
     * Friendmoji suggestion stream. The whole list depends on whether an active friend face
     * exists, so it flips between all stickers and none as that face comes and goes.
     */
    private fun getLocalizedStickersForSuggestionFriendmojiObservable(suggestionName: String): Observable<List<Sticker>> {
        return Observable.combineLatest(
                repositoryFace.getActiveFacesObservable(),
                repositoryStickerToSuggestion.getStickersWithSuggestionObservable(localeWithLanguageTag, suggestionName, true),
                BiFunction<FaceRepository.ActiveFaces, List<Emoji>, LocalizedStickersData> { (faceMyself, faceFriend), emojis ->
                    LocalizedStickersData(faceMyself, faceFriend, emojis, locale)
                })
                .map { (faceMyself, faceFriend, emojis) ->
                    if (faceFriend != null) {
                        emojis.map { emoji -> StickerData(faceMyself, faceFriend, emoji, locale) }
                    } else {
                        // An empty list is emitted rather than nothing, so combineLatest callers
                        // that merge this with the memoji stream still get results.
                        emptyList()
                    }
                }
    }

    /**
     * Same shape as the friendmoji suggestion stream, but the stickers come from the category id.
     */
    private fun getLocalizedStickersForCategoryFriendmojiObservable(category: Category):
            Observable<List<Sticker>> {
        return Observable.combineLatest(
                repositoryFace.getActiveFacesObservable(),
                repositorySticker.getStickersWithCategoryIdObservable(category.id, true),
                BiFunction<FaceRepository.ActiveFaces, List<Emoji>, LocalizedStickersData> { (faceMyself, faceFriend), emojis ->
                    LocalizedStickersData(faceMyself, faceFriend, emojis, locale)
                })
                .map { (faceMyself, faceFriend, emojis) ->
                    if (faceFriend != null) {
                        emojis.map { emoji -> StickerData(faceMyself, faceFriend, emoji, locale) }
                    } else {
                        emptyList()
                    }
                }
    }

    /**
     * Concatenates the memoji and friendmoji suggestion streams. For example, 3 memoji and 2
     * friendmoji stickers give 5 items, memoji first; with no friend face, only the 3 memoji
     * remain.
     */
    fun getLocalizedStickersForSuggestion(
            suggestionName: String
    ): Observable<List<Sticker>> {
        return Observables.combineLatest(
                getLocalizedStickersForSuggestionMemojiObservable(suggestionName),
                getLocalizedStickersForSuggestionFriendmojiObservable(suggestionName))
                .map { (stickersMemoji, stickersFriendmoji) ->
                    stickersMemoji + stickersFriendmoji
                }
    }

    /**
     * Category version of the merged stream: memoji stickers followed by friendmoji stickers,
     * re-emitted when either half changes.
     */
    fun getLocalizedStickersForCategory(category: Category): Observable<List<Sticker>> {
        return Observables.combineLatest(
                getLocalizedStickersForCategoryMemojiObservable(category),
                getLocalizedStickersForCategoryFriendmojiObservable(category))
                .map { (stickersMemoji, stickersFriendmoji) ->
                    stickersMemoji + stickersFriendmoji
                }
    }

    /**
     * The explicit friendFace replaces the active friend face, and the active faces supply only
     * the user's face. Changes to the active friend face still trigger a re-emission, but they do
     * not alter the result.
     */
    private fun getLocalizedPairedStickersForSuggestion(
            suggestionName: String,
            friendFace: Face
    ): Observable<List<Sticker>> {
        return Observable.combineLatest(
                repositoryFace.getActiveFacesObservable(),
                repositoryStickerToSuggestion.getStickersWithSuggestionObservable(localeWithLanguageTag, suggestionName, true),
                BiFunction<FaceRepository.ActiveFaces, List<Emoji>, LocalizedStickersData> { (faceMyself, _), emojis ->
                    LocalizedStickersData(faceMyself, friendFace, emojis, locale)
                })
                .map { (faceMyself, faceFriend, emojis) ->
                    if (faceFriend != null) {
                        emojis.map { emoji -> StickerData(faceMyself, faceFriend, emoji, locale) }
                    } else {
                        emptyList()
                    }
                }
    }

    /**
     * Category counterpart of the paired suggestion stream, with the same face substitution.
     */
    private fun getLocalizedPairedStickersForCategory(
            category: Category,
            friendFace: Face
    ): Observable<List<Sticker>> {
        return Observable.combineLatest(
                repositoryFace.getActiveFacesObservable(),
                repositorySticker.getStickersWithCategoryIdObservable(category.id, true),
                BiFunction<FaceRepository.ActiveFaces, List<Emoji>, LocalizedStickersData> { (faceMyself, _), emojis ->
                    LocalizedStickersData(faceMyself, friendFace, emojis, locale)
                })
                .map { (faceMyself, faceFriend, emojis) ->
                    if (faceFriend != null) {
                        emojis.map { emoji -> StickerData(faceMyself, faceFriend, emoji, locale) }
                    } else {
                        emptyList()
                    }
                }
    }

    /**
     * Builds the full search list. The memoji half ignores the friend face, and the friendmoji
     * half is empty while no friend face is active.
     */
    fun getLocalizedStickersObservable(): Observable<List<Sticker>> {
        // This one face stream instance feeds both halves below, so each half sees the same active
        // faces.
        val activeFaces = repositoryFace.getActiveFacesObservable()

        val stickersMemoji = Observables.combineLatest(
                activeFaces,
                repositorySticker.getStickersForSearchFlowable(false))
                .map { (faces, stickers) ->
                    stickers.map { sticker ->
                        StickerData(faces.faceMyself, null, sticker, locale)
                    }
                }

        val stickersFriendmoji = Observable.combineLatest(
                activeFaces,
                repositorySticker.getStickersForSearchFlowable(true),
                BiFunction<FaceRepository.ActiveFaces, List<Emoji>, LocalizedStickersData> { (faceMyself, faceFriend), emojis ->
                    LocalizedStickersData(faceMyself, faceFriend, emojis, locale)
                })
                .map { (faceMyself, faceFriend, emojis) ->
                    if (faceFriend != null) {
                        emojis.map { emoji -> StickerData(faceMyself, faceFriend, emoji, locale) }
                    } else {
                        emptyList()
                    }
                }

        // The merge waits until both halves have emitted, then places memoji before friendmoji on
        // every update.
        return Observables.combineLatest(stickersMemoji, stickersFriendmoji)
                .map { (memoji, friendmoji) ->
                    memoji + friendmoji
                }
    }

    /**
     * The flag only selects between the two private streams; nothing here merges them.
     */
    fun getLocalizedStickersForMainScreenObservable(
            isFriendmoji: Boolean,
            isRecent: Boolean,
            isKeyboard: Boolean
    ): Observable<List<Sticker>> {
        return if (isFriendmoji) {
            getLocalizedStickersForMainScreenFriendmojiObservable(isRecent, isKeyboard)
        } else {
            getLocalizedStickersForMainScreenMemojiObservable(isRecent, isKeyboard)
        }
    }

    private fun getLocalizedStickersForMainScreenMemojiObservable(
            isRecent: Boolean,
            isKeyboard: Boolean
    ): Observable<List<Sticker>> {
        // The number passed third is picked by isKeyboard alone; the recent flag and false for
        // memoji are passed through unchanged.
        return Observables.combineLatest(
                repositoryFace.getFaceWithActiveStateObservable(1),
                repositorySticker.getStickersForMainScreenObservable(
                        isRecent,
                        false,
                        if (isKeyboard) 4 else 3))
                .map { (faceMyself, emojis) ->
                    emojis.map { emoji -> StickerData(faceMyself, null, emoji, locale) }
                }
    }

    private fun getLocalizedStickersForMainScreenFriendmojiObservable(
            isRecent: Boolean,
            isKeyboard: Boolean
    ): Observable<List<Sticker>> {
        // Same repository call as the memoji version but with true, and with the usual empty-list
        // fallback when no friend face is active.
        return Observable.combineLatest(
                repositoryFace.getActiveFacesObservable(),
                repositorySticker.getStickersForMainScreenObservable(
                        isRecent,
                        true,
                        if (isKeyboard) 4 else 3),
                BiFunction<FaceRepository.ActiveFaces, List<Emoji>, LocalizedStickersData> { (faceMyself, faceFriend), emojis ->
                    LocalizedStickersData(faceMyself, faceFriend, emojis, locale)
                })
                .map { (faceMyself, faceFriend, emojis) ->
                    if (faceFriend != null) {
                        emojis.map { emoji -> StickerData(faceMyself, faceFriend, emoji, locale) }
                    } else {
                        emptyList()
                    }
                }
    }

    /**
     * Unlike the other paths, the user's face comes from getFaceMyselfObservable rather than the
     * active faces, and the friend face is the fixed argument. Every returned emoji is paired with
     * both faces, with no friend-face check.
     */
    fun getLocalizedStickersWithFriendObservable(friendFace: Face): Observable<List<Sticker>> {
        return Observable.combineLatest(
                repositoryFace.getFaceMyselfObservable(),
                repositorySticker.getFriendmojiStickersObservable(),
                BiFunction<Face, List<Emoji>, LocalizedStickersData> { faceMyself, emojis ->
                    LocalizedStickersData(faceMyself, friendFace, emojis, locale)
                })
                .map { (faceMyself, faceFriend, emojis) ->
                    emojis.map { emoji -> StickerData(faceMyself, faceFriend, emoji, locale) }
                }
    }

    /**
     * As on the main screen, the flag picks exactly one of the two add-story streams.
     */
    fun getLocalizedStickersForAddStoryObservable(isFriendmoji: Boolean): Observable<List<Sticker>> {
        return if (isFriendmoji) {
            getLocalizedStickersForAddStoryFriendmojiObservable()
        } else {
            getLocalizedStickersForAddStoryMemojiObservable()
        }
    }

    private fun getLocalizedStickersForAddStoryMemojiObservable(): Observable<List<Sticker>> {
        return Observables.combineLatest(
                repositoryFace.getFaceWithActiveStateObservable(1),
                repositorySticker.getStickersForAddStoryObservable(false))
                .map { (faceMyself, emojis) ->
                    emojis.map { emoji -> StickerData(faceMyself, null, emoji, locale) }
                }
    }

    /**
     * Same pattern as the main-screen friendmoji stream, but fed by the add-story sticker query
     * with true.
     */
    private fun getLocalizedStickersForAddStoryFriendmojiObservable(): Observable<List<Sticker>> {
        return Observable.combineLatest(
                repositoryFace.getActiveFacesObservable(),
                repositorySticker.getStickersForAddStoryObservable(true),
                BiFunction<FaceRepository.ActiveFaces, List<Emoji>, LocalizedStickersData> { (faceMyself, faceFriend), emojis ->
                    LocalizedStickersData(faceMyself, faceFriend, emojis, locale)
                }
        ).map { (faceMyself, faceFriend, emojis) ->
            if (faceFriend != null) {
                emojis.map { emoji -> StickerData(faceMyself, faceFriend, emoji, locale) }
            } else {
                emptyList()
            }
        }
    }

    /**
     * Keeps the search helper's order and filters per emoji rather than per list. Non-friendmoji
     * results are always kept; friendmoji results are kept only with a friend face.
     */
    fun searchStickersAsKonstantin(
            query: String,
            stickerSearchTfIdfHelper: StickerSearchTfIdfHelper
    ): Observable<List<Sticker>> {
        return getStickersBySearchQuery(query, stickerSearchTfIdfHelper)
                .map { (faceMyself, faceFriend, emojis, locale) ->
                    val result = ArrayList<Sticker>()

                    emojis.forEach { emoji ->
                        if (emoji.isFriendmoji) {
                            // Dropping only this emoji keeps the rest of the results, unlike the
                            // friendmoji streams above, which empty the whole list.
                            if (faceFriend != null) {
                                val stickerData = StickerData(faceMyself, faceFriend, emoji, locale)
                                result.add(stickerData)
                            }
                        } else {
                            val stickerData = StickerData(faceMyself, null, emoji, locale)
                            result.add(stickerData)
                        }
                    }

                    result
                }
    }

    /**
     * Splits search results by kind instead of mixing them. For example, with results [A
     * friendmoji, B memoji]: isMemoji true gives [B]; false gives [A] if a friend face exists,
     * else an empty list.
     */
    fun searchStickersAsKonstantin(
            query: String,
            stickerSearchTfIdfHelper: StickerSearchTfIdfHelper,
            isMemoji: Boolean
    ): Observable<List<Sticker>> {
        return getStickersBySearchQuery(query, stickerSearchTfIdfHelper)
                .map { (faceMyself, faceFriend, emojis, locale) ->
                    val result = ArrayList<Sticker>()

                    emojis.forEach { emoji ->
                        if (!isMemoji && emoji.isFriendmoji) {
                            if (faceFriend != null) {
                                val stickerData = StickerData(faceMyself, faceFriend, emoji, locale)
                                result.add(stickerData)
                            }
                        } else if (isMemoji && !emoji.isFriendmoji) {
                            val stickerData = StickerData(faceMyself, null, emoji, locale)
                            result.add(stickerData)
                        }
                    }

                    result
                }
    }

    /**
     * Shared search source for both overloads. It combines the user's face, a face list and the
     * helper's query results, and emits again whenever any of the three changes.
     */
    private fun getStickersBySearchQuery(
            query: String,
            stickerSearchTfIdfHelper: StickerSearchTfIdfHelper
    ): Observable<LocalizedStickersData> {
        val stickerSearchObservable = stickerSearchTfIdfHelper.searchStickersObservable(query)

        // Function3 is needed because three sources are combined here.
        return Observable.combineLatest(
                repositoryFace.getFaceWithActiveStateObservable(1),
                repositoryFace.getFacesWithActiveStateObservable(2),
                stickerSearchObservable,
                Function3<Face, List<Face>, List<Emoji>, LocalizedStickersData> { faceMyself, faceFriend, emojis ->
                    LocalizedStickersData(faceMyself, faceFriend.firstOrNull(), emojis, locale)
                })
    }

    /**
     * Wraps a fixed emoji list, re-emitting it each time the active faces change. For example, [A
     * friendmoji, B memoji] with no friend face gives [B]; once a friend face appears, it gives
     * [A, B] in input order.
     */
    fun stickersToLocalizedStickersObservable(emojis: List<Emoji>): Observable<List<Sticker>> {
        return repositoryFace.getActiveFacesObservable()
                .map { (faceMemoji, faceFriendmoji) ->
                    val result = ArrayList<Sticker>()

                    emojis.forEach { emoji ->
                        if (emoji.isFriendmoji) {
                            if (faceFriendmoji != null) {
                                val stickerData = StickerData(faceMemoji, faceFriendmoji, emoji, locale)
                                result.add(stickerData)
                            }
                        } else {
                            val stickerData = StickerData(faceMemoji, null, emoji, locale)
                            result.add(stickerData)
                        }
                    }

                    result
                }
    }

    /**
     * Carries combined values between the combine and map steps, destructured positionally. Most
     * lambdas take only the first three components; the search and emotion paths also read the
     * locale.
     */
    private data class LocalizedStickersData(
            val faceMyself: Face,
            val faceFriend: Face?,
            val emojis: List<Emoji>,
            val locale: Locale
    )
}
