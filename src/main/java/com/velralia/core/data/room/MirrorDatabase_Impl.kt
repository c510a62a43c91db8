/*
 * Implements the MirrorDatabase schema for Room. It creates sixteen SQLite tables with their
 * indices and foreign keys, checks an opened file against that same shape table by table, and
 * hands out one DAO object per DAO interface on demand. When the file opens, Room drives the
 * delegate from createOpenDelegate: createAllTables for a new file, onPreMigrate and onPostMigrate
 * around migrations, onValidateSchema to compare every table with its expected TableInfo, and
 * onOpen to enable foreign keys and start the invalidation tracker. The same table names are
 * repeated in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables. Adding, renaming or removing a table means changing all five places together, or
 * open, validation or change tracking will disagree.
 */
package com.velralia.core.data.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import com.velralia.core.data.room.dao.CategoryDao
import com.velralia.core.data.room.dao.CategoryDao_Impl
import com.velralia.core.data.room.dao.CommonDao
import com.velralia.core.data.room.dao.CommonDao_Impl
import com.velralia.core.data.room.dao.ContactDao
import com.velralia.core.data.room.dao.ContactDao_Impl
import com.velralia.core.data.room.dao.ContactFaceDao
import com.velralia.core.data.room.dao.ContactFaceDao_Impl
import com.velralia.core.data.room.dao.ContactWithFaceDao
import com.velralia.core.data.room.dao.ContactWithFaceDao_Impl
import com.velralia.core.data.room.dao.EmojiDao
import com.velralia.core.data.room.dao.EmojiDao_Impl
import com.velralia.core.data.room.dao.EmojiSuggestionsDao
import com.velralia.core.data.room.dao.EmojiSuggestionsDao_Impl
import com.velralia.core.data.room.dao.FaceDao
import com.velralia.core.data.room.dao.FaceDao_Impl
import com.velralia.core.data.room.dao.KeyValueDao
import com.velralia.core.data.room.dao.KeyValueDao_Impl
import com.velralia.core.data.room.dao.LocalStickerDao
import com.velralia.core.data.room.dao.LocalStickerDao_Impl
import com.velralia.core.data.room.dao.SharedItemDao
import com.velralia.core.data.room.dao.SharedItemDao_Impl
import com.velralia.core.data.room.dao.StickerPackExportedDao
import com.velralia.core.data.room.dao.StickerPackExportedDao_Impl
import com.velralia.core.data.room.dao.StickerPackExportedEmojiDao
import com.velralia.core.data.room.dao.StickerPackExportedEmojiDao_Impl
import com.velralia.core.data.room.dao.StickerPackExternalDao
import com.velralia.core.data.room.dao.StickerPackExternalDao_Impl
import com.velralia.core.data.room.dao.StickerPackLocalDao
import com.velralia.core.data.room.dao.StickerPackLocalDao_Impl
import com.velralia.core.data.room.dao.StickerPackSuggestionDao
import com.velralia.core.data.room.dao.StickerPackSuggestionDao_Impl
import com.velralia.core.data.room.dao.StoryDao
import com.velralia.core.data.room.dao.StoryDao_Impl

import kotlin.reflect.KClass

