/*
 * Builds one snapshot of every sticker pack the user can see (suggested, local and external), each
 * paired with the stickers drawn for the user's own face. The public flow combines five sources
 * and rebuilds the whole snapshot whenever any of them emits. The builder produces parallel lists:
 * the pack at an index in each pack list owns the sticker list at the same index in its stickers
 * list. Suggested and local packs that end up with too few stickers are dropped from both lists
 * together, so the indices stay aligned.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.utils.Constants
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.util.Locale

@OptIn(ExperimentalCoroutinesApi::class)
class StickerPackRepository(
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    internal val repositoryStickerPackLocal: StickerPackLocalRepository,
    internal val repositoryStickerPackExternal: StickerPackExternalRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryEmoji: EmojiRepository,
    private val json: Json
) {

    /**
     * Read on every access, so a change to the default locale applies from the next emission.
     */
    private val locale: Locale get() = Locale.getDefault()

    val stickerPacksFlow: Flow<StickerPacksWithStickers>
        get() {
            // The same face flow feeds three inputs; each flatMapLatest cancels the previous inner
            // query when the face emits, so local and external packs always follow the current
            // style.
            val faceMyselfFlow = repositoryFace.faceMyselfFlow
            // combine emits only after all five flows have emitted once; the emoji table time is
            // discarded and serves only to force a rebuild when stored emojis change.
            return combine(
                repositoryStickerPackSuggestion.stickerPacksFlow,
                faceMyselfFlow.flatMapLatest { repositoryStickerPackLocal.getStickerPacksFlow(it.style) },
                faceMyselfFlow.flatMapLatest { repositoryStickerPackExternal.getStickerPacksFlow(it.style) },
                repositoryEmoji.tableUpdateTimeFlow,
                faceMyselfFlow
            ) { suggestionStickerPacks, localStickerPacks, externalStickerPacks, _, faceMyself ->
                combineToStickerPacksWithStickersData(
                    faceMyself,
                    suggestionStickerPacks,
                    localStickerPacks,
                    externalStickerPacks
                )
            }
        }

    private suspend fun combineToStickerPacksWithStickersData(
        faceMyself: Face,
        suggestionStickerPacksAll: List<StickerPackSuggestion>,
        localStickerPacksAll: List<StickerPackLocal>,
        externalStickerPacks: List<StickerPackExternal>
    ): StickerPacksWithStickers {
        // Fetched once per emission. When it is null, friendmojis are left out of suggested
        // packs.
        val friendSuggestion = repositoryFace.getSuggestionStickerPackFaceFriend()

        val suggestionStickerPacks = emptyList<StickerPackSuggestion>().toMutableList()
        val suggestionStickers = emptyList<List<StickerData>>().toMutableList()

        // Collect suggested sticker packs together with their stickers, limited to the maximum pack size.
        suggestionStickerPacksAll.forEach { suggestion ->
            var emojis = repositoryEmojiSuggestions
                .getMemojisAndFriendmojis(
                    locale,
                    faceMyself,
                    friendSuggestion,
                    suggestion.suggestion
                )
            // Truncation happens before the minimum check, so only the first
            // STICKER_PACK_MAX_STICKERS entries count toward the memoji minimum.
            if (emojis.size > Constants.STICKER_PACK_MAX_STICKERS) {
                emojis = emojis.subList(0, Constants.STICKER_PACK_MAX_STICKERS)
            }

            // Add stickerPack only if it have at least N memojis.
            if (
                (friendSuggestion != null || emojis.count { !it.isFriendmoji } >= Constants.STICKER_PACK_MIN_STICKERS)
                &&
                emojis.size >= Constants.STICKER_PACK_MIN_STICKERS
            ) {
                // A pack is kept when its list has at least STICKER_PACK_MIN_STICKERS entries and,
                // with no friend face, that many of them are memojis; e.g. with no friend, a list
                // of exactly the minimum holding one friendmoji is rejected.
                suggestionStickerPacks.add(suggestion)
                // Friendmojis are dropped only when there is no friend face, and then the check
                // above guarantees at least the minimum of memojis remain.
                suggestionStickers.add(
                    emojis.mapNotNull { emoji ->
                        if (emoji.isFriendmoji && friendSuggestion == null) null
                        else if (emoji.isFriendmoji) StickerData(
                            faceMyself,
                            friendSuggestion,
                            emoji,
                            locale
                        ) else StickerData(
                            faceMyself,
                            null,
                            emoji,
                            locale
                        )
                    }
                )
            }
        }

        // Story pose emojis are excluded from local sticker packs.
        val storyPoseSuggested = repositoryEmojiSuggestions.getMemojisAndFriendmojis("story_pose").map { it.id }.toSet()

        val localStickerPacks = emptyList<StickerPackLocal>().toMutableList()
        val localStickers = emptyList<List<StickerData>>().toMutableList()

        localStickerPacksAll.forEach { stickerPackLocal ->
            val ids = runCatching {
                // Stickers are stored as a JSON array of emoji ids; any decode failure yields an
                // empty list, which later drops the pack.
                json.decodeFromString(
                    ListSerializer(String.serializer()),
                    stickerPackLocal.stickers
                )
                    .let {
                        // Skips the filter when no story pose ids were returned.
                        if (storyPoseSuggested.isNotEmpty())
                            it.filter { id -> id !in storyPoseSuggested }
                        else
                            it
                    }
            }.getOrDefault(emptyList())

            // Ids with no matching emoji are silently skipped.
            val emojis = ids.mapNotNull { id -> repositoryEmoji.getEmojiWithId(id) }

            // Friendmojis are removed when the pack has no friend face; the friend face is
            // attached only to friendmojis, memojis get null.
            val stickers = emojis.mapNotNull { emoji ->
                if (stickerPackLocal.faceFriend == null && emoji.isFriendmoji) {
                    null
                } else {
                    StickerData(
                        faceMyself,
                        if (emoji.isFriendmoji) stickerPackLocal.faceFriend else null,
                        emoji,
                        locale
                    )
                }
            }

            // Packs with no usable stickers are omitted from both lists together, keeping them
            // index-aligned.
            if (stickers.isNotEmpty()) {
                localStickerPacks.add(stickerPackLocal)
                localStickers.add(stickers)
            }
        }

        // External packs are never filtered, so this list lines up one-to-one with
        // externalStickerPacks.
        val externalStickers = externalStickerPacks.map { stickerPack ->
            repositoryStickerPackExternal.getStickers(stickerPack)
        }

        // Names are computed from the filtered suggested packs, so they share indices with the
        // suggested packs and their stickers.
        return StickerPacksWithStickers(
            suggestionStickerPacks = suggestionStickerPacks,
            suggestionStickerPacksNames = suggestionStickerPacks.map { stickerPack ->
                repositoryStickerPackSuggestion.getStickerPackName(
                    stickerPack
                )
            },
            suggestionStickerPacksStickers = suggestionStickers,
            localStickerPacks = localStickerPacks,
            localStickerPacksStickers = localStickers,
            externalStickerPacks = externalStickerPacks,
            externalStickerPacksStickers = externalStickers
        )
    }
}
