/*
 * Declares the app's Room database: the entity tables, the converters Room applies to column types
 * it cannot store directly, and one getter per DAO that Room's generated code implements. Each
 * time the database opens, the overridden tracker hook switches SQLite's temp storage to memory
 * and then lets Room's own setup run. The companion holds the file name and builds a Migration
 * array with one step for each version from 1 up to the declared 55, so Room can bring an older
 * file forward in sequence.
 */
package com.velralia.core.data.room

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.velralia.core.ApplicationContext
import com.velralia.core.data.room.converter.FaceStyleTypeConverter
import com.velralia.core.data.room.converter.StickerPackExportedTargetConverter
import com.velralia.core.data.room.dao.CategoryDao
import com.velralia.core.data.room.dao.CommonDao
import com.velralia.core.data.room.dao.ContactDao
import com.velralia.core.data.room.dao.ContactFaceDao
import com.velralia.core.data.room.dao.ContactWithFaceDao
import com.velralia.core.data.room.dao.EmojiDao
import com.velralia.core.data.room.dao.EmojiSuggestionsDao
import com.velralia.core.data.room.dao.FaceDao
import com.velralia.core.data.room.dao.KeyValueDao
import com.velralia.core.data.room.dao.LocalStickerDao
import com.velralia.core.data.room.dao.SharedItemDao
import com.velralia.core.data.room.dao.StickerPackExportedDao
import com.velralia.core.data.room.dao.StickerPackExportedEmojiDao
import com.velralia.core.data.room.dao.StickerPackExternalDao
import com.velralia.core.data.room.dao.StickerPackLocalDao
import com.velralia.core.data.room.dao.StickerPackSuggestionDao
import com.velralia.core.data.room.dao.StoryDao
import com.velralia.core.data.room.entity.CategoryRoom
import com.velralia.core.data.room.entity.ContactFaceRoom
import com.velralia.core.data.room.entity.ContactRoom
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.EmojiSortRoom
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.data.room.entity.KeyValueRoom
import com.velralia.core.data.room.entity.LocalEmojiRoom
import com.velralia.core.data.room.entity.SharedItemRoom
import com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom
import com.velralia.core.data.room.entity.StickerPackExportedRoom
import com.velralia.core.data.room.entity.StickerPackExternalRoom
import com.velralia.core.data.room.entity.StickerPackLocalRoom
import com.velralia.core.data.room.entity.StickerPackSuggestionRoom
import com.velralia.core.data.room.entity.StoryRoom
import com.velralia.core.data.room.migration.RoomDatabaseMigration_10_11
import com.velralia.core.data.room.migration.RoomDatabaseMigration_11_12
import com.velralia.core.data.room.migration.RoomDatabaseMigration_12_13
import com.velralia.core.data.room.migration.RoomDatabaseMigration_13_14
import com.velralia.core.data.room.migration.RoomDatabaseMigration_14_15
import com.velralia.core.data.room.migration.RoomDatabaseMigration_15_16
import com.velralia.core.data.room.migration.RoomDatabaseMigration_16_17
import com.velralia.core.data.room.migration.RoomDatabaseMigration_17_18
import com.velralia.core.data.room.migration.RoomDatabaseMigration_18_19
import com.velralia.core.data.room.migration.RoomDatabaseMigration_19_20
import com.velralia.core.data.room.migration.RoomDatabaseMigration_1_2
import com.velralia.core.data.room.migration.RoomDatabaseMigration_20_21
import com.velralia.core.data.room.migration.RoomDatabaseMigration_21_22
import com.velralia.core.data.room.migration.RoomDatabaseMigration_22_23
import com.velralia.core.data.room.migration.RoomDatabaseMigration_23_24
import com.velralia.core.data.room.migration.RoomDatabaseMigration_24_25
import com.velralia.core.data.room.migration.RoomDatabaseMigration_25_26
import com.velralia.core.data.room.migration.RoomDatabaseMigration_26_27
import com.velralia.core.data.room.migration.RoomDatabaseMigration_27_28
import com.velralia.core.data.room.migration.RoomDatabaseMigration_28_29
import com.velralia.core.data.room.migration.RoomDatabaseMigration_29_30
import com.velralia.core.data.room.migration.RoomDatabaseMigration_2_3
import com.velralia.core.data.room.migration.RoomDatabaseMigration_30_31
import com.velralia.core.data.room.migration.RoomDatabaseMigration_31_32
import com.velralia.core.data.room.migration.RoomDatabaseMigration_32_33
import com.velralia.core.data.room.migration.RoomDatabaseMigration_33_34
import com.velralia.core.data.room.migration.RoomDatabaseMigration_34_35
import com.velralia.core.data.room.migration.RoomDatabaseMigration_35_36
import com.velralia.core.data.room.migration.RoomDatabaseMigration_36_37
import com.velralia.core.data.room.migration.RoomDatabaseMigration_37_38
import com.velralia.core.data.room.migration.RoomDatabaseMigration_38_39
import com.velralia.core.data.room.migration.RoomDatabaseMigration_39_40
import com.velralia.core.data.room.migration.RoomDatabaseMigration_3_4
import com.velralia.core.data.room.migration.RoomDatabaseMigration_40_41
import com.velralia.core.data.room.migration.RoomDatabaseMigration_41_42
import com.velralia.core.data.room.migration.RoomDatabaseMigration_42_43
import com.velralia.core.data.room.migration.RoomDatabaseMigration_43_44
import com.velralia.core.data.room.migration.RoomDatabaseMigration_44_45
import com.velralia.core.data.room.migration.RoomDatabaseMigration_45_46
import com.velralia.core.data.room.migration.RoomDatabaseMigration_46_47
import com.velralia.core.data.room.migration.RoomDatabaseMigration_47_48
import com.velralia.core.data.room.migration.RoomDatabaseMigration_48_49
import com.velralia.core.data.room.migration.RoomDatabaseMigration_49_50
import com.velralia.core.data.room.migration.RoomDatabaseMigration_4_5
import com.velralia.core.data.room.migration.RoomDatabaseMigration_50_51
import com.velralia.core.data.room.migration.RoomDatabaseMigration_51_52
import com.velralia.core.data.room.migration.RoomDatabaseMigration_52_53
import com.velralia.core.data.room.migration.RoomDatabaseMigration_53_54
import com.velralia.core.data.room.migration.RoomDatabaseMigration_54_55
import com.velralia.core.data.room.migration.RoomDatabaseMigration_5_6
import com.velralia.core.data.room.migration.RoomDatabaseMigration_6_7
import com.velralia.core.data.room.migration.RoomDatabaseMigration_7_8
import com.velralia.core.data.room.migration.RoomDatabaseMigration_8_9
import com.velralia.core.data.room.migration.RoomDatabaseMigration_9_10
import com.velralia.core.room.converter.DateTypeConverter
import com.velralia.core.room.converter.LocaleTypeConverter