/**
 * Concrete database object that backs MirrorDatabase. Each DAO field is a Kotlin Lazy, so a DAO
 * object is built only when its property is first read. The default lazy mode is synchronized, so
 * two threads reading the same property for the first time still end up sharing one instance.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MirrorDatabase_Impl : MirrorDatabase() {
  /**
   * Passing this binds the DAO to this database instance. A second MirrorDatabase_Impl would build
   * its own separate set of DAOs.
   */
  private val _commonDao: Lazy<CommonDao> = lazy { CommonDao_Impl(this) }

  /**
   * Backs the keyValDao property further down. The field name and the property name differ, but
   * both refer to KeyValueDao.
   */
  private val _keyValueDao: Lazy<KeyValueDao> = lazy { KeyValueDao_Impl(this) }

  private val _faceDao: Lazy<FaceDao> = lazy { FaceDao_Impl(this) }

  private val _categoryDao: Lazy<CategoryDao> = lazy { CategoryDao_Impl(this) }

  private val _storyDao: Lazy<StoryDao> = lazy { StoryDao_Impl(this) }

  private val _emojiDao: Lazy<EmojiDao> = lazy { EmojiDao_Impl(this) }

  private val _sharedItemDao: Lazy<SharedItemDao> = lazy { SharedItemDao_Impl(this) }

  private val _localStickerDao: Lazy<LocalStickerDao> = lazy { LocalStickerDao_Impl(this) }

  /**
   * Same lazy pattern as the single-line fields above. It is only split over lines for width.
   */
  private val _emojiSuggestionsDao: Lazy<EmojiSuggestionsDao> = lazy {
      EmojiSuggestionsDao_Impl(this)
  }

  private val _contactDao: Lazy<ContactDao> = lazy { ContactDao_Impl(this) }

  private val _contactFaceDao: Lazy<ContactFaceDao> = lazy { ContactFaceDao_Impl(this) }

  /**
   * Nothing is built until contactWithFaceDao is read.
   */
  private val _contactWithFaceDao: Lazy<ContactWithFaceDao> = lazy {
      ContactWithFaceDao_Impl(this)
  }

  private val _stickerPackSuggestionDao: Lazy<StickerPackSuggestionDao> = lazy {
      StickerPackSuggestionDao_Impl(this)
  }

  private val _stickerPackLocalDao: Lazy<StickerPackLocalDao> = lazy {
      StickerPackLocalDao_Impl(this)
  }

  private val _stickerPackExportedDao: Lazy<StickerPackExportedDao> = lazy {
      StickerPackExportedDao_Impl(this)
  }

  private val _stickerPackExportedEmojiDao: Lazy<StickerPackExportedEmojiDao> = lazy {
      StickerPackExportedEmojiDao_Impl(this)
  }

  private val _stickerPackExternalDao: Lazy<StickerPackExternalDao> = lazy {
      StickerPackExternalDao_Impl(this)
  }

  /**
   * Builds the delegate Room uses to create, migrate, validate and open the file. 55 is the schema
   * version that Room compares with the file's stored version to decide whether migrations run.
   * The first string must equal the value that createAllTables writes into room_master_table,
   * because Room compares the stored value on open to catch a file whose schema differs at the
   * same version number.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The constructor takes the version, the identity hash and a legacy identity hash, in that
    // order. Changing any entity without updating these values together with the SQL below makes
    // the stored and expected values disagree.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(55,
        "bdd8ccbb8c61db9bc6b1c438f008d390", "a6d9b7412484284f12288cd26319d392") {
      // Runs when the file has no schema yet. Every statement uses IF NOT EXISTS, so running it
      // again after a partial setup does not fail on tables that already exist. The parent tables
      // emoji, contact and face are created before the tables whose foreign keys point at them.
      public override fun createAllTables(connection: SQLiteConnection) {
        // `order` is wrapped in backticks because ORDER is an SQL keyword. Leaving the quotes off
        // would make this statement a syntax error. Every is_* column is NOT NULL, so an insert
        // must supply a value for each one.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `face` (`id` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `version` TEXT NOT NULL, `name` TEXT, `order` INTEGER NOT NULL, `style` TEXT NOT NULL, `is_face_myself` INTEGER NOT NULL, `is_face_friend` INTEGER NOT NULL, `is_editable` INTEGER NOT NULL, `is_local` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The face table gets four single-column, non-unique indices, one each on order,
        // is_face_myself, is_face_friend and is_local. Each one must also be listed in
        // _indicesFace, or validation fails.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_face_order` ON `face` (`order`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_face_is_face_myself` ON `face` (`is_face_myself`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_face_is_face_friend` ON `face` (`is_face_friend`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_face_is_local` ON `face` (`is_local`)")
        // The composite key (id, locale) lets one id appear once per locale. For example,
        // ("c1","en") and ("c1","fr") are two valid rows, while a second ("c1","en") violates the
        // key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` TEXT NOT NULL, `locale` TEXT NOT NULL, `name` TEXT NOT NULL, `color` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`id`, `locale`))")
        // id is already the leftmost key column, yet it still gets its own index here.
        // onValidateSchema expects index_category_id, so this line and the validation entry must
        // change together.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_id` ON `category` (`id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_locale` ON `category` (`locale`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_category_order` ON `category` (`order`)")
        // shared_at, language, dyn_set and dyn accept NULL. categories is NOT NULL text, so an
        // emoji row always carries a value for it, even if that value is an empty text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `emoji` (`id` TEXT NOT NULL, `emotion` TEXT NOT NULL, `shared_at` INTEGER, `language` TEXT, `dyn_set` TEXT, `dyn` TEXT, `categories` TEXT NOT NULL, `is_friendmoji` INTEGER NOT NULL, `is_animated` INTEGER NOT NULL, `is_paid` INTEGER NOT NULL, `is_emotion_changeable` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_emotion` ON `emoji` (`emotion`)")
        // Indexing the nullable shared_at lets SQLite range-scan or order by it. Rows whose
        // shared_at is NULL sort first in ascending order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_shared_at` ON `emoji` (`shared_at`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_dyn_set` ON `emoji` (`dyn_set`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_is_friendmoji` ON `emoji` (`is_friendmoji`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_is_animated` ON `emoji` (`is_animated`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_is_paid` ON `emoji` (`is_paid`)")
        // key is the only key column. Writing the same key twice hits the primary key, and the
        // outcome depends on the conflict strategy the DAO uses.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `keyvalue` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))")
        // A single row per package_name holds its usage_count. No index is declared beyond the
        // primary key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `shared_item` (`package_name` TEXT NOT NULL, `usage_count` INTEGER NOT NULL, PRIMARY KEY(`package_name`))")
        // face_id is NOT NULL here but is not declared as a foreign key. Deleting a face row
        // therefore leaves local_sticker rows that still name it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `local_sticker` (`id` TEXT NOT NULL, `face_id` TEXT NOT NULL, `emotion` TEXT NOT NULL, `shared_at` INTEGER, `locale` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_local_sticker_face_id` ON `local_sticker` (`face_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_local_sticker_emotion` ON `local_sticker` (`emotion`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_local_sticker_shared_at` ON `local_sticker` (`shared_at`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `emoji_suggestions` (`emoji_id` TEXT NOT NULL, `locale` TEXT NOT NULL, `suggestions` TEXT NOT NULL, `suggestions_hidden` TEXT NOT NULL, PRIMARY KEY(`emoji_id`, `locale`), FOREIGN KEY(`emoji_id`) REFERENCES `emoji`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The index on the child column lets a cascade from emoji find matching rows without
        // scanning the whole table. It is also listed in _indicesEmojiSuggestions.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_suggestions_emoji_id` ON `emoji_suggestions` (`emoji_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_suggestions_locale` ON `emoji_suggestions` (`locale`)")
        // is_photo_recent is a nullable INTEGER, so it can hold NULL as well as numbers. name and
        // both photo URIs may be NULL too, while order, version and score are required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`id` TEXT NOT NULL, `name` TEXT, `photo_thumbnail_uri` TEXT, `photo_uri` TEXT, `is_photo_recent` INTEGER, `order` INTEGER NOT NULL, `version` TEXT NOT NULL, `score` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_contact_order` ON `contact` (`order`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_contact_score` ON `contact` (`score`)")
        // contact_id is the primary key, so each contact has at most one row here. Deleting the
        // contact, or the face its face_id points at, deletes the row. SQLite skips the foreign
        // key check when face_id is NULL, so a row without a face needs no matching face.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `contact_face` (`contact_id` TEXT NOT NULL, `face_id` TEXT, `face_status` INTEGER NOT NULL, PRIMARY KEY(`contact_id`), FOREIGN KEY(`contact_id`) REFERENCES `contact`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`face_id`) REFERENCES `face`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The face_id index serves cascades coming from face deletes. contact_id needs no separate
        // index because the primary key already covers it.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_contact_face_face_id` ON `contact_face` (`face_id`)")
        // The suggestion text itself is the primary key, so each suggestion string is stored only
        // once. The three indices cover filtering by category and is_free and ordering by
        // shares_count.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_suggestion` (`suggestion` TEXT NOT NULL, `version` TEXT NOT NULL, `icon_emotion` TEXT NOT NULL, `category_id` TEXT NOT NULL, `is_free` INTEGER NOT NULL, `shares_count` INTEGER NOT NULL, PRIMARY KEY(`suggestion`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_suggestion_category_id` ON `sticker_pack_suggestion` (`category_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_suggestion_is_free` ON `sticker_pack_suggestion` (`is_free`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_suggestion_shares_count` ON `sticker_pack_suggestion` (`shares_count`)")
        // id is INTEGER PRIMARY KEY AUTOINCREMENT. SQLite keeps handing out larger ids and never
        // reuses the id of a deleted row, tracking the counter in its sqlite_sequence table. No
        // secondary indices are declared.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_local` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `stickers` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `face_friend_id` TEXT, `face_friend_version` TEXT, `face_friend_icon_url` TEXT, `style` TEXT NOT NULL)")
        // Rows are keyed by a text id, and target carries the only secondary index.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_exported` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `locale` TEXT NOT NULL, `target` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_exported_target` ON `sticker_pack_exported` (`target`)")
        // pk is a surrogate AUTOINCREMENT key, so the text id column may repeat across rows.
        // sticker_pack_id is not a foreign key, so removing a sticker_pack_exported row does not
        // remove these rows through a constraint.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_exported_emoji` (`pk` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sticker_pack_id` TEXT NOT NULL, `id` TEXT NOT NULL, `emotion` TEXT NOT NULL, `dyn` TEXT, `emojis` TEXT, `is_friendmoji` INTEGER NOT NULL, `is_animated` INTEGER NOT NULL, `is_icon` INTEGER NOT NULL, `face_id` TEXT NOT NULL, `face_version` TEXT NOT NULL, `face_friend_id` TEXT, `face_friend_version` TEXT, `style` TEXT NOT NULL)")
        // The composite index on (sticker_pack_id, is_icon) serves filters on both columns. Its
        // leftmost column alone also serves sticker_pack_id lookups. The next two single-column
        // indices exist as well, and all three must match _indicesStickerPackExportedEmoji.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_exported_emoji_sticker_pack_id_is_icon` ON `sticker_pack_exported_emoji` (`sticker_pack_id`, `is_icon`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_exported_emoji_sticker_pack_id` ON `sticker_pack_exported_emoji` (`sticker_pack_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_exported_emoji_is_icon` ON `sticker_pack_exported_emoji` (`is_icon`)")
        // emoji_id, face_id_myself and locale are required. face_id_friend and category_id may be
        // NULL, and none of the id columns is declared as a foreign key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `emoji_sort` (`id` TEXT NOT NULL, `emoji_id` TEXT NOT NULL, `locale` TEXT NOT NULL, `face_id_myself` TEXT NOT NULL, `face_id_friend` TEXT, `category_id` TEXT, `order` INTEGER NOT NULL, `is_invisible` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // SQLite can use this five-column index only from its leftmost columns. For example, WHERE
        // locale = ? AND face_id_myself = ? uses its first two columns, while a filter on
        // category_id alone cannot use it and falls back to index_emoji_sort_category_id. An
        // equality test never matches NULL, so rows with a NULL face_id_friend need IS NULL.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_sort_select_1` ON `emoji_sort` (`locale`, `face_id_myself`, `face_id_friend`, `category_id`, `is_invisible`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_sort_emoji_id` ON `emoji_sort` (`emoji_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_sort_locale` ON `emoji_sort` (`locale`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_sort_category_id` ON `emoji_sort` (`category_id`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emoji_sort_order` ON `emoji_sort` (`order`)")
        // The smallest table holds only a text id and a required emotion, with no secondary index.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `story` (`id` TEXT NOT NULL, `emotion` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // stickers is stored as one required TEXT value per pack. The style and created_at indices
        // support filtering by style and ordering by creation time.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pack_external` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `locale` TEXT NOT NULL, `style` TEXT NOT NULL, `is_premium` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `stickers` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_external_style` ON `sticker_pack_external` (`style`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sticker_pack_external_created_at` ON `sticker_pack_external` (`created_at`)")
        // room_master_table stores the identity hash that Room checks on every open.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, even when createAllTables
        // runs again after dropAllTables. The quoted hash must stay identical to the first hash
        // given to RoomOpenDelegate above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bdd8ccbb8c61db9bc6b1c438f008d390')")
      }

      // Room calls this for a destructive reset, followed by createAllTables. Dropping a table
      // also drops its indices, so no DROP INDEX is needed. room_master_table is left in place,
      // and its row is overwritten on re-creation.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `face`")
        connection.execSQL("DROP TABLE IF EXISTS `category`")
        connection.execSQL("DROP TABLE IF EXISTS `emoji`")
        connection.execSQL("DROP TABLE IF EXISTS `keyvalue`")
        connection.execSQL("DROP TABLE IF EXISTS `shared_item`")
        connection.execSQL("DROP TABLE IF EXISTS `local_sticker`")
        connection.execSQL("DROP TABLE IF EXISTS `emoji_suggestions`")
        connection.execSQL("DROP TABLE IF EXISTS `contact`")
        connection.execSQL("DROP TABLE IF EXISTS `contact_face`")
        connection.execSQL("DROP TABLE IF EXISTS `sticker_pack_suggestion`")
        connection.execSQL("DROP TABLE IF EXISTS `sticker_pack_local`")
        connection.execSQL("DROP TABLE IF EXISTS `sticker_pack_exported`")
        connection.execSQL("DROP TABLE IF EXISTS `sticker_pack_exported_emoji`")
        connection.execSQL("DROP TABLE IF EXISTS `emoji_sort`")
        connection.execSQL("DROP TABLE IF EXISTS `story`")
        connection.execSQL("DROP TABLE IF EXISTS `sticker_pack_external`")
      }

      // Runs after the tables are first created. It is empty, so a new file starts with no rows in
      // any table.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Prepares change tracking on this connection for the tables listed in
        // createInvalidationTracker. Observers of those tables depend on this step having run.
        internalInitInvalidationTracker(connection)
      }

      // Removes Room's FTS sync triggers before any migration runs. createAllTables declares no
      // FTS table, so this has nothing of its own to remove.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Nothing runs after migrations. The migrated file is still checked by onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each of the sixteen tables in turn, builds the expected TableInfo, reads the real one
      // with read, and compares the two with equals. The first mismatch returns a failed result
      // whose message names the table, its entity class, and the expected and found shapes, and
      // any tables after it are not checked. Room refuses to open the database on a failed result.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Column arguments are name, SQL type, notNull, position in the primary key (0 for a
        // non-key column, 1 and up for key columns in key order), default value and origin. A null
        // default means the table must not declare a DEFAULT for that column.
        val _columnsFace: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFace.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFace.put("icon_url", TableInfo.Column("icon_url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFace.put("version", TableInfo.Column("version", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // name is the only face column passed false for notNull, matching the missing NOT NULL on
        // `name` in createAllTables.
        _columnsFace.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFace.put("order", TableInfo.Column("order", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFace.put("style", TableInfo.Column("style", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFace.put("is_face_myself", TableInfo.Column("is_face_myself", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFace.put("is_face_friend", TableInfo.Column("is_face_friend", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFace.put("is_editable", TableInfo.Column("is_editable", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFace.put("is_local", TableInfo.Column("is_local", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // face declares no foreign keys, and the expected set stays empty to match. A REFERENCES
        // clause added only in SQL would make the found set non-empty and fail validation.
        val _foreignKeysFace: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFace: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are name, unique flag, columns and per-column sort orders. false and
        // "ASC" match a plain CREATE INDEX with no UNIQUE and no DESC.
        _indicesFace.add(TableInfo.Index("index_face_order", false, listOf("order"),
            listOf("ASC")))
        _indicesFace.add(TableInfo.Index("index_face_is_face_myself", false,
            listOf("is_face_myself"), listOf("ASC")))
        _indicesFace.add(TableInfo.Index("index_face_is_face_friend", false,
            listOf("is_face_friend"), listOf("ASC")))
        _indicesFace.add(TableInfo.Index("index_face_is_local", false, listOf("is_local"),
            listOf("ASC")))
        val _infoFace: TableInfo = TableInfo("face", _columnsFace, _foreignKeysFace, _indicesFace)
        // read inspects the live table in the connected file. Its result is what the failure
        // message prints under Found.
        val _existingFace: TableInfo = read(connection, "face")
        // equals compares name, columns, foreign keys and indices, so any of them differing,
        // including one extra index in the file, fails the check.
        if (!_infoFace.equals(_existingFace)) {
          // trimMargin removes each line's leading spaces and the | marker. The message lines
          // therefore start at the table name, Expected and Found.
          return RoomOpenDelegate.ValidationResult(false, """
              |face(com.velralia.core.data.room.entity.FaceRoom).
              | Expected:
              |${_infoFace}
              | Found:
              |${_existingFace}
              """.trimMargin())
        }
        // Category validation begins here; its expected shape has five columns, no foreign keys
        // and three indices.
        val _columnsCategory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCategory.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Positions 1 and 2 give the key order (id, locale). Swapping them would no longer match
        // PRIMARY KEY(`id`, `locale`).
        _columnsCategory.put("locale", TableInfo.Column("locale", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("color", TableInfo.Column("color", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategory.put("order", TableInfo.Column("order", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCategory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCategory: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCategory.add(TableInfo.Index("index_category_id", false, listOf("id"),
            listOf("ASC")))
        _indicesCategory.add(TableInfo.Index("index_category_locale", false, listOf("locale"),
            listOf("ASC")))
        _indicesCategory.add(TableInfo.Index("index_category_order", false, listOf("order"),
            listOf("ASC")))
        val _infoCategory: TableInfo = TableInfo("category", _columnsCategory, _foreignKeysCategory,
            _indicesCategory)
        val _existingCategory: TableInfo = read(connection, "category")
        if (!_infoCategory.equals(_existingCategory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |category(com.velralia.core.data.room.entity.CategoryRoom).
              | Expected:
              |${_infoCategory}
              | Found:
              |${_existingCategory}
              """.trimMargin())
        }
        // The emoji entry passes false for notNull on shared_at, language, dyn_set and dyn, the
        // four nullable columns of its CREATE statement.
        val _columnsEmoji: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEmoji.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmoji.put("emotion", TableInfo.Column("emotion", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmoji.put("shared_at", TableInfo.Column("shared_at", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmoji.put("language", TableInfo.Column("language", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmoji.put("dyn_set", TableInfo.Column("dyn_set", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmoji.put("dyn", TableInfo.Column("dyn", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmoji.put("categories", TableInfo.Column("categories", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmoji.put("is_friendmoji", TableInfo.Column("is_friendmoji", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmoji.put("is_animated", TableInfo.Column("is_animated", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmoji.put("is_paid", TableInfo.Column("is_paid", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // is_emotion_changeable has no index, unlike the other emoji flags. Only the six indices
        // listed next are expected.
        _columnsEmoji.put("is_emotion_changeable", TableInfo.Column("is_emotion_changeable",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEmoji: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEmoji: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEmoji.add(TableInfo.Index("index_emoji_emotion", false, listOf("emotion"),
            listOf("ASC")))
        _indicesEmoji.add(TableInfo.Index("index_emoji_shared_at", false, listOf("shared_at"),
            listOf("ASC")))
        _indicesEmoji.add(TableInfo.Index("index_emoji_dyn_set", false, listOf("dyn_set"),
            listOf("ASC")))
        _indicesEmoji.add(TableInfo.Index("index_emoji_is_friendmoji", false,
            listOf("is_friendmoji"), listOf("ASC")))
        _indicesEmoji.add(TableInfo.Index("index_emoji_is_animated", false, listOf("is_animated"),
            listOf("ASC")))
        _indicesEmoji.add(TableInfo.Index("index_emoji_is_paid", false, listOf("is_paid"),
            listOf("ASC")))
        val _infoEmoji: TableInfo = TableInfo("emoji", _columnsEmoji, _foreignKeysEmoji,
            _indicesEmoji)
        val _existingEmoji: TableInfo = read(connection, "emoji")
        if (!_infoEmoji.equals(_existingEmoji)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |emoji(com.velralia.core.data.room.entity.EmojiRoom).
              | Expected:
              |${_infoEmoji}
              | Found:
              |${_existingEmoji}
              """.trimMargin())
        }
        // keyvalue has two required TEXT columns, with key at primary key position 1, and no
        // indices or foreign keys.
        val _columnsKeyvalue: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsKeyvalue.put("key", TableInfo.Column("key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKeyvalue.put("value", TableInfo.Column("value", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysKeyvalue: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesKeyvalue: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoKeyvalue: TableInfo = TableInfo("keyvalue", _columnsKeyvalue, _foreignKeysKeyvalue,
            _indicesKeyvalue)
        val _existingKeyvalue: TableInfo = read(connection, "keyvalue")
        if (!_infoKeyvalue.equals(_existingKeyvalue)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |keyvalue(com.velralia.core.data.room.entity.KeyValueRoom).
              | Expected:
              |${_infoKeyvalue}
              | Found:
              |${_existingKeyvalue}
              """.trimMargin())
        }
        // shared_item has a single key column, package_name, and a required usage_count. Its index
        // and foreign key sets are empty.
        val _columnsSharedItem: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSharedItem.put("package_name", TableInfo.Column("package_name", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSharedItem.put("usage_count", TableInfo.Column("usage_count", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSharedItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSharedItem: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSharedItem: TableInfo = TableInfo("shared_item", _columnsSharedItem,
            _foreignKeysSharedItem, _indicesSharedItem)
        val _existingSharedItem: TableInfo = read(connection, "shared_item")
        if (!_infoSharedItem.equals(_existingSharedItem)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |shared_item(com.velralia.core.data.room.entity.SharedItemRoom).
              | Expected:
              |${_infoSharedItem}
              | Found:
              |${_existingSharedItem}
              """.trimMargin())
        }
        // local_sticker is checked next. Its failure message names LocalEmojiRoom as the entity
        // class for this table.
        val _columnsLocalSticker: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLocalSticker.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalSticker.put("face_id", TableInfo.Column("face_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalSticker.put("emotion", TableInfo.Column("emotion", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // shared_at is the only nullable local_sticker column.
        _columnsLocalSticker.put("shared_at", TableInfo.Column("shared_at", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalSticker.put("locale", TableInfo.Column("locale", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLocalSticker: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLocalSticker: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesLocalSticker.add(TableInfo.Index("index_local_sticker_face_id", false,
            listOf("face_id"), listOf("ASC")))
        _indicesLocalSticker.add(TableInfo.Index("index_local_sticker_emotion", false,
            listOf("emotion"), listOf("ASC")))
        _indicesLocalSticker.add(TableInfo.Index("index_local_sticker_shared_at", false,
            listOf("shared_at"), listOf("ASC")))
        val _infoLocalSticker: TableInfo = TableInfo("local_sticker", _columnsLocalSticker,
            _foreignKeysLocalSticker, _indicesLocalSticker)
        val _existingLocalSticker: TableInfo = read(connection, "local_sticker")
        if (!_infoLocalSticker.equals(_existingLocalSticker)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |local_sticker(com.velralia.core.data.room.entity.LocalEmojiRoom).
              | Expected:
              |${_infoLocalSticker}
              | Found:
              |${_existingLocalSticker}
              """.trimMargin())
        }
        // emoji_suggestions carries the first non-empty foreign key set in this method.
        val _columnsEmojiSuggestions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEmojiSuggestions.put("emoji_id", TableInfo.Column("emoji_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        // locale at position 2 makes the key (emoji_id, locale), in that order.
        _columnsEmojiSuggestions.put("locale", TableInfo.Column("locale", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmojiSuggestions.put("suggestions", TableInfo.Column("suggestions", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmojiSuggestions.put("suggestions_hidden",
            TableInfo.Column("suggestions_hidden", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEmojiSuggestions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey arguments are referenced table, onDelete, onUpdate, child columns and parent
        // columns. "CASCADE" and "NO ACTION" mirror ON DELETE CASCADE ON UPDATE NO ACTION in the
        // CREATE statement.
        _foreignKeysEmojiSuggestions.add(TableInfo.ForeignKey("emoji", "CASCADE", "NO ACTION",
            listOf("emoji_id"), listOf("id")))
        val _indicesEmojiSuggestions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEmojiSuggestions.add(TableInfo.Index("index_emoji_suggestions_emoji_id", false,
            listOf("emoji_id"), listOf("ASC")))
        _indicesEmojiSuggestions.add(TableInfo.Index("index_emoji_suggestions_locale", false,
            listOf("locale"), listOf("ASC")))
        val _infoEmojiSuggestions: TableInfo = TableInfo("emoji_suggestions",
            _columnsEmojiSuggestions, _foreignKeysEmojiSuggestions, _indicesEmojiSuggestions)
        val _existingEmojiSuggestions: TableInfo = read(connection, "emoji_suggestions")
        if (!_infoEmojiSuggestions.equals(_existingEmojiSuggestions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |emoji_suggestions(com.velralia.core.data.room.entity.EmojiSuggestionsRoom).
              | Expected:
              |${_infoEmojiSuggestions}
              | Found:
              |${_existingEmojiSuggestions}
              """.trimMargin())
        }
        // contact is checked next: four nullable columns (name, photo_thumbnail_uri, photo_uri,
        // is_photo_recent), an id key and two indices.
        val _columnsContact: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsContact.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContact.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContact.put("photo_thumbnail_uri", TableInfo.Column("photo_thumbnail_uri", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContact.put("photo_uri", TableInfo.Column("photo_uri", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // is_photo_recent is passed false for notNull, matching its nullable INTEGER column.
        _columnsContact.put("is_photo_recent", TableInfo.Column("is_photo_recent", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContact.put("order", TableInfo.Column("order", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContact.put("version", TableInfo.Column("version", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContact.put("score", TableInfo.Column("score", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContact: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesContact: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesContact.add(TableInfo.Index("index_contact_order", false, listOf("order"),
            listOf("ASC")))
        _indicesContact.add(TableInfo.Index("index_contact_score", false, listOf("score"),
            listOf("ASC")))
        val _infoContact: TableInfo = TableInfo("contact", _columnsContact, _foreignKeysContact,
            _indicesContact)
        val _existingContact: TableInfo = read(connection, "contact")
        if (!_infoContact.equals(_existingContact)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |contact(com.velralia.core.data.room.entity.ContactRoom).
              | Expected:
              |${_infoContact}
              | Found:
              |${_existingContact}
              """.trimMargin())
        }
        // contact_face expects one key column, a nullable face_id and two foreign keys.
        val _columnsContactFace: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsContactFace.put("contact_id", TableInfo.Column("contact_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContactFace.put("face_id", TableInfo.Column("face_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContactFace.put("face_status", TableInfo.Column("face_status", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContactFace: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Both foreign keys must appear here. Dropping either one from the SQL or from this set
        // makes the compared sets differ.
        _foreignKeysContactFace.add(TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION",
            listOf("contact_id"), listOf("id")))
        _foreignKeysContactFace.add(TableInfo.ForeignKey("face", "CASCADE", "NO ACTION",
            listOf("face_id"), listOf("id")))
        val _indicesContactFace: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesContactFace.add(TableInfo.Index("index_contact_face_face_id", false,
            listOf("face_id"), listOf("ASC")))
        val _infoContactFace: TableInfo = TableInfo("contact_face", _columnsContactFace,
            _foreignKeysContactFace, _indicesContactFace)
        val _existingContactFace: TableInfo = read(connection, "contact_face")
        if (!_infoContactFace.equals(_existingContactFace)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |contact_face(com.velralia.core.data.room.entity.ContactFaceRoom).
              | Expected:
              |${_infoContactFace}
              | Found:
              |${_existingContactFace}
              """.trimMargin())
        }
        // The primary key of sticker_pack_suggestion is the suggestion column at position 1. All
        // six of its columns are required.
        val _columnsStickerPackSuggestion: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStickerPackSuggestion.put("suggestion", TableInfo.Column("suggestion", "TEXT", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackSuggestion.put("version", TableInfo.Column("version", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackSuggestion.put("icon_emotion", TableInfo.Column("icon_emotion", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackSuggestion.put("category_id", TableInfo.Column("category_id", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackSuggestion.put("is_free", TableInfo.Column("is_free", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackSuggestion.put("shares_count", TableInfo.Column("shares_count",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStickerPackSuggestion: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStickerPackSuggestion: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesStickerPackSuggestion.add(TableInfo.Index("index_sticker_pack_suggestion_category_id",
            false, listOf("category_id"), listOf("ASC")))
        _indicesStickerPackSuggestion.add(TableInfo.Index("index_sticker_pack_suggestion_is_free",
            false, listOf("is_free"), listOf("ASC")))
        _indicesStickerPackSuggestion.add(TableInfo.Index("index_sticker_pack_suggestion_shares_count",
            false, listOf("shares_count"), listOf("ASC")))
        val _infoStickerPackSuggestion: TableInfo = TableInfo("sticker_pack_suggestion",
            _columnsStickerPackSuggestion, _foreignKeysStickerPackSuggestion,
            _indicesStickerPackSuggestion)
        val _existingStickerPackSuggestion: TableInfo = read(connection, "sticker_pack_suggestion")
        if (!_infoStickerPackSuggestion.equals(_existingStickerPackSuggestion)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sticker_pack_suggestion(com.velralia.core.data.room.entity.StickerPackSuggestionRoom).
              | Expected:
              |${_infoStickerPackSuggestion}
              | Found:
              |${_existingStickerPackSuggestion}
              """.trimMargin())
        }
        // sticker_pack_local has no foreign keys and no indices. The next check compares only its
        // columns and primary key.
        val _columnsStickerPackLocal: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // A column entry records only type, nullability, default and key position. AUTOINCREMENT
        // from the CREATE statement has no argument here.
        _columnsStickerPackLocal.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackLocal.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackLocal.put("stickers", TableInfo.Column("stickers", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackLocal.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The three face_friend_* columns are passed false for notNull.
        _columnsStickerPackLocal.put("face_friend_id", TableInfo.Column("face_friend_id", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackLocal.put("face_friend_version", TableInfo.Column("face_friend_version",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackLocal.put("face_friend_icon_url", TableInfo.Column("face_friend_icon_url",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackLocal.put("style", TableInfo.Column("style", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStickerPackLocal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStickerPackLocal: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStickerPackLocal: TableInfo = TableInfo("sticker_pack_local",
            _columnsStickerPackLocal, _foreignKeysStickerPackLocal, _indicesStickerPackLocal)
        val _existingStickerPackLocal: TableInfo = read(connection, "sticker_pack_local")
        if (!_infoStickerPackLocal.equals(_existingStickerPackLocal)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sticker_pack_local(com.velralia.core.data.room.entity.StickerPackLocalRoom).
              | Expected:
              |${_infoStickerPackLocal}
              | Found:
              |${_existingStickerPackLocal}
              """.trimMargin())
        }
        // sticker_pack_exported has four required TEXT columns and expects only the target index.
        val _columnsStickerPackExported: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStickerPackExported.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExported.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExported.put("locale", TableInfo.Column("locale", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExported.put("target", TableInfo.Column("target", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStickerPackExported: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStickerPackExported: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesStickerPackExported.add(TableInfo.Index("index_sticker_pack_exported_target", false,
            listOf("target"), listOf("ASC")))
        val _infoStickerPackExported: TableInfo = TableInfo("sticker_pack_exported",
            _columnsStickerPackExported, _foreignKeysStickerPackExported,
            _indicesStickerPackExported)
        val _existingStickerPackExported: TableInfo = read(connection, "sticker_pack_exported")
        if (!_infoStickerPackExported.equals(_existingStickerPackExported)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sticker_pack_exported(com.velralia.core.data.room.entity.StickerPackExportedRoom).
              | Expected:
              |${_infoStickerPackExported}
              | Found:
              |${_existingStickerPackExported}
              """.trimMargin())
        }
        // sticker_pack_exported_emoji has fourteen columns, with pk as the only key column.
        val _columnsStickerPackExportedEmoji: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStickerPackExportedEmoji.put("pk", TableInfo.Column("pk", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExportedEmoji.put("sticker_pack_id", TableInfo.Column("sticker_pack_id",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExportedEmoji.put("id", TableInfo.Column("id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExportedEmoji.put("emotion", TableInfo.Column("emotion", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // dyn, emojis, face_friend_id and face_friend_version are the nullable columns in this
        // table.
        _columnsStickerPackExportedEmoji.put("dyn", TableInfo.Column("dyn", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExportedEmoji.put("emojis", TableInfo.Column("emojis", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExportedEmoji.put("is_friendmoji", TableInfo.Column("is_friendmoji",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExportedEmoji.put("is_animated", TableInfo.Column("is_animated",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExportedEmoji.put("is_icon", TableInfo.Column("is_icon", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExportedEmoji.put("face_id", TableInfo.Column("face_id", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExportedEmoji.put("face_version", TableInfo.Column("face_version", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExportedEmoji.put("face_friend_id", TableInfo.Column("face_friend_id",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExportedEmoji.put("face_friend_version",
            TableInfo.Column("face_friend_version", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExportedEmoji.put("style", TableInfo.Column("style", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStickerPackExportedEmoji: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStickerPackExportedEmoji: MutableSet<TableInfo.Index> = mutableSetOf()
        // Expected indices come in three entries: the composite index, whose column and order
        // lists line up one to one (two columns, two "ASC"), and two single-column ones.
        _indicesStickerPackExportedEmoji.add(TableInfo.Index("index_sticker_pack_exported_emoji_sticker_pack_id_is_icon",
            false, listOf("sticker_pack_id", "is_icon"), listOf("ASC", "ASC")))
        _indicesStickerPackExportedEmoji.add(TableInfo.Index("index_sticker_pack_exported_emoji_sticker_pack_id",
            false, listOf("sticker_pack_id"), listOf("ASC")))
        _indicesStickerPackExportedEmoji.add(TableInfo.Index("index_sticker_pack_exported_emoji_is_icon",
            false, listOf("is_icon"), listOf("ASC")))
        val _infoStickerPackExportedEmoji: TableInfo = TableInfo("sticker_pack_exported_emoji",
            _columnsStickerPackExportedEmoji, _foreignKeysStickerPackExportedEmoji,
            _indicesStickerPackExportedEmoji)
        val _existingStickerPackExportedEmoji: TableInfo = read(connection,
            "sticker_pack_exported_emoji")
        if (!_infoStickerPackExportedEmoji.equals(_existingStickerPackExportedEmoji)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sticker_pack_exported_emoji(com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom).
              | Expected:
              |${_infoStickerPackExportedEmoji}
              | Found:
              |${_existingStickerPackExportedEmoji}
              """.trimMargin())
        }
        // emoji_sort validation covers the table that has the widest index in the schema.
        val _columnsEmojiSort: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEmojiSort.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmojiSort.put("emoji_id", TableInfo.Column("emoji_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmojiSort.put("locale", TableInfo.Column("locale", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmojiSort.put("face_id_myself", TableInfo.Column("face_id_myself", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmojiSort.put("face_id_friend", TableInfo.Column("face_id_friend", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmojiSort.put("category_id", TableInfo.Column("category_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmojiSort.put("order", TableInfo.Column("order", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmojiSort.put("is_invisible", TableInfo.Column("is_invisible", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEmojiSort: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEmojiSort: MutableSet<TableInfo.Index> = mutableSetOf()
        // The five columns and five orders must keep the exact order of the CREATE INDEX, since
        // column order is part of an index's definition.
        _indicesEmojiSort.add(TableInfo.Index("index_emoji_sort_select_1", false,
            listOf("locale", "face_id_myself", "face_id_friend", "category_id", "is_invisible"),
            listOf("ASC", "ASC", "ASC", "ASC", "ASC")))
        _indicesEmojiSort.add(TableInfo.Index("index_emoji_sort_emoji_id", false,
            listOf("emoji_id"), listOf("ASC")))
        _indicesEmojiSort.add(TableInfo.Index("index_emoji_sort_locale", false, listOf("locale"),
            listOf("ASC")))
        _indicesEmojiSort.add(TableInfo.Index("index_emoji_sort_category_id", false,
            listOf("category_id"), listOf("ASC")))
        _indicesEmojiSort.add(TableInfo.Index("index_emoji_sort_order", false, listOf("order"),
            listOf("ASC")))
        val _infoEmojiSort: TableInfo = TableInfo("emoji_sort", _columnsEmojiSort,
            _foreignKeysEmojiSort, _indicesEmojiSort)
        val _existingEmojiSort: TableInfo = read(connection, "emoji_sort")
        if (!_infoEmojiSort.equals(_existingEmojiSort)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |emoji_sort(com.velralia.core.data.room.entity.EmojiSortRoom).
              | Expected:
              |${_infoEmojiSort}
              | Found:
              |${_existingEmojiSort}
              """.trimMargin())
        }
        // story has two required columns and no indices, so this comparison covers only columns
        // and the key.
        val _columnsStory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStory.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStory.put("emotion", TableInfo.Column("emotion", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStory: TableInfo = TableInfo("story", _columnsStory, _foreignKeysStory,
            _indicesStory)
        val _existingStory: TableInfo = read(connection, "story")
        if (!_infoStory.equals(_existingStory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |story(com.velralia.core.data.room.entity.StoryRoom).
              | Expected:
              |${_infoStory}
              | Found:
              |${_existingStory}
              """.trimMargin())
        }
        // The last table checked is sticker_pack_external; reaching the return below means all
        // sixteen tables matched.
        val _columnsStickerPackExternal: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStickerPackExternal.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExternal.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExternal.put("locale", TableInfo.Column("locale", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExternal.put("style", TableInfo.Column("style", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExternal.put("is_premium", TableInfo.Column("is_premium", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExternal.put("created_at", TableInfo.Column("created_at", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStickerPackExternal.put("stickers", TableInfo.Column("stickers", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStickerPackExternal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStickerPackExternal: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesStickerPackExternal.add(TableInfo.Index("index_sticker_pack_external_style", false,
            listOf("style"), listOf("ASC")))
        _indicesStickerPackExternal.add(TableInfo.Index("index_sticker_pack_external_created_at",
            false, listOf("created_at"), listOf("ASC")))
        val _infoStickerPackExternal: TableInfo = TableInfo("sticker_pack_external",
            _columnsStickerPackExternal, _foreignKeysStickerPackExternal,
            _indicesStickerPackExternal)
        val _existingStickerPackExternal: TableInfo = read(connection, "sticker_pack_external")
        if (!_infoStickerPackExternal.equals(_existingStickerPackExternal)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sticker_pack_external(com.velralia.core.data.room.entity.StickerPackExternalRoom).
              | Expected:
              |${_infoStickerPackExternal}
              | Found:
              |${_existingStickerPackExternal}
              """.trimMargin())
        }
        // Success carries a null message. It is reached only after every earlier check has passed.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // A new delegate is built on each call, and all its state lives in the connection it is
    // handed.
    return _openDelegate
  }

  /**
   * Registers each table whose writes should notify observers. The shadow table map and the view
   * map are empty, and createAllTables makes no views or FTS tables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // This list repeats the sixteen names from createAllTables. A table left out here would still
    // work, but observers would not be notified when it changes.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "face", "category", "emoji",
        "keyvalue", "shared_item", "local_sticker", "emoji_suggestions", "contact", "contact_face",
        "sticker_pack_suggestion", "sticker_pack_local", "sticker_pack_exported",
        "sticker_pack_exported_emoji", "emoji_sort", "story", "sticker_pack_external")
  }

  /**
   * Deletes every row from the sixteen tables but keeps the tables, indices and room_master_table
   * row. true tells performClear that the schema has foreign keys, which emoji_suggestions and
   * contact_face do.
   */
  public override fun clearAllTables() {
    super.performClear(true, "face", "category", "emoji", "keyvalue", "shared_item",
        "local_sticker", "emoji_suggestions", "contact", "contact_face", "sticker_pack_suggestion",
        "sticker_pack_local", "sticker_pack_exported", "sticker_pack_exported_emoji", "emoji_sort",
        "story", "sticker_pack_external")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports as required. Room
   * checks this map against the converters supplied when the database is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Each of the seventeen DAO interfaces gets one entry, including ContactWithFaceDao and
    // CommonDao, which have no table named after them. An empty list for a DAO is a valid value.
    _typeConvertersMap.put(CommonDao::class, CommonDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(KeyValueDao::class, KeyValueDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FaceDao::class, FaceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CategoryDao::class, CategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StoryDao::class, StoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EmojiDao::class, EmojiDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SharedItemDao::class, SharedItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LocalStickerDao::class, LocalStickerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EmojiSuggestionsDao::class,
        EmojiSuggestionsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ContactDao::class, ContactDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ContactFaceDao::class, ContactFaceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ContactWithFaceDao::class,
        ContactWithFaceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StickerPackSuggestionDao::class,
        StickerPackSuggestionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StickerPackLocalDao::class,
        StickerPackLocalDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StickerPackExportedDao::class,
        StickerPackExportedDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StickerPackExportedEmojiDao::class,
        StickerPackExportedEmojiDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StickerPackExternalDao::class,
        StickerPackExternalDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no automatic migration spec classes need to be supplied for this
   * database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class adds no automatic migration steps. Any move to version 55
   * relies on whatever migrations or fallback the builder is given.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Reading .value builds CommonDao_Impl on first access and returns the same object on every
   * later read.
   */
  public override val commonDao: CommonDao
      get() = _commonDao.value

  /**
   * The public name keyValDao reads the _keyValueDao field.
   */
  public override val keyValDao: KeyValueDao
      get() = _keyValueDao.value

  public override val faceDao: FaceDao
      get() = _faceDao.value

  public override val categoryDao: CategoryDao
      get() = _categoryDao.value

  public override val storyDao: StoryDao
      get() = _storyDao.value

  public override val emojiDao: EmojiDao
      get() = _emojiDao.value

  public override val sharedItemDao: SharedItemDao
      get() = _sharedItemDao.value

  public override val localStickerDao: LocalStickerDao
      get() = _localStickerDao.value

  public override val emojiSuggestionsDao: EmojiSuggestionsDao
      get() = _emojiSuggestionsDao.value

  public override val contactDao: ContactDao
      get() = _contactDao.value

  public override val contactFaceDao: ContactFaceDao
      get() = _contactFaceDao.value

  public override val contactWithFaceDao: ContactWithFaceDao
      get() = _contactWithFaceDao.value

  public override val stickerPackSuggestionDao: StickerPackSuggestionDao
      get() = _stickerPackSuggestionDao.value

  public override val stickerPackLocalDao: StickerPackLocalDao
      get() = _stickerPackLocalDao.value

  public override val stickerPackExportedDao: StickerPackExportedDao
      get() = _stickerPackExportedDao.value

  public override val stickerPackExportedEmojiDao: StickerPackExportedEmojiDao
      get() = _stickerPackExportedEmojiDao.value

  /**
   * Same pattern as the other DAO getters. This is the last of the seventeen, each backed by its
   * own lazy field above.
   */
  public override val stickerPackExternalDao: StickerPackExternalDao
      get() = _stickerPackExternalDao.value
}
