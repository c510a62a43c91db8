/*
 * Declares the Room database that holds faces, hashtags, stickers, suggestions, the
 * sticker-to-suggestion link table, pending share times, special sticker texts and key-value
 * pairs, and hands out one DAO per table group. Room generates the concrete subclass and the DAO
 * implementations from these annotations. Any change to the entity list or to an entity's columns
 * needs the version number raised, and Room then expects a matching migration or a destructive
 * fallback when it opens an older file.
 */
package com.velralia.app.data.room

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import com.velralia.core.room.converter.DateTypeConverter
import com.velralia.app.data.room.dao.FaceDao
import com.velralia.app.data.room.dao.HashtagDao
import com.velralia.app.data.room.dao.KeyValueDao
import com.velralia.app.data.room.dao.SpecialStickerTextDao
import com.velralia.app.data.room.dao.StickerDao
import com.velralia.app.data.room.dao.StickerPendingSharedAtDao
import com.velralia.app.data.room.dao.StickerToSuggestionDao
import com.velralia.app.data.room.dao.SuggestionDao
import com.velralia.app.data.room.entity.FaceRoom
import com.velralia.app.data.room.entity.HashtagRoom
import com.velralia.app.data.room.entity.KeyValueRoom
import com.velralia.app.data.room.entity.SpecialStickerTextRoom
import com.velralia.app.data.room.entity.StickerPendingSharedAtRoom
import com.velralia.app.data.room.entity.StickerRoom
import com.velralia.app.data.room.entity.StickerToSuggestionRoom
import com.velralia.app.data.room.entity.SuggestionRoom

/**
 * Room database.
 */
@Database(
    entities = [
        FaceRoom::class,
        HashtagRoom::class,
        StickerRoom::class,
        SuggestionRoom::class,
        StickerToSuggestionRoom::class,
        StickerPendingSharedAtRoom::class,
        SpecialStickerTextRoom::class,
        KeyValueRoom::class
    ],
    version = 9
)
/**
 * Registers the Date to epoch-millisecond conversion so Date fields and DAO parameters, such as
 * the sticker shared_at time, are stored as integer columns.
 */
@TypeConverters(DateTypeConverter::class)
abstract class MirrorDatabase : RoomDatabase() {

    /**
     * Room implements each abstract DAO property, and every query is reached through these.
     */
    abstract val faceDao: FaceDao
    abstract val hashtagDao: HashtagDao
    abstract val stickerDao: StickerDao
    abstract val suggestionDao: SuggestionDao
    abstract val stickerToSuggestionDao: StickerToSuggestionDao
    abstract val stickerPendingSharedAtDao: StickerPendingSharedAtDao
    abstract val specialStickerTextDao: SpecialStickerTextDao
    abstract val keyValDao: KeyValueDao

    companion object {
        /**
         * The database file name, kept in the companion so it can be read without an instance.
         */
        val NAME: String = "939zc1ad-9b41-45n6-97z5-1e9c287y9589.db"
    }

}