/**
 * Each class listed here becomes a table. Adding, removing or changing one alters the schema, so
 * the version must rise and a matching migration must be added, or Room's schema check fails when
 * the database opens. The version is 55, and createMigrationsArray covers every step from 1→2
 * through 54→55.
 */
@Database(
    entities = [
        FaceRoom::class,
        CategoryRoom::class,
        EmojiRoom::class,
        KeyValueRoom::class,
        SharedItemRoom::class,
        LocalEmojiRoom::class,
        EmojiSuggestionsRoom::class,
        ContactRoom::class,
        ContactFaceRoom::class,
        StickerPackSuggestionRoom::class,
        StickerPackLocalRoom::class,
        StickerPackExportedRoom::class,
        StickerPackExportedEmojiRoom::class,
        EmojiSortRoom::class,
        StoryRoom::class,
        StickerPackExternalRoom::class
    ],
    version = 55
)
/**
 * Declared on the database, these converters apply to every entity and DAO it holds. Any field or
 * query parameter of a type they handle is converted without further annotation. Removing one
 * breaks code generation for any field that still relies on it.
 */
@TypeConverters(
    LocaleTypeConverter::class,
    DateTypeConverter::class,
    FaceStyleTypeConverter::class,
    StickerPackExportedTargetConverter::class
)
/**
 * It is abstract because Room generates the concrete subclass at build time, so instances come
 * from Room's builder rather than from a constructor.
 */
abstract class MirrorDatabase : RoomDatabase() {

    /**
     * Each abstract val is read as a getter that the generated subclass implements. It returns a
     * DAO bound to this database, so all DAOs share its connections and transactions.
     */
    abstract val categoryDao: CategoryDao
    abstract val contactDao: ContactDao
    abstract val contactWithFaceDao: ContactWithFaceDao
    abstract val emojiSuggestionsDao: EmojiSuggestionsDao
    abstract val emojiDao: EmojiDao
    abstract val faceDao: FaceDao
    abstract val contactFaceDao: ContactFaceDao
    abstract val localStickerDao: LocalStickerDao
    abstract val keyValDao: KeyValueDao
    abstract val stickerPackLocalDao: StickerPackLocalDao
    abstract val stickerPackExportedDao: StickerPackExportedDao
    abstract val commonDao: CommonDao
    abstract val stickerPackSuggestionDao: StickerPackSuggestionDao
    abstract val stickerPackExternalDao: StickerPackExternalDao
    abstract val stickerPackExportedEmojiDao: StickerPackExportedEmojiDao
    abstract val sharedItemDao: SharedItemDao
    abstract val storyDao : StoryDao

