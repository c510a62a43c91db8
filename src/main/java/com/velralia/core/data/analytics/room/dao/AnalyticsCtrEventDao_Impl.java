/*
 * Queues CTR events in the analytics_ctr_event table, each tagged with a fingerprint_id, so they
 * can be read back in batches and removed one at a time. insertCtrEvent and deleteCtrEvent each
 * run in their own transaction, while the two select methods read through cursors without one. A
 * batch holds at most 1000 events for one fingerprint, in ascending id order. Reading removes
 * nothing, so the same rows come back until their ids are passed to deleteCtrEvent.
 */
package com.velralia.core.data.analytics.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.analytics.room.entity.AnalyticsCtrEventRoom;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsCtrEventDao_Impl extends AnalyticsCtrEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAnalyticsCtrEventRoom;

  // A single compiled DELETE reused across calls; it must be released after each use so the next
  // call can acquire it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteCtrEvent;

  public AnalyticsCtrEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT makes a constraint conflict, such as a duplicate id, throw instead of being
    // skipped. nullif(?, 0) turns an id of 0 into NULL, so an event built with id 0 gets a new row
    // id when id is an integer primary key, while any other id is stored as given.
    this.__insertionAdapterOfAnalyticsCtrEventRoom = new EntityInsertionAdapter<AnalyticsCtrEventRoom>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `analytics_ctr_event`(`id`,`fingerprint_id`,`localtime`,`language`,`name`,`is_friendmoji`,`face_id`,`friend_face_id`,`position`,`is_big`,`context`,`source`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsCtrEventRoom value) {
        // The id is a primitive long and is bound even when it is 0; the nullif in the query
        // decides whether it becomes NULL.
        stmt.bindLong(1, value.getId());
        if (value.getFingerprint_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFingerprint_id());
        }
        if (value.getLocaltime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocaltime());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLanguage());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        // isFriendmoji and isBig are already ints, so they are bound as numbers with no boolean
        // mapping and read back unchanged with getInt.
        stmt.bindLong(6, value.isFriendmoji());
        if (value.getFaceId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFaceId());
        }
        if (value.getFriendFaceId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFriendFaceId());
        }
        stmt.bindLong(9, value.getPosition());
        stmt.bindLong(10, value.isBig());
        if (value.getContext() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContext());
        }
        if (value.getSource() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSource());
        }
        if (value.getType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getType());
        }
      }
    };
    this.__preparedStmtOfDeleteCtrEvent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM analytics_ctr_event WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertCtrEvent(final AnalyticsCtrEventRoom event) {
    // An aborted insert throws before setTransactionSuccessful, so endTransaction rolls the
    // transaction back and the exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyticsCtrEventRoom.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCtrEvent(final long eventId) {
    // The statement is acquired before the transaction and released in finally after it, even when
    // the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCtrEvent.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // An eventId with no matching row deletes nothing and does not fail.
      _stmt.bindLong(_argIndex, eventId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCtrEvent.release(_stmt);
    }
  }

  @Override
  public long selectCtrEventsCount() {
    final String _sql = "SELECT COUNT(*) FROM analytics_ctr_event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // COUNT(*) always yields exactly one row, which is 0 for an empty table; the else branch
      // only covers a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0l;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AnalyticsCtrEventRoom> selectCtrEventsWithLimit(final String fingerprintId) {
    // ORDER BY id ASC with LIMIT 1000 returns the lowest ids first. With 2500 rows for one
    // fingerprint, the 1000 smallest ids come back, and the other 1500 appear only on later calls
    // after those are deleted.
    final String _sql = "SELECT * FROM analytics_ctr_event WHERE fingerprint_id = ? ORDER BY id ASC LIMIT 1000";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null fingerprintId is bound as NULL, and since fingerprint_id = NULL is never true in SQL,
    // the result is then an empty list.
    if (fingerprintId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fingerprintId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column position is resolved by name once; a missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFingerprintId = _cursor.getColumnIndexOrThrow("fingerprint_id");
      final int _cursorIndexOfLocaltime = _cursor.getColumnIndexOrThrow("localtime");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
      final int _cursorIndexOfFaceId = _cursor.getColumnIndexOrThrow("face_id");
      final int _cursorIndexOfFriendFaceId = _cursor.getColumnIndexOrThrow("friend_face_id");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfIsBig = _cursor.getColumnIndexOrThrow("is_big");
      final int _cursorIndexOfContext = _cursor.getColumnIndexOrThrow("context");
      final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      // The list is presized to the returned row count, at most 1000, and no matching rows give an
      // empty list rather than null.
      final List<AnalyticsCtrEventRoom> _result = new ArrayList<AnalyticsCtrEventRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnalyticsCtrEventRoom _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpFingerprint_id;
        _tmpFingerprint_id = _cursor.getString(_cursorIndexOfFingerprintId);
        final String _tmpLocaltime;
        _tmpLocaltime = _cursor.getString(_cursorIndexOfLocaltime);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpIsFriendmoji;
        _tmpIsFriendmoji = _cursor.getInt(_cursorIndexOfIsFriendmoji);
        final String _tmpFaceId;
        _tmpFaceId = _cursor.getString(_cursorIndexOfFaceId);
        final String _tmpFriendFaceId;
        _tmpFriendFaceId = _cursor.getString(_cursorIndexOfFriendFaceId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpIsBig;
        _tmpIsBig = _cursor.getInt(_cursorIndexOfIsBig);
        final String _tmpContext;
        _tmpContext = _cursor.getString(_cursorIndexOfContext);
        final String _tmpSource;
        _tmpSource = _cursor.getString(_cursorIndexOfSource);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        // Values are passed by position in the table's column order, so a reordered entity
        // constructor must be matched here.
        _item = new AnalyticsCtrEventRoom(_tmpId,_tmpFingerprint_id,_tmpLocaltime,_tmpLanguage,_tmpName,_tmpIsFriendmoji,_tmpFaceId,_tmpFriendFaceId,_tmpPosition,_tmpIsBig,_tmpContext,_tmpSource,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
