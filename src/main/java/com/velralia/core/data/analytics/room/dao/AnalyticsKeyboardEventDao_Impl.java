/*
 * Persists per-fingerprint keyboard analytics counters in the analytics_keyboard_event table
 * through a RoomDatabase. Rows are written with prebuilt insert and update adapters, removed in
 * bulk with a shared delete statement, and read back by mapping cursor columns into
 * AnalyticsKeyboardEventRoom objects. Each write method opens its own transaction and marks it
 * successful only after the work returns, so an exception rolls it back. Reads run outside any
 * explicit transaction. Every query is keyed only by the fingerprint_id column.
 */
package com.velralia.core.data.analytics.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.analytics.KeyboardStatisticsDump;
import com.velralia.core.data.analytics.room.entity.AnalyticsKeyboardEventRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the DAO by binding each entity getter to a fixed SQL column position, so the column
 * order in the SQL strings and the bind indexes must change together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsKeyboardEventDao_Impl extends AnalyticsKeyboardEventDao {
  // Database that every statement and transaction in this class goes through; injected once and
  // never replaced.
  private final RoomDatabase __db;

  // Holds the prepared INSERT and the binding that fills its twelve placeholders from an entity.
  private final EntityInsertionAdapter __insertionAdapterOfAnalyticsKeyboardEventRoom;

  // Holds the prepared UPDATE that rewrites every column of the row whose id matches the entity.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAnalyticsKeyboardEventRoom;

  // Reusable DELETE statement, acquired and released around each call so concurrent callers do not
  // share one bound statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteKeyboardEvents;

  public AnalyticsKeyboardEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalyticsKeyboardEventRoom = new EntityInsertionAdapter<AnalyticsKeyboardEventRoom>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity built with id 0 inserts NULL for
        // id, while id 7 inserts 7. OR ABORT makes a constraint conflict throw instead of
        // replacing the row.
        return "INSERT OR ABORT INTO `analytics_keyboard_event`(`id`,`fingerprint_id`,`symbols_count`,`words_count`,`deleted_symbols_count`,`selected_predictions_count`,`length_of_prediction_diff`,`length_of_prediction_source`,`autocorrections_count`,`failed_autocorrections_count`,`canceled_autocorrections_count`,`number_of_sessions`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsKeyboardEventRoom value) {
        // Placeholder positions follow the column list above: 1 is id, 2 is fingerprint_id, and 3
        // to 12 are the counters in order.
        stmt.bindLong(1, value.getId());
        // A null fingerprint is bound as SQL NULL, because bindString cannot take a null value.
        if (value.getFingerprint_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFingerprint_id());
        }
        stmt.bindLong(3, value.getSymbolsCount());
        stmt.bindLong(4, value.getWordsCount());
        stmt.bindLong(5, value.getDeletedSymbolsCount());
        stmt.bindLong(6, value.getSelectedPredictionsCount());
        stmt.bindLong(7, value.getLengthOfPredictionDiff());
        stmt.bindLong(8, value.getLengthOfPredictionSource());
        stmt.bindLong(9, value.getAutocorrectionsCount());
        stmt.bindLong(10, value.getFailedAutocorrectionsCount());
        stmt.bindLong(11, value.getCancelledAutocorrectionsCount());
        stmt.bindLong(12, value.getNumberOfSessions());
      }
    };
    this.__updateAdapterOfAnalyticsKeyboardEventRoom = new EntityDeletionOrUpdateAdapter<AnalyticsKeyboardEventRoom>(__db) {
      @Override
      public String createQuery() {
        // The WHERE id = ? clause adds a thirteenth placeholder, so the update binds the id twice.
        return "UPDATE OR ABORT `analytics_keyboard_event` SET `id` = ?,`fingerprint_id` = ?,`symbols_count` = ?,`words_count` = ?,`deleted_symbols_count` = ?,`selected_predictions_count` = ?,`length_of_prediction_diff` = ?,`length_of_prediction_source` = ?,`autocorrections_count` = ?,`failed_autocorrections_count` = ?,`canceled_autocorrections_count` = ?,`number_of_sessions` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsKeyboardEventRoom value) {
        // Positions 1 to 12 match the insert binding exactly; only position 13 is extra.
        stmt.bindLong(1, value.getId());
        if (value.getFingerprint_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFingerprint_id());
        }
        stmt.bindLong(3, value.getSymbolsCount());
        stmt.bindLong(4, value.getWordsCount());
        stmt.bindLong(5, value.getDeletedSymbolsCount());
        stmt.bindLong(6, value.getSelectedPredictionsCount());
        stmt.bindLong(7, value.getLengthOfPredictionDiff());
        stmt.bindLong(8, value.getLengthOfPredictionSource());
        stmt.bindLong(9, value.getAutocorrectionsCount());
        stmt.bindLong(10, value.getFailedAutocorrectionsCount());
        stmt.bindLong(11, value.getCancelledAutocorrectionsCount());
        stmt.bindLong(12, value.getNumberOfSessions());
        // Binds the id again for the WHERE clause. If no row has this id, the update changes
        // nothing and does not throw.
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfDeleteKeyboardEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row for the fingerprint, not just one, since fingerprint_id is the only
        // filter.
        final String _query = "DELETE FROM analytics_keyboard_event WHERE fingerprint_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertKeyboardEvent(AnalyticsKeyboardEventRoom eventRoom) {
    // If the insert throws, for example on an OR ABORT conflict, setTransactionSuccessful is
    // skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyticsKeyboardEventRoom.insert(eventRoom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateKeyboardEvent(AnalyticsKeyboardEventRoom event) {
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE. Its affected-row count is discarded, so
      // callers cannot tell whether a row matched.
      __updateAdapterOfAnalyticsKeyboardEventRoom.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertKeyboardStatisticsDump(String fingerprint,
      KeyboardStatisticsDump dump) {
    // The parent method may issue several DAO calls. Opening a transaction here lets those writes
    // commit together, or none of them commit if the parent throws.
    __db.beginTransaction();
    try {
      // Delegates the actual work to the parent class. This override only adds the transaction
      // boundary.
      super.insertKeyboardStatisticsDump(fingerprint, dump);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteKeyboardEvents(String fingerprint) {
    // The statement is acquired before the transaction begins and released only after it ends, so
    // it stays bound for the whole delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteKeyboardEvents.acquire();
    __db.beginTransaction();
    try {
      // A null fingerprint binds SQL NULL. Because fingerprint_id = NULL is never true in SQL,
      // that call deletes no rows.
      if (fingerprint == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, fingerprint);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens in finally after endTransaction, so the shared statement returns to the
      // pool even when the delete throws.
      __preparedStmtOfDeleteKeyboardEvents.release(_stmt);
    }
  }

  @Override
  public AnalyticsKeyboardEventRoom selectKeyboardEvent(String fingerprint) {
    final String _sql = "SELECT * FROM analytics_keyboard_event WHERE fingerprint_id = ?";
    // The query is acquired from a pool with room for one argument and must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fingerprint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fingerprint);
    }
    // A null fingerprint matches nothing here, for the same reason as in the delete, and the
    // method then returns null.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved once by name before any row is read. getColumnIndexOrThrow
      // throws if the table lacks a column, for example after a schema change.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFingerprintId = _cursor.getColumnIndexOrThrow("fingerprint_id");
      final int _cursorIndexOfSymbolsCount = _cursor.getColumnIndexOrThrow("symbols_count");
      final int _cursorIndexOfWordsCount = _cursor.getColumnIndexOrThrow("words_count");
      final int _cursorIndexOfDeletedSymbolsCount = _cursor.getColumnIndexOrThrow("deleted_symbols_count");
      final int _cursorIndexOfSelectedPredictionsCount = _cursor.getColumnIndexOrThrow("selected_predictions_count");
      final int _cursorIndexOfLengthOfPredictionDiff = _cursor.getColumnIndexOrThrow("length_of_prediction_diff");
      final int _cursorIndexOfLengthOfPredictionSource = _cursor.getColumnIndexOrThrow("length_of_prediction_source");
      final int _cursorIndexOfAutocorrectionsCount = _cursor.getColumnIndexOrThrow("autocorrections_count");
      final int _cursorIndexOfFailedAutocorrectionsCount = _cursor.getColumnIndexOrThrow("failed_autocorrections_count");
      final int _cursorIndexOfCancelledAutocorrectionsCount = _cursor.getColumnIndexOrThrow("canceled_autocorrections_count");
      final int _cursorIndexOfNumberOfSessions = _cursor.getColumnIndexOrThrow("number_of_sessions");
      final AnalyticsKeyboardEventRoom _result;
      // Only the first matching row is mapped. If two rows share a fingerprint, which one is
      // returned depends on SQLite's row order, and the rest are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpFingerprint_id;
        _tmpFingerprint_id = _cursor.getString(_cursorIndexOfFingerprintId);
        final int _tmpSymbolsCount;
        _tmpSymbolsCount = _cursor.getInt(_cursorIndexOfSymbolsCount);
        final int _tmpWordsCount;
        _tmpWordsCount = _cursor.getInt(_cursorIndexOfWordsCount);
        final int _tmpDeletedSymbolsCount;
        _tmpDeletedSymbolsCount = _cursor.getInt(_cursorIndexOfDeletedSymbolsCount);
        final int _tmpSelectedPredictionsCount;
        _tmpSelectedPredictionsCount = _cursor.getInt(_cursorIndexOfSelectedPredictionsCount);
        final int _tmpLengthOfPredictionDiff;
        _tmpLengthOfPredictionDiff = _cursor.getInt(_cursorIndexOfLengthOfPredictionDiff);
        final int _tmpLengthOfPredictionSource;
        _tmpLengthOfPredictionSource = _cursor.getInt(_cursorIndexOfLengthOfPredictionSource);
        final int _tmpAutocorrectionsCount;
        _tmpAutocorrectionsCount = _cursor.getInt(_cursorIndexOfAutocorrectionsCount);
        final int _tmpFailedAutocorrectionsCount;
        _tmpFailedAutocorrectionsCount = _cursor.getInt(_cursorIndexOfFailedAutocorrectionsCount);
        final int _tmpCancelledAutocorrectionsCount;
        _tmpCancelledAutocorrectionsCount = _cursor.getInt(_cursorIndexOfCancelledAutocorrectionsCount);
        final int _tmpNumberOfSessions;
        _tmpNumberOfSessions = _cursor.getInt(_cursorIndexOfNumberOfSessions);
        // Constructor arguments follow the same column order as the insert binding, from id
        // through number_of_sessions.
        _result = new AnalyticsKeyboardEventRoom(_tmpId,_tmpFingerprint_id,_tmpSymbolsCount,_tmpWordsCount,_tmpDeletedSymbolsCount,_tmpSelectedPredictionsCount,_tmpLengthOfPredictionDiff,_tmpLengthOfPredictionSource,_tmpAutocorrectionsCount,_tmpFailedAutocorrectionsCount,_tmpCancelledAutocorrectionsCount,_tmpNumberOfSessions);
      } else {
        // No matching row yields null rather than an empty entity, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, whether mapping succeeded or
      // threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AnalyticsKeyboardEventRoom> selectKeyboardEvents(String fingerprint) {
    // This is the same query as the single-row lookup, but every matching row is mapped here.
    final String _sql = "SELECT * FROM analytics_keyboard_event WHERE fingerprint_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fingerprint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fingerprint);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFingerprintId = _cursor.getColumnIndexOrThrow("fingerprint_id");
      final int _cursorIndexOfSymbolsCount = _cursor.getColumnIndexOrThrow("symbols_count");
      final int _cursorIndexOfWordsCount = _cursor.getColumnIndexOrThrow("words_count");
      final int _cursorIndexOfDeletedSymbolsCount = _cursor.getColumnIndexOrThrow("deleted_symbols_count");
      final int _cursorIndexOfSelectedPredictionsCount = _cursor.getColumnIndexOrThrow("selected_predictions_count");
      final int _cursorIndexOfLengthOfPredictionDiff = _cursor.getColumnIndexOrThrow("length_of_prediction_diff");
      final int _cursorIndexOfLengthOfPredictionSource = _cursor.getColumnIndexOrThrow("length_of_prediction_source");
      final int _cursorIndexOfAutocorrectionsCount = _cursor.getColumnIndexOrThrow("autocorrections_count");
      final int _cursorIndexOfFailedAutocorrectionsCount = _cursor.getColumnIndexOrThrow("failed_autocorrections_count");
      final int _cursorIndexOfCancelledAutocorrectionsCount = _cursor.getColumnIndexOrThrow("canceled_autocorrections_count");
      final int _cursorIndexOfNumberOfSessions = _cursor.getColumnIndexOrThrow("number_of_sessions");
      // The list is presized to the cursor's row count. With no match it stays empty, and the
      // method returns an empty list, never null.
      final List<AnalyticsKeyboardEventRoom> _result = new ArrayList<AnalyticsKeyboardEventRoom>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext reaches the first row on the first
      // pass and returns false once the rows run out.
      while(_cursor.moveToNext()) {
        final AnalyticsKeyboardEventRoom _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpFingerprint_id;
        _tmpFingerprint_id = _cursor.getString(_cursorIndexOfFingerprintId);
        final int _tmpSymbolsCount;
        _tmpSymbolsCount = _cursor.getInt(_cursorIndexOfSymbolsCount);
        final int _tmpWordsCount;
        _tmpWordsCount = _cursor.getInt(_cursorIndexOfWordsCount);
        final int _tmpDeletedSymbolsCount;
        _tmpDeletedSymbolsCount = _cursor.getInt(_cursorIndexOfDeletedSymbolsCount);
        final int _tmpSelectedPredictionsCount;
        _tmpSelectedPredictionsCount = _cursor.getInt(_cursorIndexOfSelectedPredictionsCount);
        final int _tmpLengthOfPredictionDiff;
        _tmpLengthOfPredictionDiff = _cursor.getInt(_cursorIndexOfLengthOfPredictionDiff);
        final int _tmpLengthOfPredictionSource;
        _tmpLengthOfPredictionSource = _cursor.getInt(_cursorIndexOfLengthOfPredictionSource);
        final int _tmpAutocorrectionsCount;
        _tmpAutocorrectionsCount = _cursor.getInt(_cursorIndexOfAutocorrectionsCount);
        final int _tmpFailedAutocorrectionsCount;
        _tmpFailedAutocorrectionsCount = _cursor.getInt(_cursorIndexOfFailedAutocorrectionsCount);
        final int _tmpCancelledAutocorrectionsCount;
        _tmpCancelledAutocorrectionsCount = _cursor.getInt(_cursorIndexOfCancelledAutocorrectionsCount);
        final int _tmpNumberOfSessions;
        _tmpNumberOfSessions = _cursor.getInt(_cursorIndexOfNumberOfSessions);
        // Each row becomes a new entity. For example, three rows for one fingerprint give a list
        // of three, in cursor order.
        _item = new AnalyticsKeyboardEventRoom(_tmpId,_tmpFingerprint_id,_tmpSymbolsCount,_tmpWordsCount,_tmpDeletedSymbolsCount,_tmpSelectedPredictionsCount,_tmpLengthOfPredictionDiff,_tmpLengthOfPredictionSource,_tmpAutocorrectionsCount,_tmpFailedAutocorrectionsCount,_tmpCancelledAutocorrectionsCount,_tmpNumberOfSessions);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup mirrors the single-row lookup: the cursor is closed, then the pooled query is
      // released.
      _cursor.close();
      _statement.release();
    }
  }
}
