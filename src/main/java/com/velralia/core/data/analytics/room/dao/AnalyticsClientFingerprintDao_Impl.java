/*
 * Stores client fingerprint rows in the analytics_client_fingerprint table and tracks which one is
 * active through the is_active column. Writes go through an insertion adapter or two reusable
 * UPDATE statements, each run in its own transaction on the RoomDatabase passed to the
 * constructor. Reads open a cursor and map rows back into AnalyticsClientFingerprintRoom objects.
 * Nothing here stops several rows from being active at once. deactivateFingerprints clears every
 * flag and activateFingerprint sets one, so they must run in that order to leave a single active
 * row, and selectActiveFingerprintId reads only the first match.
 */
package com.velralia.core.data.analytics.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.analytics.room.entity.AnalyticsClientFingerprintRoom;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsClientFingerprintDao_Impl extends AnalyticsClientFingerprintDao {
  // Every insert, update and query runs on this database, and each write method begins and ends
  // its own transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAnalyticsClientFingerprintRoom;

  // A single compiled statement shared across calls: acquire hands it out and release returns it,
  // so every use must release it in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeactivateFingerprints;

  private final SharedSQLiteStatement __preparedStmtOfActivateFingerprint;

  public AnalyticsClientFingerprintDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR IGNORE, a row that breaks a uniqueness constraint, such as a repeated id when
    // id is the key, is skipped without an error. The stored row, including its is_active value,
    // then stays unchanged.
    this.__insertionAdapterOfAnalyticsClientFingerprintRoom = new EntityInsertionAdapter<AnalyticsClientFingerprintRoom>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `analytics_client_fingerprint`(`id`,`is_active`,`platform`,`device_family`,`screen_size`,`os_version`,`app_version`,`amplitude_user_id`,`amplitude_device_id`,`locale_languages`,`app_language`,`keyboard_languages`,`onesignal_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsClientFingerprintRoom value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0, and selectFingerprints
        // turns any nonzero value back into true.
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getPlatform() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPlatform());
        }
        if (value.getDeviceFamily() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceFamily());
        }
        if (value.getScreenSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getScreenSize());
        }
        if (value.getOsVersion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOsVersion());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAppVersion());
        }
        if (value.getAmplitudeUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAmplitudeUserId());
        }
        if (value.getAmplitudeDeviceId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAmplitudeDeviceId());
        }
        if (value.getLocaleLanguages() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocaleLanguages());
        }
        if (value.getAppLanguage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAppLanguage());
        }
        if (value.getKeyboardLanguages() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getKeyboardLanguages());
        }
        if (value.getOnesignalId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOnesignalId());
        }
      }
    };
    this.__preparedStmtOfDeactivateFingerprints = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row's flag is cleared, including rows already at 0.
        final String _query = "UPDATE analytics_client_fingerprint SET is_active = 0";
        return _query;
      }
    };
    this.__preparedStmtOfActivateFingerprint = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows whose id matches are changed; an id that is not in the table updates nothing
        // and raises no error.
        final String _query = "UPDATE analytics_client_fingerprint SET is_active = 1 WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertFingerprint(final AnalyticsClientFingerprintRoom room) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so the
    // exception reaches the caller with nothing written. An ignored conflict does not throw.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyticsClientFingerprintRoom.insert(room);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAndActivateFingerprint(final AnalyticsClientFingerprintRoom room) {
    // Runs the base implementation inside a single transaction
    __db.beginTransaction();
    try {
      super.insertAndActivateFingerprint(room);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deactivateFingerprints() {
    // The statement is acquired before the transaction starts and released in finally after it
    // ends, so it returns to the shared slot even when the update fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeactivateFingerprints.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeactivateFingerprints.release(_stmt);
    }
  }

  @Override
  public void activateFingerprint(final String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfActivateFingerprint.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id is bound as NULL, and since id = NULL is never true in SQL, the update then
      // changes no rows instead of failing.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfActivateFingerprint.release(_stmt);
    }
  }

  @Override
  public String selectActiveFingerprintId() {
    final String _sql = "SELECT id FROM analytics_client_fingerprint WHERE is_active = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first row is read, and null comes back when no row is active. If several rows are
      // active, the query has no ORDER BY, so SQL does not fix which id is returned.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AnalyticsClientFingerprintRoom> selectFingerprints() {
    final String _sql = "SELECT * FROM analytics_client_fingerprint";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
      final int _cursorIndexOfPlatform = _cursor.getColumnIndexOrThrow("platform");
      final int _cursorIndexOfDeviceFamily = _cursor.getColumnIndexOrThrow("device_family");
      final int _cursorIndexOfScreenSize = _cursor.getColumnIndexOrThrow("screen_size");
      final int _cursorIndexOfOsVersion = _cursor.getColumnIndexOrThrow("os_version");
      final int _cursorIndexOfAppVersion = _cursor.getColumnIndexOrThrow("app_version");
      final int _cursorIndexOfAmplitudeUserId = _cursor.getColumnIndexOrThrow("amplitude_user_id");
      final int _cursorIndexOfAmplitudeDeviceId = _cursor.getColumnIndexOrThrow("amplitude_device_id");
      final int _cursorIndexOfLocaleLanguages = _cursor.getColumnIndexOrThrow("locale_languages");
      final int _cursorIndexOfAppLanguage = _cursor.getColumnIndexOrThrow("app_language");
      final int _cursorIndexOfKeyboardLanguages = _cursor.getColumnIndexOrThrow("keyboard_languages");
      final int _cursorIndexOfOnesignalId = _cursor.getColumnIndexOrThrow("onesignal_id");
      // The list is sized to the row count up front, and an empty table gives an empty list, not
      // null.
      final List<AnalyticsClientFingerprintRoom> _result = new ArrayList<AnalyticsClientFingerprintRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnalyticsClientFingerprintRoom _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final boolean _tmpIsActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        // Any nonzero stored value counts as active: 1 or 2 both read as true, and only 0 reads as
        // false.
        _tmpIsActive = _tmp != 0;
        final String _tmpPlatform;
        _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        final String _tmpDeviceFamily;
        _tmpDeviceFamily = _cursor.getString(_cursorIndexOfDeviceFamily);
        final String _tmpScreenSize;
        _tmpScreenSize = _cursor.getString(_cursorIndexOfScreenSize);
        final String _tmpOsVersion;
        _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
        final String _tmpAppVersion;
        _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        final String _tmpAmplitudeUserId;
        _tmpAmplitudeUserId = _cursor.getString(_cursorIndexOfAmplitudeUserId);
        final String _tmpAmplitudeDeviceId;
        _tmpAmplitudeDeviceId = _cursor.getString(_cursorIndexOfAmplitudeDeviceId);
        final String _tmpLocaleLanguages;
        _tmpLocaleLanguages = _cursor.getString(_cursorIndexOfLocaleLanguages);
        final String _tmpAppLanguage;
        _tmpAppLanguage = _cursor.getString(_cursorIndexOfAppLanguage);
        final String _tmpKeyboardLanguages;
        _tmpKeyboardLanguages = _cursor.getString(_cursorIndexOfKeyboardLanguages);
        final String _tmpOnesignalId;
        _tmpOnesignalId = _cursor.getString(_cursorIndexOfOnesignalId);
        // Arguments are passed by position in the same order as the insert's column list, so a
        // reordered entity constructor must be matched here.
        _item = new AnalyticsClientFingerprintRoom(_tmpId,_tmpIsActive,_tmpPlatform,_tmpDeviceFamily,_tmpScreenSize,_tmpOsVersion,_tmpAppVersion,_tmpAmplitudeUserId,_tmpAmplitudeDeviceId,_tmpLocaleLanguages,_tmpAppLanguage,_tmpKeyboardLanguages,_tmpOnesignalId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
