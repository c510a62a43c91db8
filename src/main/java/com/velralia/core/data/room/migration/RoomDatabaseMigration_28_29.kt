/*
 * Builds WhatsApp sticker pack rows from existing sticker and face data while moving the database
 * from version 28 to 29. The pack list comes from a JSON list in shared preferences, or from
 * built-in defaults. Each pack gets an icon sticker chosen by emotion, plus the stickers whose
 * suggestions contain the pack's suggestion word. Icon, stickers and face are stored as JSON
 * strings in `sticker_pack_whats_app`, with one row per pack per non-local face. The migration
 * writes nothing when there are no stickers or no non-local faces.
 */
package com.velralia.core.data.room.migration

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.emoji.EmojiUtils
import com.velralia.core.utils.MD5Calculator
import java.io.ByteArrayInputStream
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class RoomDatabaseMigration_28_29(context: ApplicationContext) : Migration(28, 29) {

    companion object {
        private const val SHARED_PREFERENCES_NAME = "7cbbc127-b069-4717-8465-eeac7c13b7f3"

        private const val KEY_STICKERPACKS = "whatsapp_packs_list_v3"

        /**
         * Used when the preference key is absent or its JSON fails to decode; each emotion picks
         * the pack's icon sticker.
         */
        private val DEFAULT_STICKER_PACKS = listOf(
            RemoteStickerPack(
                suggestion = "reactions",
                emotion = "stuck_out_tongue_winking_eye"
            ),
            RemoteStickerPack(
                suggestion = "warmth",
                emotion = "binoculars_hearts"
            ),
            RemoteStickerPack(
                suggestion = "situations",
                emotion = "hi_hand_waving"
            )
        )
    }

    @Serializable
    data class WhatsAppFace(
        val id: String,
        val version: String
    )

    @Serializable
    data class WhatsAppSticker(
        val id: String,
        val emotion: String,
        val dyn: String?,
        @SerialName("friendmoji")
        val isFriendmoji: Boolean,
        @SerialName("animated")
        val isAnimated: Boolean,
        val emojis: List<String>
    )

    /**
     * The short serial names "s" and "e" must match the keys in the stored preference JSON.
     */
    @Serializable
    data class RemoteStickerPack(
        @SerialName("s")
        val suggestion: String,
        @SerialName("e")
        val emotion: String
    )

    /**
     * ignoreUnknownKeys lets stored pack entries carry extra fields without failing the decode.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    private val repositoryString = StringRepository(context)

    /**
     * Lazy, so the preferences are opened only if `migrate` gets past both early returns.
     */
    private val sharedPreferences by lazy {
        context.getSharedPreferences(
            SHARED_PREFERENCES_NAME,
            Context.MODE_PRIVATE
        )
    }

    private val emojiUtils = EmojiUtils(context)

    override fun migrate(db: SupportSQLiteDatabase) {
        // With zero stickers no pack can have an icon or contents, so nothing is inserted.
        db.query(
            "SELECT COUNT(*) FROM sticker"
        ).use {
            it.moveToNext()
            if (it.getInt(0) == 0) {
                return
            }
        }

        val whatsAppFaces = mutableListOf<WhatsAppFace>()

        // Only faces with is_local = 0 receive packs; each one is written into face_myself as
        // JSON.
        db.query(
            "SELECT id, version FROM face WHERE is_local = 0"
        ).use {
            while (it.moveToNext()) {
                whatsAppFaces.add(
                    WhatsAppFace(
                        id = it.getString(0),
                        version = it.getString(1)
                    )
                )
            }
        }

        if (whatsAppFaces.isEmpty()) return

        // Malformed JSON falls back to the defaults rather than failing the migration, but a
        // stored empty list stays empty and produces no rows.
        val stickerPacks = sharedPreferences.getString(KEY_STICKERPACKS, null)?.let {
            runCatching { json.decodeFromString(ListSerializer(RemoteStickerPack.serializer()), it) }.getOrDefault(DEFAULT_STICKER_PACKS)
        } ?: DEFAULT_STICKER_PACKS

        // Read once, so every inserted row carries the same language tag.
        val localeTag = Locale.getDefault().toLanguageTag()

        // A pack with no icon sticker or no matching stickers is skipped for all faces.
        stickerPacks.forEach { stickerPack ->
            val icon = getStickerPackIcon(db, stickerPack) ?: return@forEach

            val serializedIcon = json.encodeToString(WhatsAppSticker.serializer(), icon)

            val stickers = getStickers(db, stickerPack)
            if (stickers.isEmpty()) {
                return@forEach
            }

            val serializedStickers = json.encodeToString(ListSerializer(WhatsAppSticker.serializer()), stickers)

            whatsAppFaces.forEach { whatsAppFace ->
                val serializedFace = json.encodeToString(WhatsAppFace.serializer(), whatsAppFace)

                val cv = ContentValues()
                // For example, suggestion "warmth" and face "f1" hash the string "warmth~f1". The
                // same pair always gives the same id, so CONFLICT_REPLACE overwrites that row
                // instead of adding a second one.
                cv.put("id", createStickerPackId(stickerPack.suggestion, whatsAppFace.id))
                cv.put("name", createStickerPackName(stickerPack.suggestion))
                cv.put("icon", serializedIcon)
                cv.put("stickers", serializedStickers)
                cv.put("locale", localeTag)
                cv.put("face_myself", serializedFace)

                db.insert("sticker_pack_whats_app", SQLiteDatabase.CONFLICT_REPLACE, cv)
            }
        }
    }

    private fun getStickerPackIcon(
        db: SupportSQLiteDatabase,
        stickerPack: RemoteStickerPack
    ): WhatsAppSticker? {
        // Takes the first row whose emotion matches. Unlike getStickers, no friendmoji filter is
        // applied to the icon.
        return db.query(
            "SELECT id, emotion, dyn, is_friendmoji, is_animated FROM sticker WHERE emotion = ?",
            arrayOf(stickerPack.emotion)
        ).use {
            if (it.moveToNext()) it.getWhatsAppStickerFromCursor(db) else null
        }
    }

    private fun getStickers(db: SupportSQLiteDatabase,
                                stickerPack: RemoteStickerPack): List<WhatsAppSticker> {
        // Matching is exact list membership against this lowercased word; stored entries are not
        // lowercased. For example, "Reactions" matches an entry "reactions" but not an entry
        // "Reactions".
        val suggestionLowerCase = stickerPack.suggestion.lowercase(Locale.getDefault())

        val stickerIds = mutableListOf<String>()

        // Scans the whole table; a row whose suggestions fail to decode counts as having no
        // suggestions.
        db.query("SELECT sticker_id, suggestions FROM sticker_suggestions").use {
            while (it.moveToNext()) {
                val suggestions = runCatching {
                    json.decodeFromString(ListSerializer(String.serializer()), it.getString(1))
                }.getOrDefault(emptyList())

                if (suggestions.contains(suggestionLowerCase)) {
                    stickerIds.add(it.getString(0))
                }
            }
        }

        // Ids with no row in `sticker` are dropped by mapNotNull, and friendmoji stickers are then
        // removed.
        return stickerIds
            .mapNotNull { getWhatsAppStickerById(db, it) }
            .filter { !it.isFriendmoji }
    }

    private fun getWhatsAppStickerById(
        db: SupportSQLiteDatabase,
        stickerId: String
    ): WhatsAppSticker? {
        return db.query(
            "SELECT id, emotion, dyn, is_friendmoji, is_animated FROM sticker WHERE id = ?",
            arrayOf(stickerId)
        ).use {
            if (it.moveToNext()) it.getWhatsAppStickerFromCursor(db) else null
        }
    }

    /**
     * Reads columns 0 to 4 in the order of the SELECT used by both callers, so those queries and
     * this mapping must stay in sync.
     */
    private fun Cursor.getWhatsAppStickerFromCursor(db: SupportSQLiteDatabase): WhatsAppSticker {
        val stickerId = this.getString(0)

        val emojis = mutableSetOf<String>()

        // Collect at most two emojis from the sticker's suggestions
        db.query(
            "SELECT suggestions FROM sticker_suggestions WHERE sticker_id = ?",
            arrayOf(stickerId)
        ).use {
            // The set removes duplicate emoji and keeps insertion order. The outer condition and
            // the inner break both stop collecting once two are found, even across several
            // suggestion rows.
            while (it.moveToNext() && emojis.size < 2) {
                val suggestions = runCatching {
                    json.decodeFromString(ListSerializer(String.serializer()), it.getString(0))
                }.getOrDefault(emptyList())

                for (suggestion in suggestions) {
                    if (emojiUtils.isEmoji(suggestion)) {
                        emojis.add(suggestion)
                        if (emojis.size == 2) {
                            break
                        }
                    }
                }
            }
        }

        // A NULL dyn column becomes null, and each flag is true only when the stored value is
        // exactly 1.
        return WhatsAppSticker(
            id = stickerId,
            emotion = this.getString(1),
            dyn = this.getString(2),
            isFriendmoji = this.getInt(3) == 1,
            isAnimated = this.getInt(4) == 1,
            emojis = emojis.toList()
        )
    }

    private fun createStickerPackId(suggestion: String, faceId: String): String {
        return (suggestion + "~" + faceId)
            .toByteArray()
            .let { ByteArrayInputStream(it) }
            .let { MD5Calculator.checksum(it) }
    }

    private fun createStickerPackName(suggestion: String): String {
        // Looks up a key such as "whatsapp_sticker_pack_reactions" and falls back to the raw
        // suggestion when the repository returns null.
        return repositoryString.getString("whatsapp_sticker_pack_$suggestion") ?: suggestion
    }
}
