/*
 * Builds reactive streams of stickers for the app's screens by pairing emoji data from the emoji,
 * suggestion and search sources with the user's own face and, for friendmoji, a friend's face.
 * Most public methods take the face stream from FaceRepository, fetch emojis (often through
 * flatMap on that face stream), join the two with combineLatest, and turn each emoji into a
 * StickerData. Friendmoji results come out as an empty list, or the entries are dropped, whenever
 * no friend face is present. Some paths also read ProfileStorage.faceStyle: for that style they
 * either filter memoji through EmojiRepository.isEmojiVisibleWithFace or leave out friendmoji
 * entirely.
 */
package com.velralia.app.data.repositories

import com.jakewharton.rx.replayingShare
import com.velralia.app.StickerSearchTfIdfHelper
import com.velralia.core.LocaleWithLanguageTag
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Category
import com.velralia.core.data.Emoji
import com.velralia.core.data.EmojiData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.Suggestion
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.Observables
import java.util.Locale

/**
 * Holds no mutable state of its own. Every method builds a fresh observable chain from the
 * injected repositories, and nothing runs until a caller subscribes. The same locale is stamped on
 * every StickerData it creates and is passed to every emoji query.
 */
class StickerRepository(
    private val locale: Locale,
    private val repositoryFace: FaceRepository,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val profileStorage: ProfileStorage
) {
    /**
     * Built once from the constructor locale and reused by every call to
     * getEmojisForSuggestionObservable. The other emoji queries take the plain Locale instead.
     */
    private val localeWithLanguageTag = LocaleWithLanguageTag(locale)

    /**
     * Create Sticker for no results view.
     */
    fun getLocalizedStickerForNoResultsView(): Observable<Sticker> {
        // Uses the same face stream as createStickerWithIdObservable and the memoji suggestion and
        // main-screen paths. The argument 1 is passed through unchanged.
        val observableFace = repositoryFace.getFaceWithActiveStateObservable(1)

        // Hands the face stream to the overload below, so both entry points build the sticker the
        // same way.
        return getLocalizedStickerForNoResultsView(observableFace)
    }

    /**
     * Create Sticker for no results view.
     */
    fun getLocalizedStickerForNoResultsView(observableFace: Observable<Face>): Observable<Sticker> {
        // The emoji side of the join. It is combined with whatever face stream the caller
        // supplies, which lets callers preview the no-results sticker with a face other than the
        // active one.
        val observableEmoji = repositoryEmoji.getStickerForNoResultsView()

        // combineLatest waits until both the face and the emoji have emitted once. After that it
        // emits again whenever either one changes, so a face update re-renders the same emoji on
        // the new face.
        return Observables
            .combineLatest(observableFace, observableEmoji)
            .map { (face, emoji) ->
                StickerData(
                    face = face,
                    faceFriend = null,
                    emoji = emoji,
                    locale = locale
                )
            }
    }

    /**
     * Create Sticker with specific string id and placeholder emoji data,
     * mapped to the active face of the user.
     */
    fun createStickerWithIdObservable(stickerId: String): Observable<Sticker> {
        val observableFace = repositoryFace.getFaceWithActiveStateObservable(1)
        // A placeholder emoji: only the server id and language carry real values, the name is
        // empty and the gif url is null. It is built once, before subscription, so every face
        // emission reuses the same EmojiData instance.
        val emoji = EmojiData(
            serverId = stickerId,
            name = "",
            language = locale.language,
            gifUrl = null,
            isPrivate = false,
            isFriendmoji = false,
            isAddStoryEmoji = false
        )

        // A plain map, not combineLatest, because the emoji is fixed. One sticker comes out per
        // face emission.
        return observableFace
            .map {
                StickerData(
                    face = it,
                    faceFriend = null,
                    emoji = emoji,
                    locale = locale
                )
            }
    }


    /**
     * Create Sticker with specific string id and placeholder emoji data
     * for the given face.
     */
    fun createStickerWithId(stickerId: String, face: Face): Sticker {
        // Synchronous twin of createStickerWithIdObservable, for callers that already hold a Face.
        // It builds the same placeholder fields but returns a single sticker at once.
        val data = EmojiData(
            serverId = stickerId,
            name = "",
            language = locale.language,
            gifUrl = null,
            isPrivate = false,
            isFriendmoji = false,
            isAddStoryEmoji = false
        )
        return StickerData(
            face = face,
            faceFriend = null,
            emoji = data,
            locale = locale
        )
    }

    /**
     * Get localized stickers using particular emotion.
     */
    fun getLocalizedStickerForEmotion(emotion: String): Observable<Sticker> {
        // Emits a pair of faces: faceMyself is always present, faceFriend may be null. The
        // friendmoji-aware paths below all start from this stream.
        val observableActiveFaces = repositoryFace.getActiveFacesObservable()
        val observableStickerWithEmotion = repositoryEmoji.getStickerWithEmotionObservable(emotion)

        // The emoji is wrapped in a one-element list only so it fits LocalizedStickersData. The
        // map that follows takes it back out with first(), which is why that call cannot hit an
        // empty list.
        return Observable
            .combineLatest(
                observableActiveFaces,
                observableStickerWithEmotion,
                BiFunction { faces, emoji ->
                    LocalizedStickersData(
                        faceMyself = faces.faceMyself,
                        faceFriend = faces.faceFriend,
                        emojis = listOf(emoji),
                        locale = locale
                    )
                }
            )
            .map { (faceMyself, faceFriend, emojis, locale) ->
                val emoji = emojis.first()
                // A friendmoji keeps the friend face as emitted, which may itself be null. Any
                // other emoji has its friend face cleared, so a solo sticker never carries a
                // friend even when one is active.
                if (emoji.isFriendmoji()) {
                    StickerData(
                        face = faceMyself,
                        faceFriend = faceFriend,
                        emoji = emoji,
                        locale = locale
                    )
                } else {
                    StickerData(
                        face = faceMyself,
                        faceFriend = null,
                        emoji = emoji,
                        locale = locale
                    )
                }
            }
    }

    /**
     * Get suitable stickers for particular hashtag.
     */
    fun getLocalizedStickersForHashtag(hashtag: Hashtag, isMemoji: Boolean, isFriendmoji: Boolean): Observable<List<Sticker>> {
        // Chooses among three flows by the flag pair. Both true gives the combined memoji plus
        // friendmoji lists. Only isFriendmoji gives friendmoji alone. Every other case, including
        // both false, falls through to memoji. Example: isMemoji=false and isFriendmoji=false
        // lands on the memoji branch.
        if (isMemoji && isFriendmoji) {
            // Only Suggestion and Category are handled. Any other Hashtag subtype throws while the
            // observable is being built, before anything is subscribed.
            return when (hashtag) {
                is Suggestion -> getLocalizedStickersForSuggestion(hashtag.name)
                is Category -> getLocalizedStickersForCategory(hashtag)
                else -> throw IllegalStateException("Wrong Hashtag subclass ${hashtag::class}.")
            }
        } else if (isFriendmoji) {
            // Friendmoji only: these streams emit an empty list whenever the active faces carry no
            // friend.
            return when (hashtag) {
                is Suggestion -> getLocalizedStickersForSuggestionFriendmojiObservable(hashtag.name)
                is Category -> getLocalizedStickersForCategoryFriendmojiObservable(hashtag)
                else -> throw IllegalStateException("Wrong Hashtag subclass ${hashtag::class}.")
            }
        } else {
            // Memoji only: the user's face is paired with each emoji, and the friend face is
            // always null.
            return when (hashtag) {
                is Suggestion -> getLocalizedStickersForSuggestionMemojiObservable(hashtag.name)
                is Category -> getLocalizedStickersForCategoryMemojiObservable(hashtag)
                else -> throw IllegalStateException("Wrong Hashtag subclass ${hashtag::class}.")
            }
        }
    }

    /**
     * Get suitable stickers for particular hashtag.
     */
    fun getLocalizedStickersForHashtag(hashtag: Hashtag, friendFace: Face?): Observable<List<Sticker>> {
        // A supplied friendFace replaces the active friend, so the result pairs the user with that
        // specific friend. Without one, the result is the same memoji-only output as the
        // flag-based overload.
        return if (friendFace != null) {
            // The paired variants take only the user's face from the face stream. The friend is
            // the fixed friendFace for the whole life of the subscription.
            when (hashtag) {
                is Suggestion -> getLocalizedPairedStickersForSuggestion(hashtag.name, friendFace)
                is Category -> getLocalizedPairedStickersForCategory(hashtag, friendFace)
                else -> throw IllegalStateException("Wrong Hashtag subclass: ${hashtag::class}.")
            }
        } else {
            // A null friendFace gives memoji only. The combined memoji-plus-friendmoji flow is
            // never reached from this overload.
            when (hashtag) {
                is Suggestion -> getLocalizedStickersForSuggestionMemojiObservable(hashtag.name)
                is Category -> getLocalizedStickersForCategoryMemojiObservable(hashtag)
                else -> throw IllegalStateException("Wrong Hashtag subclass: ${hashtag::class}.")
            }
        }
    }

    /**
     * Get Memoji stickers for particular hashtag.
     */
    fun getMemojiForHashtag(observableFace: Observable<Face>, hashtag: Hashtag) = when (hashtag) {
        is Suggestion -> getLocalizedStickersForSuggestionMemojiObservable(observableFace, hashtag.name)
        is Category -> getLocalizedStickersForCategoryMemojiObservable(observableFace, hashtag)
        else -> throw IllegalStateException("Wrong Hashtag subclass: ${hashtag::class}.")
    }

    /**
     * Get localized Memoji stickers mapped to given (latest) faces for suggestion.
     */
    private fun getLocalizedStickersForSuggestionMemojiObservable(
        suggestionName: String
    ): Observable<List<Sticker>> {
        // Same face source as the no-results sticker. The overload below does the actual join, so
        // callers that already hold a face stream can skip this step.
        val observableFace = repositoryFace.getFaceWithActiveStateObservable(1)

        return getLocalizedStickersForSuggestionMemojiObservable(observableFace, suggestionName)
    }

    /**
     * Shared by the public getMemojiForHashtag and by the suggestion paths. Its result reflects
     * both the caller's face stream and ProfileStorage.faceStyle at the moment each combined value
     * is emitted.
     */
    private fun getLocalizedStickersForSuggestionMemojiObservable(
        observableFaceMyself: Observable<Face>,
        suggestionName: String
    ): Observable<List<Sticker>> {
        // The friendmoji suggestion paths pass true as the last argument. This memoji path passes
        // false.
        val observableEmojis = repositoryEmojiSuggestions
            .getEmojisForSuggestionObservable(
                localeWithLanguageTag,
                suggestionName,
                false
            )

        // Emits once both the face and the suggestion emojis have arrived, and again whenever
        // either changes. The style filter therefore runs again on every emission.
        return Observables
            .combineLatest(
                observableFaceMyself,
                observableEmojis
            )
            .map { (face, emojis) ->
                emojis.filter {
                    // The style is read inside map on each emission, not once at build time. A
                    // style change therefore applies on the next face or emoji update without a
                    // new subscription.
                    when (profileStorage.faceStyle) {
                        // This style keeps every suggested emoji unfiltered.
                        FaceStyle.KENGA -> true
                        FaceStyle.ANIME -> {
                            // This style keeps only the emojis the emoji repository reports as
                            // visible with the current face. Changing the face can change which
                            // suggestions survive.
                            repositoryEmoji.isEmojiVisibleWithFace(
                                emoji = it,
                                face = face,
                                locale = locale
                            )
                        }
                    }
                }.map {
                    // Each remaining emoji becomes a solo sticker for the current face.
                    StickerData(
                        face = face,
                        faceFriend = null,
                        emoji = it,
                        locale = locale
                    )
                }
            }
    }

    /**
     * Get localized Memoji stickers for given category.
     */
    private fun getLocalizedStickersForCategoryMemojiObservable(
        category: Category
    ): Observable<List<Sticker>> {
        // replayingShare lets the flatMap and combineLatest below share one upstream face
        // subscription. It also hands the second subscriber the last face right away instead of
        // waiting for a new emission.
        val observableFaceMyself = repositoryFace.getFaceMyselfObservable().replayingShare()
        // Delegates to the overload that takes a face stream, which getMemojiForHashtag also calls
        // directly.
        return getLocalizedStickersForCategoryMemojiObservable(observableFaceMyself, category)
    }

    /**
     * Get localized Memoji stickers for given category.
     */
    private fun getLocalizedStickersForCategoryMemojiObservable(
        observableFaceMyself: Observable<Face>,
        category: Category
    ): Observable<List<Sticker>> {
        // The category stickers are fetched per face. A new face therefore starts a new category
        // query, and its result arrives separately from the face itself.
        val observableMemojiStickers = observableFaceMyself
            .flatMap { repositoryEmoji.getStickersWithCategoryIdObservable(locale = locale, faceMyself = it, faceFriend = null, categoryId = category.id) }

        // Because the face and its stickers are separate streams, a new face is paired with the
        // most recent sticker list until the list for that face arrives.
        return Observables
            .combineLatest(
                observableFaceMyself,
                observableMemojiStickers
            )
            .map { (faceMyself, stickers) ->
                stickers.map {
                    // Category results are memoji only, so the friend face is null on every
                    // sticker.
                    StickerData(
                        face = faceMyself,
                        faceFriend = null,
                        emoji = it,
                        locale = locale
                    )
                }
            }
    }

    /**
     * Suggestion friendmoji: active faces are joined with suggestion emojis requested with the
     * true flag. No face-style filter is applied here.
     */
    private fun getLocalizedStickersForSuggestionFriendmojiObservable(
        suggestionName: String
    ): Observable<List<Sticker>> {
        // This stream is not shared, and combineLatest subscribes to it directly.
        val observableActiveFaces = repositoryFace.getActiveFacesObservable()

        val observableFriendmojiStickers = repositoryEmojiSuggestions
            .getEmojisForSuggestionObservable(
                localeWithLanguageTag,
                suggestionName,
                true
            )

        // The emitted friend face goes into LocalizedStickersData unchanged, null or not, and the
        // map below decides what to do with it.
        return Observable
            .combineLatest(
                observableActiveFaces,
                observableFriendmojiStickers,
                BiFunction { faces, emojis ->
                    LocalizedStickersData(
                        faces.faceMyself,
                        faces.faceFriend,
                        emojis,
                        locale
                    )
                }
            )
            .map { (faceMyself, faceFriend, emojis) ->
                if (null != faceFriend) {
                    // A friend is present, so every suggested emoji becomes a paired sticker with
                    // both faces. These emojis are not checked with isFriendmoji.
                    emojis.map {
                        StickerData(
                            faceMyself,
                            faceFriend,
                            it,
                            locale
                        )
                    }
                } else {
                    // With no active friend the whole friendmoji list is empty. It is never a list
                    // of solo stickers.
                    listOf()
                }
            }
    }


    /**
     * Get localized Friendmoji stickers for given category.
     */
    private fun getLocalizedStickersForCategoryFriendmojiObservable(
        category: Category
    ): Observable<List<Sticker>> {
        // The active-face stream feeds both the category query, through flatMap, and the
        // combineLatest below. It is not wrapped in replayingShare here.
        val observableActiveFaces = repositoryFace.getActiveFacesObservable()

        // The category query receives both faces, and faceFriend may be null. Each new pair of
        // active faces starts a new query.
        val observableFriendmojiStickers = observableActiveFaces
            .flatMap { activeFaces ->
                repositoryEmoji.getStickersWithCategoryIdObservable(locale, activeFaces.faceMyself, activeFaces.faceFriend, categoryId = category.id)
            }

        // Same join as the suggestion friendmoji path: the faces are carried alongside the emojis
        // so the map can test for a friend.
        return Observable
            .combineLatest(
                observableActiveFaces,
                observableFriendmojiStickers,
                BiFunction { faces, emojis ->
                    LocalizedStickersData(
                        faces.faceMyself,
                        faces.faceFriend,
                        emojis,
                        locale
                    )
                }
            )
            .map { (faceMyself, faceFriend, emojis) ->
                if (null != faceFriend) {
                    // Both faces are applied to every emoji the category query returned.
                    emojis.map {
                        StickerData(
                            faceMyself,
                            faceFriend,
                            it,
                            locale
                        )
                    }
                } else {
                    // No friend means an empty friendmoji list, so combined callers see only their
                    // memoji part.
                    listOf()
                }
            }
    }

    /**
     * Get localized stickers mapped to given (latest) faces for suggestion.
     */
    fun getLocalizedStickersForSuggestion(suggestionName: String): Observable<List<Sticker>> {
        // The memoji stream is built in both branches. Under ANIME it already carries the
        // visibility filter from the inner method.
        val observableMemojiStickers = getLocalizedStickersForSuggestionMemojiObservable(suggestionName)

        // The style is read once, when this observable is built. Unlike the per-emission read in
        // the memoji filter, a later style change does not add or remove the friendmoji half of an
        // existing subscription.
        return when (profileStorage.faceStyle) {
            // Memoji and friendmoji lists are concatenated memoji first. Example: 5 memoji and 3
            // friendmoji give 8 stickers, with the friendmoji at positions 6 to 8. With no friend,
            // the second list is empty and the output equals the memoji list.
            FaceStyle.KENGA -> {
                val observableFriendmojiStickers = getLocalizedStickersForSuggestionFriendmojiObservable(suggestionName)

                Observables
                    .combineLatest(
                        observableMemojiStickers,
                        observableFriendmojiStickers
                    )
                    .map { (memoji, friendmoji) -> memoji + friendmoji }
            }
            // This style never produces friendmoji suggestions.
            FaceStyle.ANIME -> observableMemojiStickers
        }

    }

    /**
     * Get localized stickers mapped to given (latest) faces for category.
     */
    fun getLocalizedStickersForCategory(category: Category): Observable<List<Sticker>> {
        // Categories always combine both halves whatever the face style. The friendmoji half is
        // empty when no friend is active.
        val observableMemojiStickers = getLocalizedStickersForCategoryMemojiObservable(category)
        val observableFriendmojiStickers = getLocalizedStickersForCategoryFriendmojiObservable(category)

        // The concatenated list is emitted only after both halves have emitted at least once.
        // After that, a change in either half re-emits the joined list.
        return Observables.combineLatest(
            observableMemojiStickers,
            observableFriendmojiStickers
        ).map { (memoji, friendmoji) -> memoji + friendmoji }
    }

    /**
     * Like the suggestion friendmoji path, but the friend is the fixed friendFace argument. The
     * active-face stream supplies only faceMyself, and its own friend is ignored.
     */
    private fun getLocalizedPairedStickersForSuggestion(suggestionName: String, friendFace: Face): Observable<List<Sticker>> {
        val observableActiveFaces = repositoryFace.getActiveFacesObservable()

        val observableFriendmojiStickers = repositoryEmojiSuggestions
            .getEmojisForSuggestionObservable(
                localeWithLanguageTag,
                suggestionName,
                true
            )

        // The BiFunction replaces the emitted friend with friendFace. Since friendFace is
        // non-null, the map below always takes its first branch.
        return Observable
            .combineLatest(
                observableActiveFaces,
                observableFriendmojiStickers,
                BiFunction { faces, emojis ->
                    LocalizedStickersData(
                        faces.faceMyself,
                        friendFace,
                        emojis,
                        locale
                    )
                }
            )
            .map { (faceMyself, faceFriend, emojis) ->
                if (null != faceFriend) {
                    // Every suggested emoji is paired with the user's face and the given friend.
                    emojis.map {
                        StickerData(
                            faceMyself,
                            faceFriend,
                            it,
                            locale
                        )
                    }
                } else {
                    listOf()
                }
            }
    }

    /**
     * Category variant of the paired flow. Only the user's face is streamed, and it is shared so
     * the category query and the join use one upstream subscription.
     */
    private fun getLocalizedPairedStickersForCategory(category: Category, friendFace: Face): Observable<List<Sticker>> {
        val observableFaceMyself = repositoryFace.getFaceMyselfObservable().replayingShare()

        // The fixed friendFace is passed into every category query, so only a change of the user's
        // face triggers a new query.
        val observableFriendmojiStickers = observableFaceMyself
            .flatMap { faceMyself -> repositoryEmoji.getStickersWithCategoryIdObservable(locale, faceMyself, friendFace, categoryId = category.id) }

        // Joins the shared face with its category result and attaches the fixed friend to both.
        return Observable
            .combineLatest(
                observableFaceMyself,
                observableFriendmojiStickers,
                BiFunction { faceMyself, emojis ->
                    LocalizedStickersData(
                        faceMyself,
                        friendFace,
                        emojis,
                        locale
                    )
                }
            )
            .map { (faceMyself, faceFriend, emojis) ->
                if (null != faceFriend) {
                    // Each emoji in the category result becomes a sticker with both faces.
                    emojis.map {
                        StickerData(
                            faceMyself,
                            faceFriend,
                            it,
                            locale
                        )
                    }
                } else {
                    listOf()
                }
            }
    }

    /**
     * Get Stickers for showing on Keyboard suggestion panel.
     */
    fun getKeyboardSuggestionStickersObservable(): Observable<List<Sticker>> {
        // Each active-face emission starts a suggestion-panel query for that pair of faces. The
        // resulting emojis are turned into stickers with the same faces captured in the closure,
        // so no combineLatest is needed here.
        return repositoryFace.getActiveFacesObservable()
            .flatMap { activeFaces ->
                repositoryEmoji.getKeyboardSuggestionEmojisObservable(
                    locale = locale,
                    faceMyself = activeFaces.faceMyself,
                    faceFriend = activeFaces.faceFriend
                ).map { emojis ->
                    emojisToStickers(
                        emojis = emojis,
                        faceMyself = activeFaces.faceMyself,
                        faceFriend = activeFaces.faceFriend
                    )
                }

            }
    }

    /**
     * A single flag picks between the memoji and friendmoji main-screen flows. isRecent and
     * isKeyboard pass through unchanged to both.
     */
    fun getLocalizedStickersForMainScreenObservable(isFriendmoji: Boolean, isRecent: Boolean, isKeyboard: Boolean): Observable<List<Sticker>> {
        return if (isFriendmoji) {
            getLocalizedStickersForMainScreenFriendmojiObservable(isRecent, isKeyboard)
        } else {
            getLocalizedStickersForMainScreenMemojiObservable(isRecent, isKeyboard)
        }
    }

    /**
     * Get localized Memoji stickers mapped to base (latest) face for
     * Main Screen.
     */
    private fun getLocalizedStickersForMainScreenMemojiObservable(
        isRecent: Boolean,
        isKeyboard: Boolean
    ): Observable<List<Sticker>> {
        // Shared so the flatMap and combineLatest in the overload reuse one face subscription and
        // the last face value.
        val observableFaceMyself = repositoryFace
            .getFaceWithActiveStateObservable(1)
            .replayingShare()

        // Delegates to the public overload, which callers can also use with their own face stream.
        return getLocalizedStickersForMainScreenMemojiObservable(
            observableFace = observableFaceMyself,
            isRecent = isRecent,
            isKeyboard = isKeyboard
        )
    }

    /**
     * Get localized Memoji stickers mapped to certain face for
     * Main Screen.
     */
    fun getLocalizedStickersForMainScreenMemojiObservable(
        observableFace: Observable<Face>,
        isRecent: Boolean,
        isKeyboard: Boolean
    ): Observable<List<Sticker>> {
        // Every face emission starts a main-screen emoji query for that face. When isKeyboard is
        // true the requested minimum is 4, otherwise 3.
        val observableEmojis = observableFace
            .flatMap {
                repositoryEmoji.getEmojisForMainScreenObservable(
                    isRecent = isRecent,
                    requiredMinimum = if (isKeyboard) 4 else 3,
                    locale = locale,
                    faceMyself = it,
                    faceFriend = null
                )
            }

        // Joins the face with its emoji list, so the stickers show the latest face emitted.
        return Observables.combineLatest(
                observableFace,
                observableEmojis
            )
            .map { (face, emojis) ->
                emojis.map {
                    // Main-screen memoji are always solo stickers for the given face.
                    StickerData(
                        face = face,
                        faceFriend = null,
                        emoji = it,
                        locale = locale
                    )
                }
            }
    }

    /**
     * Main-screen friendmoji: the same query as the memoji flow, but with both active faces, and
     * an empty result when no friend is active.
     */
    private fun getLocalizedStickersForMainScreenFriendmojiObservable(isRecent: Boolean, isKeyboard: Boolean): Observable<List<Sticker>> {
        // Shared because it feeds both the per-faces emoji query and the join below.
        val observableActiveFaces = repositoryFace.getActiveFacesObservable().replayingShare()

        val observableFriendmojiEmojis = observableActiveFaces
            .flatMap { activeFaces ->
                val requiredMinimum = if (isKeyboard) 4 else 3

                // The friend face is passed even when null. The empty-list rule is applied later,
                // in the map.
                repositoryEmoji.getEmojisForMainScreenObservable(
                    isRecent = isRecent,
                    requiredMinimum = requiredMinimum,
                    locale = locale,
                    faceMyself = activeFaces.faceMyself,
                    faceFriend = activeFaces.faceFriend
                )
            }

        // The join keeps the faces next to the emojis so the friend check in the map uses the same
        // emission's faces.
        return Observable
            .combineLatest(
                observableActiveFaces,
                observableFriendmojiEmojis,
                BiFunction { activeFaces, emojis ->
                    LocalizedStickersData(
                        activeFaces.faceMyself,
                        activeFaces.faceFriend,
                        emojis,
                        locale
                    )
                }
            )
            .map { (faceMyself, faceFriend, emojis) ->
                if (null != faceFriend) {
                    // Every returned emoji becomes a paired sticker once a friend is present.
                    emojis.map {
                        StickerData(
                            faceMyself,
                            faceFriend,
                            it,
                            locale
                        )
                    }
                } else {
                    // Without a friend the main screen gets an empty friendmoji list.
                    listOf()
                }
            }
    }

    /**
     * Pairs the user's streamed face with a fixed friendFace for the emojis-with-recent query.
     * Only a change of the user's face triggers a new query.
     */
    fun getLocalizedStickersWithFriendObservable(friendFace: Face): Observable<List<Sticker>> {
        // Shared by the flatMap and the join, so both see the same face emissions.
        val observableFaceMyself = repositoryFace.getFaceMyselfObservable().replayingShare()

        val observableEmojis = observableFaceMyself
            .flatMap { faceMyself ->
                repositoryEmoji.getEmojisWithRecentObservable(
                    locale = locale,
                    faceMyself = faceMyself,
                    faceFriend = friendFace
                )
            }

        // Replaces the emitted data's friend with friendFace. friendFace is non-null, so there is
        // no empty-list branch here.
        return Observable
            .combineLatest(
                observableFaceMyself,
                observableEmojis,
                BiFunction { faceMyself, emojis ->
                    LocalizedStickersData(
                        faceMyself = faceMyself,
                        faceFriend = friendFace,
                        emojis = emojis,
                        locale = locale
                    )
                }
            )
            .map { (faceMyself, faceFriend, emojis) ->
                emojis.map {
                    // No isFriendmoji check: every emoji returned is given both the user's face
                    // and the fixed friend.
                    StickerData(
                        faceMyself,
                        faceFriend,
                        it,
                        locale
                    )
                }
            }
    }

    /**
     * Get localized stickers mapped to store (latest face) used
     * for adding story.
     */
    fun getLocalizedStickersForAddStoryObservable(isFriendmoji: Boolean): Observable<List<Sticker>> {
        // The flag picks a memoji-only or friendmoji-only list for the add-story screen. Both are
        // fed by getEmojisWithRecentObservable.
        return if (isFriendmoji) {
            getLocalizedStickersForAddStoryFriendmojiObservable()
        } else {
            getLocalizedStickersForAddStoryMemojiObservable()
        }
    }

    /**
     * Get localized stickers mapped to store (latest face) used
     * for adding story.
     */
    private fun getLocalizedStickersForAddStoryMemojiObservable(): Observable<List<Sticker>> {
        // Only the user's face is needed, and it is shared between the query and the join.
        val observableFaceMyself = repositoryFace
            .getFaceMyselfObservable()
            .replayingShare()

        // Passes a null friend to the emojis-with-recent query, unlike the friendmoji variant,
        // which passes the active friend.
        val observableEmojis = observableFaceMyself
            .flatMap { faceMyself ->
                repositoryEmoji
                    .getEmojisWithRecentObservable(
                        locale = locale,
                        faceMyself = faceMyself,
                        faceFriend = null
                    )
            }

        // Emits after both the face and its emoji list exist, and again when either changes.
        return Observables
            .combineLatest(
                observableFaceMyself,
                observableEmojis
            )
            .map { (faceMyself, emojis) ->
                emojis.map {
                    // Add-story memoji are all solo stickers for the current face.
                    StickerData(
                        face = faceMyself,
                        faceFriend = null,
                        emoji = it,
                        locale = locale
                    )
                }
            }
    }

    /**
     * Same emojis-with-recent query as the memoji variant, but driven by both active faces. It
     * yields an empty list when no friend is active.
     */
    private fun getLocalizedStickersForAddStoryFriendmojiObservable(): Observable<List<Sticker>> {
        // Shared so the per-faces query and the join subscribe to the active faces only once
        // upstream.
        val observableActiveFaces = repositoryFace
            .getActiveFacesObservable()
            .replayingShare()

        // Each new pair of active faces starts a new query, which receives the friend even when it
        // is null.
        val observableEmojis = observableActiveFaces
            .flatMap { activeFaces ->
                repositoryEmoji
                    .getEmojisWithRecentObservable(
                        locale = locale,
                        faceMyself = activeFaces.faceMyself,
                        faceFriend = activeFaces.faceFriend
                    )
            }

        // Keeps the faces that go with each emoji list, so the friend check below sees them
        // together.
        return Observable
            .combineLatest(
                observableActiveFaces,
                observableEmojis,
                BiFunction { activeFaces, emojis ->
                    LocalizedStickersData(
                        activeFaces.faceMyself,
                        activeFaces.faceFriend,
                        emojis,
                        locale
                    )
                }
            )
            .map { (faceMyself, faceFriend, emojis) ->
                if (null != faceFriend) {
                    // A friend is present, so every returned emoji gets both faces.
                    emojis.map {
                        StickerData(
                            faceMyself,
                            faceFriend,
                            it,
                            locale
                        )
                    }
                } else {
                    // Without a friend the add-story friendmoji list is empty.
                    listOf()
                }
            }
    }

    /**
     * Search stickers by query and map them to faces according to the current face style.
     */
    fun searchStickersAsKonstantin(query: String, stickerSearchTfIdfHelper: StickerSearchTfIdfHelper): Observable<List<Sticker>> {
        // Each search result is sorted case by case. A friendmoji becomes a paired sticker only
        // under KENGA with a friend present. Any other emoji becomes a solo sticker under KENGA,
        // or under ANIME when it is visible with the user's face. Every other combination is
        // dropped. Example: under ANIME, every friendmoji is dropped even when a friend exists.
        return getStickersBySearchQuery(query, stickerSearchTfIdfHelper)
            .map { (faceMyself, faceFriend, emojis, locale) ->
                val stickers = mutableListOf<Sticker>()

                // Iterates in search-result order and appends, so the output keeps the ranking of
                // the search emojis minus any dropped entries.
                emojis.forEach {
                    // The style is read for each emoji on each emission, so a style change applies
                    // to the next search or face update.
                    if (it.isFriendmoji() && null != faceFriend && profileStorage.faceStyle == FaceStyle.KENGA) {
                        stickers.add(
                            StickerData(
                                face = faceMyself,
                                faceFriend = faceFriend,
                                emoji = it,
                                locale = locale
                            )
                        )
                    } else if (!it.isFriendmoji()) {
                        // A non-friendmoji under this style is never filtered.
                        if (profileStorage.faceStyle == FaceStyle.KENGA) {
                            stickers.add(
                                StickerData(
                                    face = faceMyself,
                                    faceFriend = null,
                                    emoji = it,
                                    locale = locale
                                )
                            )
                        } else if (profileStorage.faceStyle == FaceStyle.ANIME) {
                            // The visibility check uses the same face that the sticker will show.
                            if (repositoryEmoji.isEmojiVisibleWithFace(it, faceMyself, locale)) {
                                stickers.add(
                                    StickerData(
                                        face = faceMyself,
                                        faceFriend = null,
                                        emoji = it,
                                        locale = locale
                                    )
                                )
                            }
                        }
                    }
                }

                // May be empty if nothing passes the checks. That includes the case of
                // friendmoji-only results when no friend is active.
                stickers
            }
    }

    /**
     * Search stickers by query, keeping only Memoji or only Friendmoji ones.
     */
    fun searchStickersAsKonstantin(
        query: String,
        stickerSearchTfIdfHelper: StickerSearchTfIdfHelper,
        isMemoji: Boolean
    ): Observable<List<Sticker>> {
        // Unlike the two-argument overload, this one ignores the face style. isMemoji=true keeps
        // only non-friendmoji as solo stickers. isMemoji=false keeps only friendmoji, and only
        // when a friend is active.
        return getStickersBySearchQuery(query, stickerSearchTfIdfHelper)
            .map { (faceMyself, faceFriend, emojis, locale) ->
                val stickers = mutableListOf<Sticker>()

                // Keeps the search order, and each emoji produces at most one sticker.
                emojis.forEach {
                    // With isMemoji=false and no friend face, every entry is skipped, so the list
                    // comes out empty.
                    if (!isMemoji && it.isFriendmoji() && null != faceFriend) {
                        stickers.add(
                            StickerData(
                                face = faceMyself,
                                faceFriend = faceFriend,
                                emoji = it,
                                locale = locale
                            )
                        )
                    } else if (isMemoji && !it.isFriendmoji()) {
                        // Solo sticker for the user's face. No visibility check is made here.
                        stickers.add(
                            StickerData(
                                face = faceMyself,
                                faceFriend = null,
                                emoji = it,
                                locale = locale
                            )
                        )
                    }
                }

                // Holds only one kind of sticker, as chosen by isMemoji.
                stickers
            }
    }

    /**
     * Shared by both search overloads. It supplies faces and ranked emojis together, and each
     * overload decides how to turn them into stickers.
     */
    private fun getStickersBySearchQuery(query: String, stickerSearchTfIdfHelper: StickerSearchTfIdfHelper): Observable<LocalizedStickersData> {
        // Search results come from the helper the caller passes in, not from this repository's own
        // emoji sources.
        val observableEmojis = stickerSearchTfIdfHelper.searchEmojisObservable(query)

        // The user's face uses the same active-state argument of 1 as the memoji paths.
        val observableBaseActiveFaces = repositoryFace.getFaceWithActiveStateObservable(1)
        // Emits a list of faces rather than a single face. Only its first element is used below.
        val observableLatestActiveFaces = repositoryFace.getFacesWithActiveStateObservable(2)

        // combineLatest over three sources emits only after the faces, the face list and the
        // search results have all emitted. After that, a change to any one of them re-emits with
        // the other two unchanged.
        return Observable
            .combineLatest(
                observableBaseActiveFaces,
                observableLatestActiveFaces,
                observableEmojis,
                Function3 { activeFaceMyself, activeFaceFriend, emojis ->
                    LocalizedStickersData(
                        faceMyself = activeFaceMyself,
                        faceFriend = activeFaceFriend.firstOrNull(),
                        emojis = emojis,
                        locale = locale
                    )
                }
            )
    }

    /**
     * Create Stickers for given list of Emojis mapped to the active faces.
     */
    fun emojisToStickersObservable(emojis: List<Emoji>): Observable<List<Sticker>> {
        // Each active-face emission re-maps the same fixed emoji list, so a new friend immediately
        // changes which friendmoji appear.
        return repositoryFace
            .getActiveFacesObservable()
            .map { activeFaces ->
                emojisToStickers(
                    emojis = emojis,
                    faceMyself = activeFaces.faceMyself,
                    faceFriend = activeFaces.faceFriend
                )
            }
    }

    /**
     * Shared by the keyboard-suggestion and emoji-list paths. Example: for [friendmoji A, plain B]
     * with faceFriend null the result is [B solo]; with friend F it is [A with F, B solo].
     */
    private fun emojisToStickers(emojis: List<Emoji>, faceMyself: Face, faceFriend: Face?): List<Sticker> {
        // mapNotNull drops the null branch, so the result can be shorter than the input but never
        // longer.
        return emojis.mapNotNull {
            if (it.isFriendmoji() && null != faceFriend) {
                StickerData(faceMyself, faceFriend, it, locale)
            } else if (!it.isFriendmoji()) {
                StickerData(faceMyself, null, it, locale)
            } else {
                null
            }
        }
    }

    /**
     * Internal carrier between the combine and map steps. The map lambdas destructure it by
     * position (faceMyself, faceFriend, emojis, locale), so reordering these fields would silently
     * swap values in every such map.
     */
    private data class LocalizedStickersData(
        val faceMyself: Face,
        val faceFriend: Face?,
        val emojis: List<Emoji>,
        val locale: Locale
    )
}
