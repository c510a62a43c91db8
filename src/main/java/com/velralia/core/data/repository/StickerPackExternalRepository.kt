/*
 * Stores, reads and removes shared sticker packs through the Room DAO, and turns a stored pack
 * into stickers for display. An import takes a share response and skips it if the pack id is
 * already stored. It rejects the pack unless its style matches the profile's current face style,
 * then saves the sticker list as one JSON string. Reading reverses this: the JSON is decoded back
 * to raw stickers, which are filtered against excluded emoji ids and joined with emoji records to
 * build StickerData values. Encoding and decoding use the same list serializer, so the two sides
 * stay compatible.
 */
package com.velralia.core.data.repository

import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.StickerPackExternalSticker
import com.velralia.core.data.room.entity.StickerPackExternalRoom
import com.velralia.core.network.response.ShareStickerPackResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.util.Date

class StickerPackExternalRepository(db: MirrorDatabase,
                                    private val profileStorage: ProfileStorage,
                                    private val json: Json,
                                    private val repositoryEmoji: EmojiRepository,
                                    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository
) {

    /**
     * The DAO is taken once at construction, and every query below goes through it.
     */
    private val daoStickerPackExternal = db.stickerPackExternalDao


    fun getStickerPacksFlow(faceStyle: FaceStyle): Flow<List<StickerPackExternal>> {
        return daoStickerPackExternal.selectStickerPacksFlow(faceStyle)
    }

    suspend fun getStickerPackWithId(stickerPackId: String): StickerPackExternal? {
        return daoStickerPackExternal.selectStickerPackWithId(stickerPackId)
    }

    /**
     * Deletion is keyed by id only, so the other fields of the passed object play no part.
     */
    suspend fun deleteStickerPack(stickerPackExternal: StickerPackExternal) {
        deleteStickerPackWithId(stickerPackExternal.id)
    }

    suspend fun deleteStickerPackWithId(stickerPackId: String) {
        daoStickerPackExternal.deleteStickerPackWithId(stickerPackId)
    }

    @Throws(InvalidExternalStickerPackFaceStyleException::class)
    suspend fun importStickerPack(response: ShareStickerPackResponse) {
        // A duplicate import returns quietly, with no error, and leaves the stored copy, including
        // its createdAt, as it was.
        val hasStickerPack = daoStickerPackExternal.hasStickerPack(response.stickerPackId)
        if (hasStickerPack) {
            return
        }

        // Check if sticker pack have same face style
        if (response.style != profileStorage.faceStyle.value) {
            // The check runs before anything is written, so a rejected pack leaves nothing behind.
            throw InvalidExternalStickerPackFaceStyleException()
        }

        // first throws if no FaceStyle has this value; the check above makes a match depend on the
        // profile's value belonging to some FaceStyle.
        val faceStyle = FaceStyle.values().first { it.value == response.style }

        // Insert sticker pack
        val insertStickers = response.stickers.map {
            StickerPackExternalSticker(
                emojiId = it.emojiId,
                faceId = it.faceId,
                faceVersion = it.faceVersion,
                faceFriendId = it.faceFriendId,
                faceFriendVersion = it.faceFriendVersion,
            )
        }
        // createdAt is the local import time and does not come from the response.
        val insertStickerPack = StickerPackExternalRoom(
            id = response.stickerPackId,
            name = response.name,
            locale = response.locale,
            style = faceStyle,
            isPremium = response.premium,
            createdAt = Date(),
            stickers = json.encodeToString(ListSerializer(StickerPackExternalSticker.serializer()), insertStickers)
        )

        daoStickerPackExternal.insertStickerPack(
            insertStickerPack
        )
    }

    fun getExternalStickers(stickerPack: StickerPackExternal): List<StickerPackExternalSticker> {
        // Malformed JSON, or any other exception while decoding, gives an empty list, so a broken
        // pack just shows no stickers.
        return runCatching {
            json.decodeFromString(
                ListSerializer(StickerPackExternalSticker.serializer()),
                stickerPack.stickers
            )
        }.getOrDefault(emptyList())
    }

    suspend fun getStickers(stickerPack: StickerPackExternal): List<Sticker> {
        // Stickers whose emojis are "story_pose" memojis or friendmojis are left out of the pack
        val excludeEmojisName = "story_pose"
        // The exclusion set is queried again on every call, so it follows the current emoji
        // suggestion data.
        val excludeEmojiIds = repositoryEmojiSuggestions
            .getMemojisAndFriendmojis(excludeEmojisName)
            .map { it.id }
            .toSet()

        return getExternalStickers(stickerPack)
            .let { stickers ->
                if (excludeEmojiIds.isNotEmpty()) {
                    // Emoji ids are compared as strings, because emojiId is converted with
                    // toString both here and in the lookup below.
                    stickers.filter { it.emojiId.toString() !in excludeEmojiIds }
                } else {
                    stickers
                }
            }
            .mapNotNull { sticker ->
                val emoji = repositoryEmoji.getEmojiWithId(sticker.emojiId.toString()) ?: return@mapNotNull null

                // The first face is always marked as the user's own face and takes its style from
                // the stored pack.
                val face =
                    StickerPackExternalFace(
                        id = sticker.faceId,
                        version = sticker.faceVersion,
                        isFaceMyself = true,
                        isFaceFriend = false,
                        style = stickerPack.style
                    )

                if (emoji.isFriendmoji) {
                    // A friendmoji sticker is dropped unless it has both a friend face id and a
                    // friend version.
                    if (sticker.faceFriendId == null || sticker.faceFriendVersion == null) return@mapNotNull null

                    val faceFriend =
                        StickerPackExternalFace(
                            id = sticker.faceFriendId,
                            version = sticker.faceFriendVersion,
                            isFaceMyself = false,
                            isFaceFriend = true,
                            style = stickerPack.style
                        )

                    StickerData(face, faceFriend, emoji, stickerPack.locale)
                } else {
                    // For a normal emoji the second face is null, and any friend fields on the
                    // sticker are ignored.
                    StickerData(face, null, emoji, stickerPack.locale)
                }
            }
    }

}
