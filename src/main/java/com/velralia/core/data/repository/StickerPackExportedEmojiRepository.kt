/*
 * Reads and writes the emoji rows of an exported sticker pack through the sticker pack exported
 * emoji DAO of the Room database. Reads return every row of a pack, its icon row, or the row for
 * one emotion. fillStickers writes the icon row first, then one row per source emoji in list
 * order, each with its suggested emojis joined by commas. Friendmoji rows also record the friend's
 * face id and version, and need a friend face, or the fill stops with an exception.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.StickerPackExportedEmoji
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom

class StickerPackExportedEmojiRepository(db: MirrorDatabase, private val repositoryEmojiSuggestions: EmojiSuggestionsRepository) {
    private val daoEmoji = db.stickerPackExportedEmojiDao

    suspend fun getEmojis(stickerPackId: String): List<StickerPackExportedEmoji> {
        return daoEmoji.selectEmojis(stickerPackId)
    }

    suspend fun getIcon(stickerPackId: String): StickerPackExportedEmoji? {
        return daoEmoji.selectIcon(stickerPackId)
    }

    suspend fun getEmoji(stickerPackId: String, emotion: String): StickerPackExportedEmoji? {
        return daoEmoji.selectEmojiWithEmotion(stickerPackId, emotion)
    }

    suspend fun fillStickers(
        faceMyself: Face,
        faceFriend: Face?,
        stickerPackId: String,
        icon: Emoji,
        stickerPackSourceEmojis: List<Emoji>
    ) {
        // The icon row is stored first, flagged as the pack icon and without WhatsApp emojis
        if (icon.isFriendmoji) {
            // At this point this call has inserted nothing, so a friendmoji icon without a friend
            // face throws before any row is written.
            if (faceFriend == null) {
                throw MissingFriendFaceForFriendmojiException()
            }

            // The first boolean copies the friendmoji flag and the third marks the icon row; the
            // self face id, version and style go on every row.
            daoEmoji.insertEmoji(
                StickerPackExportedEmojiRoom(
                    0,
                    stickerPackId,
                    icon.id,
                    icon.emotion,
                    icon.dyn,
                    null,
                    true,
                    icon.isAnimated,
                    true,
                    faceMyself.id,
                    faceMyself.version,
                    faceFriend.id,
                    faceFriend.version,
                    faceMyself.style
                )
            )
        } else {
            // A plain icon row leaves the friend face id and version null.
            daoEmoji.insertEmoji(
                StickerPackExportedEmojiRoom(
                    0,
                    stickerPackId,
                    icon.id,
                    icon.emotion,
                    icon.dyn,
                    null,
                    false,
                    icon.isAnimated,
                    true,
                    faceMyself.id,
                    faceMyself.version,
                    null,
                    null,
                    faceMyself.style
                )
            )
        }

        // An empty source list leaves the icon as the pack's only row from this call.
        stickerPackSourceEmojis.forEach { emoji ->
            val emojis = repositoryEmojiSuggestions.getWhatsAppEmojisForEmojiWithId(emoji.id)
            // The suggestions are stored as one string, so two suggestions a and b become "a,b".
            val emojiss = emojis.joinToString(",")
            if (emoji.isFriendmoji) {
                // This check runs inside the loop, so a friendmoji later in the list throws after
                // the icon row and every earlier emoji row from this call have already been
                // inserted.
                if (faceFriend == null) {
                    throw MissingFriendFaceForFriendmojiException()
                }

                daoEmoji.insertEmoji(
                    StickerPackExportedEmojiRoom(
                        0,
                        stickerPackId,
                        emoji.id,
                        emoji.emotion,
                        emoji.dyn,
                        emojiss,
                        true,
                        emoji.isAnimated,
                        false,
                        faceMyself.id,
                        faceMyself.version,
                        faceFriend.id,
                        faceFriend.version,
                        faceMyself.style
                    )
                )
            } else {
                daoEmoji.insertEmoji(
                    StickerPackExportedEmojiRoom(
                        0,
                        stickerPackId,
                        emoji.id,
                        emoji.emotion,
                        emoji.dyn,
                        emojiss,
                        false,
                        emoji.isAnimated,
                        false,
                        faceMyself.id,
                        faceMyself.version,
                        null,
                        null,
                        faceMyself.style
                    )
                )
            }
        }
    }

    /**
     * The class is private, so code outside this class can catch it only as a plain Exception.
     */
    private class MissingFriendFaceForFriendmojiException() : Exception()
}
