package com.velralia.core.data.repository

import androidx.room.withTransaction
import com.velralia.core.data.StickerPackExported
import com.velralia.core.data.StickerPackExportedTarget
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom
import com.velralia.core.data.room.entity.StickerPackExportedRoom
import com.velralia.core.utils.MD5Calculator
import java.util.Locale

class StickerPackExportedRepository internal constructor(
    private val db: MirrorDatabase,
    private val repositoryFace: FaceRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryStickerPackLocal: StickerPackLocalRepository,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    private val repositoryStickerPackExternal: StickerPackExternalRepository,
    private val repositoryStickerPackExportedEmoji: StickerPackExportedEmojiRepository
){

    private val daoStickerPack = db.stickerPackExportedDao
    private val daoEmoji = db.stickerPackExportedEmojiDao

    /**
     * Gets the given sticker pack exported.
     *
     * @param stickerPackId id of stickerPack to retrieve.
     */
    suspend fun getStickerPack(stickerPackId : String) : StickerPackExported? {
        return daoStickerPack.selectStickerPack(stickerPackId)
    }

    suspend fun getStickerPacks(target : StickerPackExportedTarget) : List<StickerPackExported> {
        return daoStickerPack.selectStickerPacks(target)
    }

    /**
     * Creates a new exported sticker pack, an id is generated from the suggestion and its version
     * together with the id and version of the user's own face. If one already exists it is
     * returned and nothing is created. The name is retrieved using the [repositoryStickerPackSuggestion].
     *
     * At most the first 30 suggested emojis are put in the sticker pack.
     *
     * @throws MissingFaceMyselfException if there is no face of the user.
     * @throws MissingIconException if there is no emoji with the icon emotion of the suggestion.
     */
    suspend fun createStickerPack(stickerPackSuggestion: StickerPackSuggestion, target: StickerPackExportedTarget) : StickerPackExported = db.withTransaction {

        val myself = repositoryFace.getFaceMyself() ?: throw MissingFaceMyselfException()

        // The id is deterministic, so calling again with the same inputs finds the row below and
        // returns it instead of creating a duplicate. The id starts with the target's value, so
        // the same pack exported to each target gets its own id.
        val id = when(target){
            StickerPackExportedTarget.WHATSAPP, StickerPackExportedTarget.GBOARD -> {
                // Versions are part of the hash input, so a new face or suggestion version gives a
                // new id and a new pack. For example, suggestion "love" at version 3 and face "f1"
                // at version 2 hash the string "love-3-f1-2".
                val checksum = (stickerPackSuggestion.suggestion + "-" + stickerPackSuggestion.version + "-" + myself.id + "-" + myself.version)
                "${target.value}${MD5Calculator.checksum(checksum.byteInputStream())}"
            }
        }

        val existing = daoStickerPack.selectStickerPack(id)

        // An existing pack is returned as stored; its name, locale and emojis are not refreshed.
        if(existing != null){
            return@withTransaction existing
        }

        val name = repositoryStickerPackSuggestion.getStickerPackName(stickerPackSuggestion)
        // The locale at creation time is stored with the pack and is also used to pick the
        // suggested emojis.
        val locale = Locale.getDefault()
        val stickerPack = StickerPackExportedRoom(
            id = id,
            name = name,
            locale = locale,
            target = target
        )

        // The pack row is inserted before the icon and emoji lookups, which may throw. Because
        // everything runs inside withTransaction, such a throw rolls this insert back, so no pack
        // is left without emojis.
        daoStickerPack.insertStickerPack(stickerPack)

        val friend = repositoryFace.getSuggestionStickerPackFaceFriend()

        val icon = repositoryEmoji.getEmojiWithEmotion(stickerPackSuggestion.iconEmotion) ?: throw MissingIconException()

        // At most 30 emojis are used; fewer are accepted as they are.
        val targetEmojis = repositoryEmojiSuggestions.getMemojisAndFriendmojis(locale, myself, friend, stickerPackSuggestion.suggestion).take(30)

        repositoryStickerPackExportedEmoji.fillStickers(
            faceMyself = myself,
            faceFriend = friend,
            stickerPackId = id,
            icon = icon,
            stickerPackSourceEmojis = targetEmojis
        )

        stickerPack
    }

    /**
     * Creates a new exported sticker pack, an id is generated from the composition of
     * [stickerPackLocal] and the user's own face. If one already exists it is returned and nothing is created.
     * The name is just the name of [stickerPackLocal].
     *
     * The emojis that are presented are the first 30 emojis of the local sticker
     * pack, the first of them being the icon.
     *
     * @throws MissingFaceMyselfException if there is no face of the user.
     * @throws MissingIconException if the local sticker pack has no emojis.
     */
    suspend fun createStickerPack(stickerPackLocal: StickerPackLocal, target: StickerPackExportedTarget) : StickerPackExported = db.withTransaction {
        val myself = repositoryFace.getFaceMyself() ?: throw MissingFaceMyselfException()
        val friend = stickerPackLocal.faceFriend

        val id = when(target){
            StickerPackExportedTarget.WHATSAPP, StickerPackExportedTarget.GBOARD -> {
                // A missing friend puts "null" into the string, for example "p1-f1-2-null-null",
                // so packs with and without a friend get different ids.
                val checksum = stickerPackLocal.id.toString() + "-" + myself.id + "-" + myself.version + "-" + friend?.id + "-" + friend?.version
                "${target.value}${MD5Calculator.checksum(checksum.byteInputStream())}"
            }
        }

        val existing = daoStickerPack.selectStickerPack(id)

        if(existing != null){
            return@withTransaction existing
        }

        val locale = Locale.getDefault()
        val stickerPack = StickerPackExportedRoom(
            id = id,
            name = stickerPackLocal.name,
            locale = locale,
            target = target
        )

        daoStickerPack.insertStickerPack(stickerPack)

        val emojis = repositoryStickerPackLocal.getEmojis(stickerPackLocal).take(30)

        // The icon is the first of the emojis kept, so it is also among the emojis passed to
        // fillStickers.
        val iconEmoji = emojis.firstOrNull() ?: throw MissingIconException()

        repositoryStickerPackExportedEmoji.fillStickers(
            faceMyself = myself,
            faceFriend = friend,
            stickerPackId = id,
            icon = iconEmoji,
            stickerPackSourceEmojis = emojis
        )

        stickerPack
    }

    /**
     * Creates a new exported sticker pack, an id is generated from the id of
     * [stickerPackExternal]. If one already exists it is returned and nothing is created.
     * The name is just the name of [stickerPackExternal].
     *
     * The emojis that are presented are the first 30 stickers of the external sticker
     * pack, the first of them also being stored as the main emoji.
     *
     * @throws MissingIconException if the external sticker pack has no stickers.
     */
    suspend fun createStickerPack(stickerPackExternal: StickerPackExternal, target: StickerPackExportedTarget) : StickerPackExported = db.withTransaction {
        val id = when(target){
            StickerPackExportedTarget.WHATSAPP, StickerPackExportedTarget.GBOARD -> {
                "${target.value}${stickerPackExternal.id}"
            }
        }

        val existing = daoStickerPack.selectStickerPack(id)

        if(existing != null){
            return@withTransaction existing
        }

        val locale = Locale.getDefault()
        val stickerPack = StickerPackExportedRoom(
            id = id,
            name = stickerPackExternal.name,
            locale = locale,
            target = target
        )

        daoStickerPack.insertStickerPack(stickerPack)

        val stickers = repositoryStickerPackExternal.getStickers(stickerPackExternal).take(30)

        val iconSticker = stickers.firstOrNull() ?: throw MissingIconException()

        // The first sticker is stored twice: once here as the main entry with no identifiable
        // emojis, and again as an ordinary entry in the loop below.
        val emojiMain = StickerPackExportedEmojiRoom(
            pk = 0,
            stickerPackId = id,
            id = iconSticker.emoji.id,
            emotion = iconSticker.emoji.emotion,
            dyn = iconSticker.emoji.dyn,
            emojis = null,
            isFriendmoji = iconSticker.emoji.isFriendmoji,
            isAnimated = iconSticker.emoji.isAnimated,
            isIcon = true,
            faceId = iconSticker.faceMyself.id,
            faceVersion = iconSticker.faceMyself.version,
            faceFriendId = iconSticker.faceFriend?.id,
            faceFriendVersion = iconSticker.faceFriend?.version,
            faceStyle = iconSticker.faceMyself.style
        )

        daoEmoji.insertEmoji(emojiMain)

        for(sticker in stickers){
            val emojiIdentifiableFull = repositoryEmojiSuggestions.getWhatsAppEmojisForEmojiWithId(sticker.emoji.id)

            val emoji = StickerPackExportedEmojiRoom(
                pk = 0,
                stickerPackId = id,
                id = sticker.emoji.id,
                emotion = sticker.emoji.emotion,
                dyn = sticker.emoji.dyn,
                emojis = emojiIdentifiableFull.joinToString(","),
                isFriendmoji = sticker.emoji.isFriendmoji,
                isAnimated = sticker.emoji.isAnimated,
                isIcon = false,
                faceId = sticker.faceMyself.id,
                faceVersion = sticker.faceMyself.version,
                faceFriendId = sticker.faceFriend?.id,
                faceFriendVersion = sticker.faceFriend?.version,
                faceStyle = sticker.faceMyself.style
            )

            daoEmoji.insertEmoji(emoji)
        }

        stickerPack
    }

    /**
     * These exceptions are private, so callers outside this class can only catch them as
     * Exception.
     */
    private class MissingFaceMyselfException : Exception()

    private class MissingIconException : Exception()
}
