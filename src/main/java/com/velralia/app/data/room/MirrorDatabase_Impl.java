/*
 * Builds and runs the app's SQLite schema through Room. createOpenHelper wires a delegate that
 * creates eight tables with their indexes and foreign keys at schema version 9, enables foreign
 * keys and change tracking on each open, and checks after a migration that every table matches the
 * expected layout. createInvalidationTracker registers the same eight tables for change
 * notification, and clearAllTables empties them all in one transaction. The getters hand out one
 * lazily built DAO per type, each bound to this database, using double-checked locking on volatile
 * fields.
 */
package com.velralia.app.data.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.velralia.app.data.room.dao.FaceDao;
import com.velralia.app.data.room.dao.FaceDao_Impl;
import com.velralia.app.data.room.dao.HashtagDao;
import com.velralia.app.data.room.dao.HashtagDao_Impl;
import com.velralia.app.data.room.dao.KeyValueDao;
import com.velralia.app.data.room.dao.KeyValueDao_Impl;
import com.velralia.app.data.room.dao.SpecialStickerTextDao;
import com.velralia.app.data.room.dao.SpecialStickerTextDao_Impl;
import com.velralia.app.data.room.dao.StickerDao;
import com.velralia.app.data.room.dao.StickerDao_Impl;
import com.velralia.app.data.room.dao.StickerPendingSharedAtDao;
import com.velralia.app.data.room.dao.StickerPendingSharedAtDao_Impl;
import com.velralia.app.data.room.dao.StickerToSuggestionDao;
import com.velralia.app.data.room.dao.StickerToSuggestionDao_Impl;
import com.velralia.app.data.room.dao.SuggestionDao;
import com.velralia.app.data.room.dao.SuggestionDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Implements MirrorDatabase's DAO getters and its open-helper and invalidation-tracker factories;
 * the unchecked-warning suppression applies to the whole class.
 */
@SuppressWarnings("unchecked")
public class MirrorDatabase_Impl extends MirrorDatabase {
  /**
   * Each DAO field starts null and is set at most once by its getter while holding the lock on
   * this; volatile makes an instance written inside the synchronized block visible to the unlocked
   * first read in other threads.
   */
  private volatile FaceDao _faceDao;

  private volatile HashtagDao _hashtagDao;

  private volatile StickerDao _stickerDao;

  private volatile StickerToSuggestionDao _stickerToSuggestionDao;

  private volatile StickerPendingSharedAtDao _stickerPendingSharedAtDao;

  private volatile SuggestionDao _suggestionDao;

  private volatile SpecialStickerTextDao _specialStickerTextDao;