    override fun internalInitInvalidationTracker(db: SupportSQLiteDatabase) {
        // This makes SQLite keep temporary tables and indices in memory instead of temp files.
        // Room's invalidation tracker creates a temporary table and triggers on this connection,
        // so those live in memory. The setting is per connection, so it is applied here on every
        // open.
        db.execSQL("PRAGMA temp_store = MEMORY;")
        super.internalInitInvalidationTracker(db)
    }

    companion object {

        /**
         * This is the name used for the database file. A different string would point Room at a
         * different file, and existing data would stay behind in the old one.
         */
        val NAME = "939zc1ad-9b41-45n6-97z5-1e9c287y9589.db"

        /**
         * Each call builds a new array, so migration objects are never shared between builders.
         * The context reaches only the seven steps whose constructors take it: two wrap it in
         * ApplicationContext and five receive it unchanged. Room matches steps by their start and
         * end versions, not by array position, and chains them. For example, a file at version 50
         * runs 50→51, 51→52, 52→53, 53→54 and 54→55, five steps in all.
         */
        fun createMigrationsArray(context: Context): Array<Migration> {
            // There must be one entry for each step from 1 up to the version in @Database. Raising
            // that version to 56 needs a new 55→56 entry here; otherwise upgrading an existing
            // file fails unless the builder allows a destructive fallback. A gap anywhere in the
            // chain would likewise strand files at versions below the gap.
            return arrayOf(
                    RoomDatabaseMigration_1_2(),
                    RoomDatabaseMigration_2_3(),
                    RoomDatabaseMigration_3_4(),
                    RoomDatabaseMigration_4_5(),
                    RoomDatabaseMigration_5_6(),
                    RoomDatabaseMigration_6_7(),
                    RoomDatabaseMigration_7_8(),
                    RoomDatabaseMigration_8_9(),
                    RoomDatabaseMigration_9_10(),
                    RoomDatabaseMigration_10_11(),
                    RoomDatabaseMigration_11_12(),
                    RoomDatabaseMigration_12_13(),
                    RoomDatabaseMigration_13_14(),
                    RoomDatabaseMigration_14_15(),
                    RoomDatabaseMigration_15_16(),
                    RoomDatabaseMigration_16_17(),
                    RoomDatabaseMigration_17_18(),
                    RoomDatabaseMigration_18_19(),
                    RoomDatabaseMigration_19_20(),
                    RoomDatabaseMigration_20_21(),
                    RoomDatabaseMigration_21_22(),
                    RoomDatabaseMigration_22_23(),
                    RoomDatabaseMigration_23_24(),
                    RoomDatabaseMigration_24_25(ApplicationContext(context)),
                    RoomDatabaseMigration_25_26(),
                    RoomDatabaseMigration_26_27(),
                    RoomDatabaseMigration_27_28(),
                    RoomDatabaseMigration_28_29(ApplicationContext(context)),
                    RoomDatabaseMigration_29_30(),
                    RoomDatabaseMigration_30_31(),
                    RoomDatabaseMigration_31_32(),
                    RoomDatabaseMigration_32_33(),
                    RoomDatabaseMigration_33_34(),
                    RoomDatabaseMigration_34_35(),
                    RoomDatabaseMigration_35_36(),
                    RoomDatabaseMigration_36_37(),
                    RoomDatabaseMigration_37_38(),
                    RoomDatabaseMigration_38_39(),
                    RoomDatabaseMigration_39_40(context),
                    RoomDatabaseMigration_40_41(),
                    RoomDatabaseMigration_41_42(context),
                    RoomDatabaseMigration_42_43(),
                    RoomDatabaseMigration_43_44(),
                    RoomDatabaseMigration_44_45(),
                    RoomDatabaseMigration_45_46(),
                    RoomDatabaseMigration_46_47(),
                    RoomDatabaseMigration_47_48(context),
                    RoomDatabaseMigration_48_49(context),
                    RoomDatabaseMigration_49_50(),
                    RoomDatabaseMigration_50_51(),
                    RoomDatabaseMigration_51_52(),
                    RoomDatabaseMigration_52_53(),
                    RoomDatabaseMigration_53_54(context),
                    RoomDatabaseMigration_54_55()
            )
        }
    }

}
