/*
 * Keeps local sticker packs in the Room database through its sticker pack DAO and turns a pack's
 * stored sticker ids back into emojis. When a pack is created, the selected ids are saved as a
 * JSON list of strings, together with the friend face details and the face style from profile
 * storage. getEmojis reads that list back, leaves out story pose ids, and looks each remaining id
 * up in the emoji repository.
 */
package com.velralia.core.data.repository

import com.velralia.core.ProfileStorage
import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.StickerPackLocalRoom
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.Date

class StickerPackLocalRepository(
    db: MirrorDatabase,
    private val profileStorage: ProfileStorage,
    private val json: Json,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository
) {

    private val daoStickerPackLocal = db.stickerPackLocalDao

    suspend fun createStickerPack(
        stickerPackName: String,
        selectedStickerIds: Set<String>,
        faceFriend: Face?
    ) {
        // The style comes from profile storage, not from the caller. When faceFriend is null, its
        // id, version and icon URL are all stored as null.
        daoStickerPackLocal.insertStickerPack(
            StickerPackLocalRoom(
                id = 0L,
                name = stickerPackName,
                stickers = json.encodeToString(selectedStickerIds.toList()),
                createdAt = Date(),
                faceFriendId = faceFriend?.id,
                faceFriendVersion = faceFriend?.version,
                faceFriendIconUrl = faceFriend?.iconUrl,
                style = profileStorage.faceStyle
            )
        )
    }

    fun getStickerPacksFlow(faceStyle: FaceStyle): Flow<List<StickerPackLocal>> =
        daoStickerPackLocal.selectStickerPacksFlow(faceStyle)

    suspend fun getStickerPackWithId(stickerPackId: Long): StickerPackLocal? =
        daoStickerPackLocal.selectStickerPackWithId(stickerPackId)

    suspend fun deleteStickerPack(stickerPackLocal: StickerPackLocal) {
        deleteStickerPackWithId(stickerPackId = stickerPackLocal.id)
    }

    private suspend fun deleteStickerPackWithId(stickerPackId: Long) {
        daoStickerPackLocal.deleteStickerPackWithId(stickerPackId)
    }

    suspend fun getEmojis(stickerPack: StickerPackLocal): List<Emoji> {
        // These ids are left out of every pack's emoji list.
        val storyPoseEmojis = repositoryEmojiSuggestions.getMemojisAndFriendmojis("story_pose")

        val storyPoseEmojisIds = storyPoseEmojis.map { it.id }.toSet()

        // Stored sticker ids without the story pose ones; an unreadable list counts as empty
        val stickersIds = runCatching {
            val storedStickers = json.decodeFromString<List<String>>(stickerPack.stickers)

            if (storyPoseEmojisIds.isNotEmpty()) {
                storedStickers.filter { it !in storyPoseEmojisIds }
            } else {
                storedStickers
            }
        }.getOrNull() ?: emptyList()

        // Ids the emoji repository cannot resolve are dropped, and so are animated emojis.
        // Friendmojis are dropped when the pack has no friend face. For example, with ids a and b,
        // where b is a friendmoji and faceFriend is null, only a is returned.
        return stickersIds
            .map { repositoryEmoji.getEmojiWithId(it) }
            .filterNotNull()
            .filter { !it.isAnimated }
            .filter { !(it.isFriendmoji && stickerPack.faceFriend == null) }
    }
}