  private volatile KeyValueDao _keyValueDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares the identity hash stored in the database with the first string passed at the
    // end of this call, and runs migrations when the stored version differs from 9; the hash that
    // createAllTables writes must stay equal to that first argument or opening the database fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `face` (`id` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `version` TEXT NOT NULL, `order` INTEGER NOT NULL, `is_face_myself` INTEGER NOT NULL, `is_face_friend` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_face_order` ON `face` (`order`)");
        _db.execSQL("CREATE  INDEX `index_face_is_face_myself` ON `face` (`is_face_myself`)");
        _db.execSQL("CREATE  INDEX `index_face_is_face_friend` ON `face` (`is_face_friend`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hashtag` (`id` TEXT NOT NULL, `locale` TEXT NOT NULL, `name` TEXT NOT NULL, `color` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_hashtag_locale` ON `hashtag` (`locale`)");
        _db.execSQL("CREATE  INDEX `index_hashtag_order` ON `hashtag` (`order`)");
        // Only shared_at, language, dyn_set and dyn may be null in this table; validateMigration
        // marks exactly these four with a not-null flag of false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker` (`id` TEXT NOT NULL, `emotion` TEXT NOT NULL, `order` INTEGER NOT NULL, `shared_at` INTEGER, `language` TEXT, `dyn_set` TEXT, `dyn` TEXT, `is_friendmoji` INTEGER NOT NULL, `is_irrelevant` INTEGER NOT NULL, `is_visible` INTEGER NOT NULL, `is_animated` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_sticker_emotion` ON `sticker` (`emotion`)");
        _db.execSQL("CREATE  INDEX `index_sticker_order` ON `sticker` (`order`)");
        _db.execSQL("CREATE  INDEX `index_sticker_shared_at` ON `sticker` (`shared_at`)");
        _db.execSQL("CREATE  INDEX `index_sticker_dyn_set` ON `sticker` (`dyn_set`)");
        _db.execSQL("CREATE  INDEX `index_sticker_is_friendmoji` ON `sticker` (`is_friendmoji`)");
        _db.execSQL("CREATE  INDEX `index_sticker_is_irrelevant` ON `sticker` (`is_irrelevant`)");
        _db.execSQL("CREATE  INDEX `index_sticker_is_visible` ON `sticker` (`is_visible`)");
        _db.execSQL("CREATE  INDEX `index_sticker_is_animated` ON `sticker` (`is_animated`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `suggestion` (`id` TEXT NOT NULL, `locale` TEXT NOT NULL, `name` TEXT NOT NULL, `color` INTEGER NOT NULL, `is_hidden` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_suggestion_locale` ON `suggestion` (`locale`)");
        _db.execSQL("CREATE  INDEX `index_suggestion_is_hidden` ON `suggestion` (`is_hidden`)");
        // The composite key makes each sticker and suggestion pair unique; ON DELETE CASCADE
        // removes a pair when either its sticker or its suggestion row is deleted, which only
        // takes effect because onOpen turns foreign keys on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_to_suggestion` (`sticker_id` TEXT NOT NULL, `suggestion_id` TEXT NOT NULL, PRIMARY KEY(`sticker_id`, `suggestion_id`), FOREIGN KEY(`sticker_id`) REFERENCES `sticker`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`suggestion_id`) REFERENCES `suggestion`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_sticker_to_suggestion_sticker_id` ON `sticker_to_suggestion` (`sticker_id`)");
        _db.execSQL("CREATE  INDEX `index_sticker_to_suggestion_suggestion_id` ON `sticker_to_suggestion` (`suggestion_id`)");
        // Holds at most one pending time per sticker, keyed by sticker_id; with NO ACTION,
        // deleting a sticker that still has a row here fails the foreign-key check instead of
        // cascading.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sticker_pending_shared_at` (`sticker_id` TEXT NOT NULL, `shared_at` INTEGER NOT NULL, PRIMARY KEY(`sticker_id`), FOREIGN KEY(`sticker_id`) REFERENCES `sticker`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `special_sticker_text` (`special_text` TEXT NOT NULL, `sticker_emotion_1` TEXT NOT NULL, `sticker_emotion_2` TEXT, PRIMARY KEY(`special_text`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `keyvalue` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
        // room_master_table keeps a single row with id 42 holding the schema identity hash; INSERT
        // OR REPLACE overwrites that row whenever the tables are created again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"652b6ba555e4d055afc9d48ac24e2217\")");
      }

      // Dropping a table also drops its indexes in SQLite, so no DROP INDEX statements are needed;
      // room_master_table is left in place and rewritten by createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `face`");
        _db.execSQL("DROP TABLE IF EXISTS `hashtag`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker`");
        _db.execSQL("DROP TABLE IF EXISTS `suggestion`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker_to_suggestion`");
        _db.execSQL("DROP TABLE IF EXISTS `sticker_pending_shared_at`");
        _db.execSQL("DROP TABLE IF EXISTS `special_sticker_text`");
        _db.execSQL("DROP TABLE IF EXISTS `keyvalue`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was registered on the database builder; otherwise
        // each one is told about creation in registration order, after all tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection first so that the tracker setup and the callbacks below can reach
        // it through the database.
        mDatabase = _db;
        // SQLite leaves foreign-key enforcement off for each new connection, so it has to be
        // switched on at every open; without it the CASCADE rules on sticker_to_suggestion and the
        // check on sticker_pending_shared_at would not fire.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares change tracking on this connection for the tables listed in
        // createInvalidationTracker, before any callback can start writing.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after migrations: for each table it builds the expected columns, foreign keys and
        // indexes, reads the live layout with TableInfo.read and throws IllegalStateException at
        // the first table that differs, printing both layouts. Column arguments are name, type
        // affinity, not-null flag and primary-key position, where 0 means the column is not part
        // of the key.
        final HashMap<String, TableInfo.Column> _columnsFace = new HashMap<String, TableInfo.Column>(6);
        // Position 1 marks id as the only primary-key column of face.
        _columnsFace.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsFace.put("icon_url", new TableInfo.Column("icon_url", "TEXT", true, 0));
        _columnsFace.put("version", new TableInfo.Column("version", "TEXT", true, 0));
        _columnsFace.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsFace.put("is_face_myself", new TableInfo.Column("is_face_myself", "INTEGER", true, 0));
        _columnsFace.put("is_face_friend", new TableInfo.Column("is_face_friend", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFace = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFace = new HashSet<TableInfo.Index>(3);
        _indicesFace.add(new TableInfo.Index("index_face_order", false, Arrays.asList("order")));
        _indicesFace.add(new TableInfo.Index("index_face_is_face_myself", false, Arrays.asList("is_face_myself")));
        _indicesFace.add(new TableInfo.Index("index_face_is_face_friend", false, Arrays.asList("is_face_friend")));
        final TableInfo _infoFace = new TableInfo("face", _columnsFace, _foreignKeysFace, _indicesFace);
        final TableInfo _existingFace = TableInfo.read(_db, "face");
        if (!_infoFace.equals(_existingFace)) {
          throw new IllegalStateException("Migration didn't properly handle face(com.velralia.app.data.room.entity.FaceRoom).\n"
                  + " Expected:\n" + _infoFace + "\n"
                  + " Found:\n" + _existingFace);
        }
        final HashMap<String, TableInfo.Column> _columnsHashtag = new HashMap<String, TableInfo.Column>(5);
        _columnsHashtag.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsHashtag.put("locale", new TableInfo.Column("locale", "TEXT", true, 0));
        _columnsHashtag.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsHashtag.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        _columnsHashtag.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHashtag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHashtag = new HashSet<TableInfo.Index>(2);
        _indicesHashtag.add(new TableInfo.Index("index_hashtag_locale", false, Arrays.asList("locale")));
        _indicesHashtag.add(new TableInfo.Index("index_hashtag_order", false, Arrays.asList("order")));
        final TableInfo _infoHashtag = new TableInfo("hashtag", _columnsHashtag, _foreignKeysHashtag, _indicesHashtag);
        final TableInfo _existingHashtag = TableInfo.read(_db, "hashtag");
        if (!_infoHashtag.equals(_existingHashtag)) {
          throw new IllegalStateException("Migration didn't properly handle hashtag(com.velralia.app.data.room.entity.HashtagRoom).\n"
                  + " Expected:\n" + _infoHashtag + "\n"
                  + " Found:\n" + _existingHashtag);
        }
        final HashMap<String, TableInfo.Column> _columnsSticker = new HashMap<String, TableInfo.Column>(11);
        _columnsSticker.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSticker.put("emotion", new TableInfo.Column("emotion", "TEXT", true, 0));
        _columnsSticker.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        // shared_at is nullable here (false), while the column of the same name in
        // sticker_pending_shared_at is NOT NULL (true); a migration that changes either one must
        // keep this difference.
        _columnsSticker.put("shared_at", new TableInfo.Column("shared_at", "INTEGER", false, 0));
        _columnsSticker.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        _columnsSticker.put("dyn_set", new TableInfo.Column("dyn_set", "TEXT", false, 0));
        _columnsSticker.put("dyn", new TableInfo.Column("dyn", "TEXT", false, 0));
        _columnsSticker.put("is_friendmoji", new TableInfo.Column("is_friendmoji", "INTEGER", true, 0));
        _columnsSticker.put("is_irrelevant", new TableInfo.Column("is_irrelevant", "INTEGER", true, 0));
        _columnsSticker.put("is_visible", new TableInfo.Column("is_visible", "INTEGER", true, 0));
        _columnsSticker.put("is_animated", new TableInfo.Column("is_animated", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSticker = new HashSet<TableInfo.ForeignKey>(0);
        // The expected set lists the same eight non-unique, single-column indexes that
        // createAllTables creates for sticker, so renaming one there without changing it here
        // fails validation.
        final HashSet<TableInfo.Index> _indicesSticker = new HashSet<TableInfo.Index>(8);
        _indicesSticker.add(new TableInfo.Index("index_sticker_emotion", false, Arrays.asList("emotion")));
        _indicesSticker.add(new TableInfo.Index("index_sticker_order", false, Arrays.asList("order")));
        _indicesSticker.add(new TableInfo.Index("index_sticker_shared_at", false, Arrays.asList("shared_at")));
        _indicesSticker.add(new TableInfo.Index("index_sticker_dyn_set", false, Arrays.asList("dyn_set")));
        _indicesSticker.add(new TableInfo.Index("index_sticker_is_friendmoji", false, Arrays.asList("is_friendmoji")));
        _indicesSticker.add(new TableInfo.Index("index_sticker_is_irrelevant", false, Arrays.asList("is_irrelevant")));
        _indicesSticker.add(new TableInfo.Index("index_sticker_is_visible", false, Arrays.asList("is_visible")));
        _indicesSticker.add(new TableInfo.Index("index_sticker_is_animated", false, Arrays.asList("is_animated")));
        final TableInfo _infoSticker = new TableInfo("sticker", _columnsSticker, _foreignKeysSticker, _indicesSticker);
        final TableInfo _existingSticker = TableInfo.read(_db, "sticker");
        if (!_infoSticker.equals(_existingSticker)) {
          throw new IllegalStateException("Migration didn't properly handle sticker(com.velralia.app.data.room.entity.StickerRoom).\n"
                  + " Expected:\n" + _infoSticker + "\n"
                  + " Found:\n" + _existingSticker);
        }
        final HashMap<String, TableInfo.Column> _columnsSuggestion = new HashMap<String, TableInfo.Column>(5);
        _columnsSuggestion.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSuggestion.put("locale", new TableInfo.Column("locale", "TEXT", true, 0));
        _columnsSuggestion.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsSuggestion.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        _columnsSuggestion.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSuggestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSuggestion = new HashSet<TableInfo.Index>(2);
        _indicesSuggestion.add(new TableInfo.Index("index_suggestion_locale", false, Arrays.asList("locale")));
        _indicesSuggestion.add(new TableInfo.Index("index_suggestion_is_hidden", false, Arrays.asList("is_hidden")));
        final TableInfo _infoSuggestion = new TableInfo("suggestion", _columnsSuggestion, _foreignKeysSuggestion, _indicesSuggestion);
        final TableInfo _existingSuggestion = TableInfo.read(_db, "suggestion");
        if (!_infoSuggestion.equals(_existingSuggestion)) {
          throw new IllegalStateException("Migration didn't properly handle suggestion(com.velralia.app.data.room.entity.SuggestionRoom).\n"
                  + " Expected:\n" + _infoSuggestion + "\n"
                  + " Found:\n" + _existingSuggestion);
        }
        final HashMap<String, TableInfo.Column> _columnsStickerToSuggestion = new HashMap<String, TableInfo.Column>(2);
        _columnsStickerToSuggestion.put("sticker_id", new TableInfo.Column("sticker_id", "TEXT", true, 1));
        // Positions 1 and 2 describe the composite key in declared order, sticker_id then
        // suggestion_id; swapping them would fail validation even though the columns are the same.
        _columnsStickerToSuggestion.put("suggestion_id", new TableInfo.Column("suggestion_id", "TEXT", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerToSuggestion = new HashSet<TableInfo.ForeignKey>(2);
        // ForeignKey arguments are the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns, so CASCADE here is the delete
        // rule.
        _foreignKeysStickerToSuggestion.add(new TableInfo.ForeignKey("sticker", "CASCADE", "NO ACTION",Arrays.asList("sticker_id"), Arrays.asList("id")));
        _foreignKeysStickerToSuggestion.add(new TableInfo.ForeignKey("suggestion", "CASCADE", "NO ACTION",Arrays.asList("suggestion_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesStickerToSuggestion = new HashSet<TableInfo.Index>(2);
        _indicesStickerToSuggestion.add(new TableInfo.Index("index_sticker_to_suggestion_sticker_id", false, Arrays.asList("sticker_id")));
        _indicesStickerToSuggestion.add(new TableInfo.Index("index_sticker_to_suggestion_suggestion_id", false, Arrays.asList("suggestion_id")));
        final TableInfo _infoStickerToSuggestion = new TableInfo("sticker_to_suggestion", _columnsStickerToSuggestion, _foreignKeysStickerToSuggestion, _indicesStickerToSuggestion);
        final TableInfo _existingStickerToSuggestion = TableInfo.read(_db, "sticker_to_suggestion");
        if (!_infoStickerToSuggestion.equals(_existingStickerToSuggestion)) {
          throw new IllegalStateException("Migration didn't properly handle sticker_to_suggestion(com.velralia.app.data.room.entity.StickerToSuggestionRoom).\n"
                  + " Expected:\n" + _infoStickerToSuggestion + "\n"
                  + " Found:\n" + _existingStickerToSuggestion);
        }
        final HashMap<String, TableInfo.Column> _columnsStickerPendingSharedAt = new HashMap<String, TableInfo.Column>(2);
        _columnsStickerPendingSharedAt.put("sticker_id", new TableInfo.Column("sticker_id", "TEXT", true, 1));
        _columnsStickerPendingSharedAt.put("shared_at", new TableInfo.Column("shared_at", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPendingSharedAt = new HashSet<TableInfo.ForeignKey>(1);
        // Both actions are NO ACTION, matching the CREATE statement for this table.
        _foreignKeysStickerPendingSharedAt.add(new TableInfo.ForeignKey("sticker", "NO ACTION", "NO ACTION",Arrays.asList("sticker_id"), Arrays.asList("id")));
        // The set stays empty because this table defines no index beyond its primary key.
        final HashSet<TableInfo.Index> _indicesStickerPendingSharedAt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerPendingSharedAt = new TableInfo("sticker_pending_shared_at", _columnsStickerPendingSharedAt, _foreignKeysStickerPendingSharedAt, _indicesStickerPendingSharedAt);
        final TableInfo _existingStickerPendingSharedAt = TableInfo.read(_db, "sticker_pending_shared_at");
        if (!_infoStickerPendingSharedAt.equals(_existingStickerPendingSharedAt)) {
          throw new IllegalStateException("Migration didn't properly handle sticker_pending_shared_at(com.velralia.app.data.room.entity.StickerPendingSharedAtRoom).\n"
                  + " Expected:\n" + _infoStickerPendingSharedAt + "\n"
                  + " Found:\n" + _existingStickerPendingSharedAt);
        }
        final HashMap<String, TableInfo.Column> _columnsSpecialStickerText = new HashMap<String, TableInfo.Column>(3);
        _columnsSpecialStickerText.put("special_text", new TableInfo.Column("special_text", "TEXT", true, 1));
        _columnsSpecialStickerText.put("sticker_emotion_1", new TableInfo.Column("sticker_emotion_1", "TEXT", true, 0));
        // sticker_emotion_2 is the only optional column of special_sticker_text.
        _columnsSpecialStickerText.put("sticker_emotion_2", new TableInfo.Column("sticker_emotion_2", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpecialStickerText = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpecialStickerText = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpecialStickerText = new TableInfo("special_sticker_text", _columnsSpecialStickerText, _foreignKeysSpecialStickerText, _indicesSpecialStickerText);
        final TableInfo _existingSpecialStickerText = TableInfo.read(_db, "special_sticker_text");
        if (!_infoSpecialStickerText.equals(_existingSpecialStickerText)) {
          throw new IllegalStateException("Migration didn't properly handle special_sticker_text(com.velralia.app.data.room.entity.SpecialStickerTextRoom).\n"
                  + " Expected:\n" + _infoSpecialStickerText + "\n"
                  + " Found:\n" + _existingSpecialStickerText);
        }
        final HashMap<String, TableInfo.Column> _columnsKeyvalue = new HashMap<String, TableInfo.Column>(2);
        // keyvalue has no foreign keys and no indexes, only the key as primary key and a required
        // value.
        _columnsKeyvalue.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsKeyvalue.put("value", new TableInfo.Column("value", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyvalue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeyvalue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeyvalue = new TableInfo("keyvalue", _columnsKeyvalue, _foreignKeysKeyvalue, _indicesKeyvalue);
        final TableInfo _existingKeyvalue = TableInfo.read(_db, "keyvalue");
        if (!_infoKeyvalue.equals(_existingKeyvalue)) {
          throw new IllegalStateException("Migration didn't properly handle keyvalue(com.velralia.app.data.room.entity.KeyValueRoom).\n"
                  + " Expected:\n" + _infoKeyvalue + "\n"
                  + " Found:\n" + _existingKeyvalue);
        }
      }
    }, "652b6ba555e4d055afc9d48ac24e2217", "b5b4f0b8225895e4cb278354cc53997b");
    // The helper is configured with the caller's context and database name, and with the
    // RoomOpenHelper above as the callback that receives create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration picks the concrete SQLite helper; this method only
    // supplies its configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above; a table left out of this list would not
    // notify observers when its rows change.
    return new InvalidationTracker(this, "face","hashtag","sticker","suggestion","sticker_to_suggestion","sticker_pending_shared_at","special_sticker_text","keyvalue");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below do
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // LOLLIPOP is API level 21; below it the defer_foreign_keys path is not used and enforcement
    // is switched off outright for the duration of the clear.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // Runs before beginTransaction because SQLite ignores a change to foreign_keys while a
        // transaction is open.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Defers foreign-key checks to commit time, so the delete order does not matter: deleting
        // sticker first cascades to sticker_to_suggestion, and rows in sticker_pending_shared_at
        // that still point at deleted stickers are tolerated until that table is emptied a few
        // statements later. SQLite resets this setting when the transaction ends.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `face`");
      _db.execSQL("DELETE FROM `hashtag`");
      _db.execSQL("DELETE FROM `sticker`");
      _db.execSQL("DELETE FROM `suggestion`");
      _db.execSQL("DELETE FROM `sticker_to_suggestion`");
      _db.execSQL("DELETE FROM `sticker_pending_shared_at`");
      _db.execSQL("DELETE FROM `special_sticker_text`");
      _db.execSQL("DELETE FROM `keyvalue`");
      // Marks the transaction for commit; if any DELETE throws, this line is skipped and
      // endTransaction rolls back, leaving every table as it was.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Because it sits in finally, enforcement is restored on older versions even when the
        // deletes failed.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint copies the write-ahead log into the main database file; the returned
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open, for example when clearAllTables was called from inside another transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public KeyValueDao getKeyValDao() {
    // Double-checked locking: once the DAO exists the unlocked read returns it at once, and the
    // second null check inside the lock stops two threads that both saw null from building two
    // instances. The DAO receives this database and is reused for the life of this object.
    if (_keyValueDao != null) {
      return _keyValueDao;
    } else {
      synchronized(this) {
        if(_keyValueDao == null) {
          _keyValueDao = new KeyValueDao_Impl(this);
        }
        return _keyValueDao;
      }
    }
  }

  /**
   * Same lazy, locked construction as getKeyValDao; all eight getters lock on this, so first-time
   * creation of different DAOs is serialized, while later calls take no lock.
   */
  @Override
  public FaceDao getFaceDao() {
    if (_faceDao != null) {
      return _faceDao;
    } else {
      synchronized(this) {
        if(_faceDao == null) {
          _faceDao = new FaceDao_Impl(this);
        }
        return _faceDao;
      }
    }
  }

  @Override
  public HashtagDao getHashtagDao() {
    if (_hashtagDao != null) {
      return _hashtagDao;
    } else {
      synchronized(this) {
        if(_hashtagDao == null) {
          _hashtagDao = new HashtagDao_Impl(this);
        }
        return _hashtagDao;
      }
    }
  }

  @Override
  public StickerDao getStickerDao() {
    if (_stickerDao != null) {
      return _stickerDao;
    } else {
      synchronized(this) {
        if(_stickerDao == null) {
          _stickerDao = new StickerDao_Impl(this);
        }
        return _stickerDao;
      }
    }
  }

  @Override
  public StickerToSuggestionDao getStickerToSuggestionDao() {
    if (_stickerToSuggestionDao != null) {
      return _stickerToSuggestionDao;
    } else {
      synchronized(this) {
        if(_stickerToSuggestionDao == null) {
          _stickerToSuggestionDao = new StickerToSuggestionDao_Impl(this);
        }
        return _stickerToSuggestionDao;
      }
    }
  }

  @Override
  public StickerPendingSharedAtDao getStickerPendingSharedAtDao() {
    if (_stickerPendingSharedAtDao != null) {
      return _stickerPendingSharedAtDao;
    } else {
      synchronized(this) {
        if(_stickerPendingSharedAtDao == null) {
          _stickerPendingSharedAtDao = new StickerPendingSharedAtDao_Impl(this);
        }
        return _stickerPendingSharedAtDao;
      }
    }
  }

  @Override
  public SuggestionDao getSuggestionDao() {
    if (_suggestionDao != null) {
      return _suggestionDao;
    } else {
      synchronized(this) {
        if(_suggestionDao == null) {
          _suggestionDao = new SuggestionDao_Impl(this);
        }
        return _suggestionDao;
      }
    }
  }

  @Override
  public SpecialStickerTextDao getSpecialStickerTextDao() {
    if (_specialStickerTextDao != null) {
      return _specialStickerTextDao;
    } else {
      synchronized(this) {
        if(_specialStickerTextDao == null) {
          _specialStickerTextDao = new SpecialStickerTextDao_Impl(this);
        }
        return _specialStickerTextDao;
      }
    }
  }
}
