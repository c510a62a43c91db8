/*
 * Stores and reads sticker suggestion rows in the sticker_suggestions table, where each row holds
 * a sticker id, a locale and two text columns for shown and hidden suggestions. Writes go through
 * two statement adapters built once in the constructor, and insert and update each wrap their call
 * in a transaction. Synchronous reads bind their arguments, map each cursor row to a
 * StickerSuggestionsRoom by column name, then close the cursor and release the pooled statement.
 * The Flowable reads keep one bound statement alive and rerun the same mapping whenever Room marks
 * the table changed, so writes made through this class can push fresh lists to subscribers.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.room.entity.StickerSuggestionsRoom;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class StickerSuggestionsDao_Impl extends StickerSuggestionsDao {
  /**
   * Every query, transaction and adapter in this class runs against this one database.
   */
  private final RoomDatabase db;

  /**
   * Holds the compiled INSERT; each call binds slots 1 to 4 from a single entity.
   */
  private final EntityInsertionAdapter<StickerSuggestionsRoom> __insertionAdapterOfStickerSuggestionsRoom;

  /**
   * Holds the compiled UPDATE; each call binds six slots, the last two locating the row to change.
   */
  private final EntityDeletionOrUpdateAdapter<StickerSuggestionsRoom> __updateAdapterOfStickerSuggestionsRoom;

  public StickerSuggestionsDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfStickerSuggestionsRoom = new EntityInsertionAdapter<StickerSuggestionsRoom>(db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation stops the statement and the adapter throws;
        // insert() then leaves its transaction unmarked, so nothing is kept.
        return "INSERT OR ABORT INTO `sticker_suggestions`(`sticker_id`,`locale`,`suggestions`,`suggestions_hidden`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerSuggestionsRoom value) {
        // A null field is bound as SQL NULL instead of a string, and slots 1 to 4 must follow the
        // column order in the query above.
        if (value.getStickerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStickerId());
        }
        if (value.getLocale() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocale());
        }
        if (value.getSuggestions() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSuggestions());
        }
        if (value.getSuggestionsHidden() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSuggestionsHidden());
        }
      }
    };
    this.__updateAdapterOfStickerSuggestionsRoom = new EntityDeletionOrUpdateAdapter<StickerSuggestionsRoom>(db) {
      @Override
      public String createQuery() {
        // The WHERE clause matches on the entity's own sticker_id and locale, so this statement
        // rewrites the other columns of an existing row and cannot move a row to a new key.
        return "UPDATE OR ABORT `sticker_suggestions` SET `sticker_id` = ?,`locale` = ?,`suggestions` = ?,`suggestions_hidden` = ? WHERE `sticker_id` = ? AND `locale` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerSuggestionsRoom value) {
        // Slots 5 and 6 below read the same getters as slots 1 and 2, so an entity ("a", "en")
        // touches only the row with sticker_id 'a' and locale 'en'. If no such row exists, zero
        // rows change and nothing is thrown. A null id or locale never matches, because "= NULL"
        // is never true in SQL.
        if (value.getStickerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStickerId());
        }
        if (value.getLocale() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocale());
        }
        if (value.getSuggestions() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSuggestions());
        }
        if (value.getSuggestionsHidden() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSuggestionsHidden());
        }
        // Primary key values for the WHERE clause
        if (value.getStickerId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStickerId());
        }
        if (value.getLocale() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocale());
        }
      }
    };
  }

  @Override
  public void insert(StickerSuggestionsRoom sticker) {
    // setTransactionSuccessful is reached only if the insert did not throw, and endTransaction in
    // finally then commits or rolls back accordingly.
    db.beginTransaction();
    try {
      __insertionAdapterOfStickerSuggestionsRoom.insert(sticker);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(StickerSuggestionsRoom sticker) {
    db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped here, so a caller cannot tell
      // a missed row from a successful update.
      __updateAdapterOfStickerSuggestionsRoom.handle(sticker);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<StickerSuggestionsRoom> selectSuggestionsWithStickerId(String stickerId) {
    final String _sql = "SELECT * FROM sticker_suggestions WHERE sticker_id = ?";
    // acquire hands out a pooled statement sized for one argument, and it must be released after
    // use, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null stickerId is bound as NULL, and since "sticker_id = NULL" is never true the result is
    // an empty list, not the rows whose id is null.
    if (stickerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stickerId);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column.
      final int _cursorIndexOfStickerId = _cursor.getColumnIndexOrThrow("sticker_id");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      final int _cursorIndexOfSuggestions = _cursor.getColumnIndexOrThrow("suggestions");
      final int _cursorIndexOfSuggestionsHidden = _cursor.getColumnIndexOrThrow("suggestions_hidden");
      // The list is presized to the row count; a query with no matches returns an empty list,
      // never null.
      final List<StickerSuggestionsRoom> _result = new ArrayList<StickerSuggestionsRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerSuggestionsRoom _item;
        final String _tmpStickerId;
        _tmpStickerId = _cursor.getString(_cursorIndexOfStickerId);
        final String _tmpLocale;
        _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        final String _tmpSuggestions;
        _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
        final String _tmpSuggestionsHidden;
        _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
        _item = new StickerSuggestionsRoom(_tmpStickerId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both steps sit in finally, so an exception while mapping rows still closes the cursor and
      // returns the statement to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StickerSuggestionsRoom selectSuggestionsWithStickerIdAndLocale(String stickerId,
      String locale) {
    // The two arguments bind in slot order, sticker id first and locale second, matching the
    // placeholders in this string.
    final String _sql = "SELECT * FROM sticker_suggestions WHERE sticker_id = ? AND locale = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (stickerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stickerId);
    }
    _argIndex = 2;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfStickerId = _cursor.getColumnIndexOrThrow("sticker_id");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      final int _cursorIndexOfSuggestions = _cursor.getColumnIndexOrThrow("suggestions");
      final int _cursorIndexOfSuggestionsHidden = _cursor.getColumnIndexOrThrow("suggestions_hidden");
      final StickerSuggestionsRoom _result;
      // Only the first row is read: any further matches are ignored, and no match yields null,
      // which callers must handle.
      if(_cursor.moveToFirst()) {
        final String _tmpStickerId;
        _tmpStickerId = _cursor.getString(_cursorIndexOfStickerId);
        final String _tmpLocale;
        _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        final String _tmpSuggestions;
        _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
        final String _tmpSuggestionsHidden;
        _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
        _result = new StickerSuggestionsRoom(_tmpStickerId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StickerSuggestionsRoom> selectSuggestionsWithLocale(String locale) {
    // Uses the same row mapping as selectSuggestionsWithStickerId, with the filter on locale
    // instead of sticker id.
    final String _sql = "SELECT * FROM sticker_suggestions WHERE locale = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfStickerId = _cursor.getColumnIndexOrThrow("sticker_id");
      final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
      final int _cursorIndexOfSuggestions = _cursor.getColumnIndexOrThrow("suggestions");
      final int _cursorIndexOfSuggestionsHidden = _cursor.getColumnIndexOrThrow("suggestions_hidden");
      final List<StickerSuggestionsRoom> _result = new ArrayList<StickerSuggestionsRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerSuggestionsRoom _item;
        final String _tmpStickerId;
        _tmpStickerId = _cursor.getString(_cursorIndexOfStickerId);
        final String _tmpLocale;
        _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
        final String _tmpSuggestions;
        _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
        final String _tmpSuggestionsHidden;
        _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
        _item = new StickerSuggestionsRoom(_tmpStickerId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<StickerSuggestionsRoom>> selectSuggestionsFlowable() {
    final String _sql = "SELECT * FROM sticker_suggestions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlowable runs call() when subscribed and again whenever a listed table is invalidated,
    // emitting a fresh full list each time. The array must name every table the query reads, or
    // changes to an unlisted table emit nothing.
    return RxRoom.createFlowable(db, new String[]{"sticker_suggestions"}, new Callable<List<StickerSuggestionsRoom>>() {
      @Override
      public List<StickerSuggestionsRoom> call() throws Exception {
        // Each emission opens and closes its own cursor but leaves the shared statement open,
        // since the next emission queries through it again.
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfStickerId = _cursor.getColumnIndexOrThrow("sticker_id");
          final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
          final int _cursorIndexOfSuggestions = _cursor.getColumnIndexOrThrow("suggestions");
          final int _cursorIndexOfSuggestionsHidden = _cursor.getColumnIndexOrThrow("suggestions_hidden");
          final List<StickerSuggestionsRoom> _result = new ArrayList<StickerSuggestionsRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerSuggestionsRoom _item;
            final String _tmpStickerId;
            _tmpStickerId = _cursor.getString(_cursorIndexOfStickerId);
            final String _tmpLocale;
            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
            final String _tmpSuggestions;
            _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
            final String _tmpSuggestionsHidden;
            _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
            _item = new StickerSuggestionsRoom(_tmpStickerId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused by every emission, so it is released only when the callable is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<StickerSuggestionsRoom>> selectSuggestionsWithLocaleFlowable(String locale) {
    final String _sql = "SELECT * FROM sticker_suggestions WHERE locale = ?";
    // The locale is bound once here, when the Flowable is created, so every later emission filters
    // on that value. Following another locale requires calling this method again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    // The query reads only sticker_suggestions, so a write to that table through insert or update
    // reruns call() and emits the locale's current rows.
    return RxRoom.createFlowable(db, new String[]{"sticker_suggestions"}, new Callable<List<StickerSuggestionsRoom>>() {
      @Override
      public List<StickerSuggestionsRoom> call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfStickerId = _cursor.getColumnIndexOrThrow("sticker_id");
          final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
          final int _cursorIndexOfSuggestions = _cursor.getColumnIndexOrThrow("suggestions");
          final int _cursorIndexOfSuggestionsHidden = _cursor.getColumnIndexOrThrow("suggestions_hidden");
          final List<StickerSuggestionsRoom> _result = new ArrayList<StickerSuggestionsRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerSuggestionsRoom _item;
            final String _tmpStickerId;
            _tmpStickerId = _cursor.getString(_cursorIndexOfStickerId);
            final String _tmpLocale;
            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
            final String _tmpSuggestions;
            _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
            final String _tmpSuggestionsHidden;
            _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
            _item = new StickerSuggestionsRoom(_tmpStickerId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing here, rather than after each call, keeps the bound locale in place for every
        // emission of this stream.
        _statement.release();
      }
    });
  }

  @Override
  public List<String> selectStickerIdsWithLocale(String locale) {
    // Only sticker_id is selected, so each row has one column and the loop reads position 0
    // directly.
    final String _sql = "SELECT sticker_id FROM sticker_suggestions WHERE locale = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      // An unmatched or null locale gives an empty list, because a NULL comparison never matches.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // getString returns null for a NULL sticker_id, so the list can hold null entries.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<StickerSuggestionsRoom>> selectWithLocale(String locale) {
    // Runs the same query on the same table as selectSuggestionsWithLocaleFlowable, so the two
    // methods give matching streams for the same locale.
    final String _sql = "SELECT * FROM sticker_suggestions WHERE locale = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    // Room reruns this callable after each change to sticker_suggestions, so subscribers get a new
    // list whenever rows for any locale are written, even if their own locale's rows are
    // unchanged.
    return RxRoom.createFlowable(db, new String[]{"sticker_suggestions"}, new Callable<List<StickerSuggestionsRoom>>() {
      @Override
      public List<StickerSuggestionsRoom> call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfStickerId = _cursor.getColumnIndexOrThrow("sticker_id");
          final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
          final int _cursorIndexOfSuggestions = _cursor.getColumnIndexOrThrow("suggestions");
          final int _cursorIndexOfSuggestionsHidden = _cursor.getColumnIndexOrThrow("suggestions_hidden");
          final List<StickerSuggestionsRoom> _result = new ArrayList<StickerSuggestionsRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerSuggestionsRoom _item;
            final String _tmpStickerId;
            _tmpStickerId = _cursor.getString(_cursorIndexOfStickerId);
            final String _tmpLocale;
            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
            final String _tmpSuggestions;
            _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
            final String _tmpSuggestionsHidden;
            _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
            _item = new StickerSuggestionsRoom(_tmpStickerId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
