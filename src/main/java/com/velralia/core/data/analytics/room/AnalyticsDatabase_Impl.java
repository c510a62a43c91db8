/*
 * Opens the SQLite store behind three analytics tables through Room and checks its schema.
 * createOpenHelper builds a RoomOpenHelper delegate that creates, drops and validates the tables,
 * and hands it to the helper factory from the configuration. The delegate's onOpen stores the
 * opened database and starts invalidation tracking before any user callbacks run. The three DAO
 * getters each build their DAO lazily, at most once per database instance, passing this object to
 * it. clearAllTables empties the three tables in one transaction, then checkpoints the write-ahead
 * log and vacuums when no transaction is still open.
 */
package com.velralia.core.data.analytics.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.velralia.core.data.analytics.room.dao.AnalyticsClientFingerprintDao;
import com.velralia.core.data.analytics.room.dao.AnalyticsClientFingerprintDao_Impl;
import com.velralia.core.data.analytics.room.dao.AnalyticsCtrEventDao;
import com.velralia.core.data.analytics.room.dao.AnalyticsCtrEventDao_Impl;
import com.velralia.core.data.analytics.room.dao.AnalyticsKeyboardEventDao;
import com.velralia.core.data.analytics.room.dao.AnalyticsKeyboardEventDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class AnalyticsDatabase_Impl extends AnalyticsDatabase {
  /**
   * Cached DAO; volatile so that the unlocked null check in its getter sees a fully constructed
   * instance published by another thread.
   */
  private volatile AnalyticsClientFingerprintDao _analyticsClientFingerprintDao;

  private volatile AnalyticsKeyboardEventDao _analyticsKeyboardEventDao;

  private volatile AnalyticsCtrEventDao _analyticsCtrEventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 4 is the schema version RoomOpenHelper compares with the version stored in
    // the file to choose create, migrate or, as the configuration allows, drop and recreate. The
    // first trailing string is the identity hash checked against room_master_table on every open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs for a new file, or after dropAllTables on a destructive migration; the nullable
        // columns here (the two with amplitude_ prefixes and onesignal_id) must match the false
        // flags in validateMigration or its equality check fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_client_fingerprint` (`id` TEXT NOT NULL, `is_active` INTEGER NOT NULL, `platform` TEXT NOT NULL, `device_family` TEXT NOT NULL, `screen_size` TEXT NOT NULL, `os_version` TEXT NOT NULL, `app_version` TEXT NOT NULL, `amplitude_user_id` TEXT, `amplitude_device_id` TEXT, `locale_languages` TEXT NOT NULL, `app_language` TEXT NOT NULL, `keyboard_languages` TEXT NOT NULL, `onesignal_id` TEXT, PRIMARY KEY(`id`))");
        // validateMigration expects this exact index name, non-unique, on the single column
        // is_active.
        _db.execSQL("CREATE  INDEX `index_analytics_client_fingerprint_is_active` ON `analytics_client_fingerprint` (`is_active`)");
        // AUTOINCREMENT makes SQLite track the largest id ever issued, so ids of deleted rows are
        // never handed out again, even after clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_keyboard_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fingerprint_id` TEXT NOT NULL, `symbols_count` INTEGER NOT NULL, `words_count` INTEGER NOT NULL, `deleted_symbols_count` INTEGER NOT NULL, `selected_predictions_count` INTEGER NOT NULL, `length_of_prediction_diff` INTEGER NOT NULL, `length_of_prediction_source` INTEGER NOT NULL, `autocorrections_count` INTEGER NOT NULL, `failed_autocorrections_count` INTEGER NOT NULL, `canceled_autocorrections_count` INTEGER NOT NULL, `number_of_sessions` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_analytics_keyboard_event_fingerprint_id` ON `analytics_keyboard_event` (`fingerprint_id`)");
        // Three columns here are nullable (friend_face_id and source) apart from the key rules;
        // every other column rejects NULL on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_ctr_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fingerprint_id` TEXT NOT NULL, `localtime` TEXT NOT NULL, `language` TEXT NOT NULL, `name` TEXT NOT NULL, `is_friendmoji` INTEGER NOT NULL, `face_id` TEXT NOT NULL, `friend_face_id` TEXT, `position` INTEGER NOT NULL, `is_big` INTEGER NOT NULL, `context` TEXT NOT NULL, `source` TEXT, `type` TEXT NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_analytics_ctr_event_fingerprint_id` ON `analytics_ctr_event` (`fingerprint_id`)");
        // RoomOpenHelper reads identity_hash on each open and throws if it differs from the hash
        // passed to its constructor, so the literal written below must stay equal to that
        // argument.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fc7b7bfc71903211c22317bd90f4b5fa\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; room_master_table survives and is overwritten by the
        // INSERT OR REPLACE in createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `analytics_client_fingerprint`");
        _db.execSQL("DROP TABLE IF EXISTS `analytics_keyboard_event`");
        _db.execSQL("DROP TABLE IF EXISTS `analytics_ctr_event`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the database builder and is null when none were
        // added; RoomOpenHelper calls this after createAllTables, so callbacks see the finished
        // schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored first because invalidation tracking prepares its state on this
        // connection, and user onOpen callbacks may already query through this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file after migrations; any difference in column set, type, nullability, primary
        // key position or indexes throws. The last int of each Column is the 1-based position in
        // the primary key, 0 meaning not in the key, so here only id carries 1.
        final HashMap<String, TableInfo.Column> _columnsAnalyticsClientFingerprint = new HashMap<String, TableInfo.Column>(13);
        _columnsAnalyticsClientFingerprint.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsAnalyticsClientFingerprint.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0));
        _columnsAnalyticsClientFingerprint.put("platform", new TableInfo.Column("platform", "TEXT", true, 0));
        _columnsAnalyticsClientFingerprint.put("device_family", new TableInfo.Column("device_family", "TEXT", true, 0));
        _columnsAnalyticsClientFingerprint.put("screen_size", new TableInfo.Column("screen_size", "TEXT", true, 0));
        _columnsAnalyticsClientFingerprint.put("os_version", new TableInfo.Column("os_version", "TEXT", true, 0));
        _columnsAnalyticsClientFingerprint.put("app_version", new TableInfo.Column("app_version", "TEXT", true, 0));
        _columnsAnalyticsClientFingerprint.put("amplitude_user_id", new TableInfo.Column("amplitude_user_id", "TEXT", false, 0));
        _columnsAnalyticsClientFingerprint.put("amplitude_device_id", new TableInfo.Column("amplitude_device_id", "TEXT", false, 0));
        _columnsAnalyticsClientFingerprint.put("locale_languages", new TableInfo.Column("locale_languages", "TEXT", true, 0));
        _columnsAnalyticsClientFingerprint.put("app_language", new TableInfo.Column("app_language", "TEXT", true, 0));
        _columnsAnalyticsClientFingerprint.put("keyboard_languages", new TableInfo.Column("keyboard_languages", "TEXT", true, 0));
        _columnsAnalyticsClientFingerprint.put("onesignal_id", new TableInfo.Column("onesignal_id", "TEXT", false, 0));
        // An empty set means the table declares no foreign keys; a migration that added one would
        // make the equality check fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalyticsClientFingerprint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnalyticsClientFingerprint = new HashSet<TableInfo.Index>(1);
        _indicesAnalyticsClientFingerprint.add(new TableInfo.Index("index_analytics_client_fingerprint_is_active", false, Arrays.asList("is_active")));
        final TableInfo _infoAnalyticsClientFingerprint = new TableInfo("analytics_client_fingerprint", _columnsAnalyticsClientFingerprint, _foreignKeysAnalyticsClientFingerprint, _indicesAnalyticsClientFingerprint);
        final TableInfo _existingAnalyticsClientFingerprint = TableInfo.read(_db, "analytics_client_fingerprint");
        // The message prints both shapes so a failing migration shows exactly which column or
        // index differs.
        if (! _infoAnalyticsClientFingerprint.equals(_existingAnalyticsClientFingerprint)) {
          throw new IllegalStateException("Migration didn't properly handle analytics_client_fingerprint(com.velralia.core.data.analytics.room.entity.AnalyticsClientFingerprintRoom).\n"
                  + " Expected:\n" + _infoAnalyticsClientFingerprint + "\n"
                  + " Found:\n" + _existingAnalyticsClientFingerprint);
        }
        // Same check for the keyboard event table: 12 columns, all non-null, with id as the single
        // key column.
        final HashMap<String, TableInfo.Column> _columnsAnalyticsKeyboardEvent = new HashMap<String, TableInfo.Column>(12);
        _columnsAnalyticsKeyboardEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAnalyticsKeyboardEvent.put("fingerprint_id", new TableInfo.Column("fingerprint_id", "TEXT", true, 0));
        _columnsAnalyticsKeyboardEvent.put("symbols_count", new TableInfo.Column("symbols_count", "INTEGER", true, 0));
        _columnsAnalyticsKeyboardEvent.put("words_count", new TableInfo.Column("words_count", "INTEGER", true, 0));
        _columnsAnalyticsKeyboardEvent.put("deleted_symbols_count", new TableInfo.Column("deleted_symbols_count", "INTEGER", true, 0));
        _columnsAnalyticsKeyboardEvent.put("selected_predictions_count", new TableInfo.Column("selected_predictions_count", "INTEGER", true, 0));
        _columnsAnalyticsKeyboardEvent.put("length_of_prediction_diff", new TableInfo.Column("length_of_prediction_diff", "INTEGER", true, 0));
        _columnsAnalyticsKeyboardEvent.put("length_of_prediction_source", new TableInfo.Column("length_of_prediction_source", "INTEGER", true, 0));
        _columnsAnalyticsKeyboardEvent.put("autocorrections_count", new TableInfo.Column("autocorrections_count", "INTEGER", true, 0));
        _columnsAnalyticsKeyboardEvent.put("failed_autocorrections_count", new TableInfo.Column("failed_autocorrections_count", "INTEGER", true, 0));
        _columnsAnalyticsKeyboardEvent.put("canceled_autocorrections_count", new TableInfo.Column("canceled_autocorrections_count", "INTEGER", true, 0));
        _columnsAnalyticsKeyboardEvent.put("number_of_sessions", new TableInfo.Column("number_of_sessions", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalyticsKeyboardEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnalyticsKeyboardEvent = new HashSet<TableInfo.Index>(1);
        // Matches the index createAllTables builds on fingerprint_id; renaming either side alone
        // breaks validation.
        _indicesAnalyticsKeyboardEvent.add(new TableInfo.Index("index_analytics_keyboard_event_fingerprint_id", false, Arrays.asList("fingerprint_id")));
        final TableInfo _infoAnalyticsKeyboardEvent = new TableInfo("analytics_keyboard_event", _columnsAnalyticsKeyboardEvent, _foreignKeysAnalyticsKeyboardEvent, _indicesAnalyticsKeyboardEvent);
        final TableInfo _existingAnalyticsKeyboardEvent = TableInfo.read(_db, "analytics_keyboard_event");
        if (! _infoAnalyticsKeyboardEvent.equals(_existingAnalyticsKeyboardEvent)) {
          throw new IllegalStateException("Migration didn't properly handle analytics_keyboard_event(com.velralia.core.data.analytics.room.entity.AnalyticsKeyboardEventRoom).\n"
                  + " Expected:\n" + _infoAnalyticsKeyboardEvent + "\n"
                  + " Found:\n" + _existingAnalyticsKeyboardEvent);
        }
        // Same check for the click event table; friend_face_id and source are the only columns
        // expected nullable.
        final HashMap<String, TableInfo.Column> _columnsAnalyticsCtrEvent = new HashMap<String, TableInfo.Column>(13);
        _columnsAnalyticsCtrEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAnalyticsCtrEvent.put("fingerprint_id", new TableInfo.Column("fingerprint_id", "TEXT", true, 0));
        _columnsAnalyticsCtrEvent.put("localtime", new TableInfo.Column("localtime", "TEXT", true, 0));
        _columnsAnalyticsCtrEvent.put("language", new TableInfo.Column("language", "TEXT", true, 0));
        _columnsAnalyticsCtrEvent.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsAnalyticsCtrEvent.put("is_friendmoji", new TableInfo.Column("is_friendmoji", "INTEGER", true, 0));
        _columnsAnalyticsCtrEvent.put("face_id", new TableInfo.Column("face_id", "TEXT", true, 0));
        _columnsAnalyticsCtrEvent.put("friend_face_id", new TableInfo.Column("friend_face_id", "TEXT", false, 0));
        _columnsAnalyticsCtrEvent.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsAnalyticsCtrEvent.put("is_big", new TableInfo.Column("is_big", "INTEGER", true, 0));
        _columnsAnalyticsCtrEvent.put("context", new TableInfo.Column("context", "TEXT", true, 0));
        _columnsAnalyticsCtrEvent.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsAnalyticsCtrEvent.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalyticsCtrEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnalyticsCtrEvent = new HashSet<TableInfo.Index>(1);
        _indicesAnalyticsCtrEvent.add(new TableInfo.Index("index_analytics_ctr_event_fingerprint_id", false, Arrays.asList("fingerprint_id")));
        final TableInfo _infoAnalyticsCtrEvent = new TableInfo("analytics_ctr_event", _columnsAnalyticsCtrEvent, _foreignKeysAnalyticsCtrEvent, _indicesAnalyticsCtrEvent);
        final TableInfo _existingAnalyticsCtrEvent = TableInfo.read(_db, "analytics_ctr_event");
        if (! _infoAnalyticsCtrEvent.equals(_existingAnalyticsCtrEvent)) {
          throw new IllegalStateException("Migration didn't properly handle analytics_ctr_event(com.velralia.core.data.analytics.room.entity.AnalyticsCtrEventRoom).\n"
                  + " Expected:\n" + _infoAnalyticsCtrEvent + "\n"
                  + " Found:\n" + _existingAnalyticsCtrEvent);
        }
      }
    }, "fc7b7bfc71903211c22317bd90f4b5fa", "680d7f649f29a345699641c664ed479a");
    // Only the file name and callback are set here; every other open behavior comes from the
    // factory the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers can watch only the tables named here; a write touching any of them marks queries
    // over that table as invalidated.
    return new InvalidationTracker(this, "analytics_client_fingerprint","analytics_keyboard_event","analytics_ctr_event");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the deletes, checkpoint and VACUUM all block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `analytics_client_fingerprint`");
      _db.execSQL("DELETE FROM `analytics_keyboard_event`");
      _db.execSQL("DELETE FROM `analytics_ctr_event`");
      super.setTransactionSuccessful();
    } finally {
      // Without setTransactionSuccessful having run, this rolls the deletes back instead of
      // committing.
      super.endTransaction();
      // A full checkpoint copies pages from the write-ahead log into the main file before VACUUM;
      // the cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when a caller's outer transaction is still open
      // it is skipped and the file keeps its size.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AnalyticsClientFingerprintDao getAnalyticsClientFingerprintDao() {
    // Double-checked locking: after first creation the volatile read returns without locking; the
    // second check under synchronized(this) keeps two racing threads from each building a DAO.
    if (_analyticsClientFingerprintDao != null) {
      return _analyticsClientFingerprintDao;
    } else {
      synchronized(this) {
        if(_analyticsClientFingerprintDao == null) {
          _analyticsClientFingerprintDao = new AnalyticsClientFingerprintDao_Impl(this);
        }
        return _analyticsClientFingerprintDao;
      }
    }
  }

  @Override
  public AnalyticsKeyboardEventDao getAnalyticsKeyboardEventDao() {
    // Same lazy, locked creation as the fingerprint DAO, sharing the same lock on this database.
    if (_analyticsKeyboardEventDao != null) {
      return _analyticsKeyboardEventDao;
    } else {
      synchronized(this) {
        if(_analyticsKeyboardEventDao == null) {
          _analyticsKeyboardEventDao = new AnalyticsKeyboardEventDao_Impl(this);
        }
        return _analyticsKeyboardEventDao;
      }
    }
  }

  @Override
  public AnalyticsCtrEventDao getAnalyticsCtrEventDao() {
    // Same pattern again; all three getters lock on this instance, so first calls to different
    // getters briefly wait on each other.
    if (_analyticsCtrEventDao != null) {
      return _analyticsCtrEventDao;
    } else {
      synchronized(this) {
        if(_analyticsCtrEventDao == null) {
          _analyticsCtrEventDao = new AnalyticsCtrEventDao_Impl(this);
        }
        return _analyticsCtrEventDao;
      }
    }
  }
}
