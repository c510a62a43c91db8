/*
 * Stores and reads per-emoji suggestion text for each locale in the emoji_suggestions table. Rows
 * are identified by emoji_id together with locale, which is what the update matches on. A Locale
 * is written as a language-tag string through LocaleTypeConverter and turned back into a Locale on
 * read. Inserts, updates and one-off reads are suspend functions run through
 * CoroutinesRoom.execute with a Continuation, and they release their statement as soon as they
 * finish. The text search is a Flow that re-runs on any change to emoji_suggestions and keeps its
 * statement until finalize.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.room.entity.EmojiSuggestionsRoom;
import com.velralia.core.room.converter.LocaleTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmojiSuggestionsDao_Impl extends EmojiSuggestionsDao {
  // Database shared by both adapters and by every query method.
  private final RoomDatabase __db;

  // Builds and binds the INSERT for insert(); it runs inside the transaction that insert() opens.
  private final EntityInsertionAdapter<EmojiSuggestionsRoom> __insertionAdapterOfEmojiSuggestionsRoom;

  // Builds and binds the UPDATE used by update(); its handle call runs inside update()'s
  // transaction.
  private final EntityDeletionOrUpdateAdapter<EmojiSuggestionsRoom> __updateAdapterOfEmojiSuggestionsRoom;

  public EmojiSuggestionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmojiSuggestionsRoom = new EntityInsertionAdapter<EmojiSuggestionsRoom>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a table constraint makes the statement fail with an
        // error instead of replacing or skipping the existing row.
        return "INSERT OR ABORT INTO `emoji_suggestions` (`emoji_id`,`locale`,`suggestions`,`suggestions_hidden`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmojiSuggestionsRoom value) {
        // Bind positions 1 to 4 follow the column list in createQuery; each null field is bound as
        // SQL NULL.
        if (value.getEmojiId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmojiId());
        }
        final String _tmp;
        // The Locale is stored as the converter's language-tag string; if the converter returns
        // null, NULL is written.
        _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(value.getLocale());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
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
    this.__updateAdapterOfEmojiSuggestionsRoom = new EntityDeletionOrUpdateAdapter<EmojiSuggestionsRoom>(__db) {
      @Override
      public String createQuery() {
        // All four columns are set, but the WHERE uses the entity's own emoji_id and locale. The
        // key columns are therefore rewritten with the same values, and an update can only change
        // the two suggestion texts of an existing row.
        return "UPDATE OR ABORT `emoji_suggestions` SET `emoji_id` = ?,`locale` = ?,`suggestions` = ?,`suggestions_hidden` = ? WHERE `emoji_id` = ? AND `locale` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmojiSuggestionsRoom value) {
        if (value.getEmojiId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmojiId());
        }
        final String _tmp;
        _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(value.getLocale());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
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
        // Positions 5 and 6 repeat the key for the WHERE clause, after the four SET values.
        if (value.getEmojiId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEmojiId());
        }
        final String _tmp_1;
        // The locale is converted a second time for the WHERE clause, so it must give the same tag
        // as at position 2 for the row to match.
        _tmp_1 = LocaleTypeConverter.INSTANCE.toLanguageTag(value.getLocale());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // The boolean true marks the work as transactional for Room's executor. If insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls back, so no partial write stays.
  @Override
  public Object insert(final EmojiSuggestionsRoom emojiSuggestions,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfEmojiSuggestionsRoom.insert(emojiSuggestions);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Returns only the emoji_id values stored for one locale. If the converter yields a null tag,
  // locale = NULL matches no row in SQL and the result is an empty list.
  @Override
  public Object selectEmojiIdsWithLocale(final Locale locale, final Continuation<? super List<String>> continuation) {
    final String _sql = "SELECT emoji_id FROM emoji_suggestions WHERE locale = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The signal lets the running query be cancelled together with the calling coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Column 0 is the only column selected, so it is read by position.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Each one-off call acquires its own statement, so it is released right after the single
          // run, unlike in the Flow method.
          _statement.release();
        }
      }
    }, continuation);
  }

  // The same query string is bound to both LIKE placeholders without adding wildcards, so the
  // caller must include them. For example, "%cat%" matches a row whose suggestions or
  // suggestions_hidden contains "cat", while a plain "cat" matches only a whole value equal to
  // "cat". SQLite's LIKE ignores ASCII case.
  @Override
  public Flow<List<EmojiSuggestionsRoom>> selectEmojiSuggestionsWithQueryFlow(final Locale locale,
      final String query) {
    final String _sql = "SELECT * FROM emoji_suggestions WHERE locale = ? AND (suggestions LIKE ? OR suggestions_hidden LIKE ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final String _tmp;
    _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Only emoji_suggestions is observed; each write to it re-runs the search and emits a fresh
    // list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"emoji_suggestions"}, new Callable<List<EmojiSuggestionsRoom>>() {
      @Override
      public List<EmojiSuggestionsRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Because of SELECT *, columns are looked up by name, and this throws if a column is
          // missing from the table.
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji_id");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions");
          final int _cursorIndexOfSuggestionsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions_hidden");
          final List<EmojiSuggestionsRoom> _result = new ArrayList<EmojiSuggestionsRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiSuggestionsRoom _item;
            final String _tmpEmojiId;
            if (_cursor.isNull(_cursorIndexOfEmojiId)) {
              _tmpEmojiId = null;
            } else {
              _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            }
            final Locale _tmpLocale;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLocale)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLocale);
            }
            // A null stored tag is handed to the converter unchanged, so what the Locale becomes
            // depends on the converter.
            _tmpLocale = LocaleTypeConverter.INSTANCE.toLocale(_tmp_1);
            final String _tmpSuggestions;
            if (_cursor.isNull(_cursorIndexOfSuggestions)) {
              _tmpSuggestions = null;
            } else {
              _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
            }
            final String _tmpSuggestionsHidden;
            if (_cursor.isNull(_cursorIndexOfSuggestionsHidden)) {
              _tmpSuggestionsHidden = null;
            } else {
              _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
            }
            _item = new EmojiSuggestionsRoom(_tmpEmojiId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Kept until garbage collection, because the flow re-executes this statement on every
        // table change.
        _statement.release();
      }
    });
  }

  // Returns the rows for one emoji across all locales; a null emojiId binds NULL and so matches
  // nothing.
  @Override
  public Object selectSuggestionsWithEmojiId(final String emojiId,
      final Continuation<? super List<EmojiSuggestionsRoom>> continuation) {
    final String _sql = "SELECT * FROM emoji_suggestions WHERE emoji_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (emojiId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emojiId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EmojiSuggestionsRoom>>() {
      @Override
      public List<EmojiSuggestionsRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Name lookups are needed because of SELECT *, the same as in the Flow search.
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji_id");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions");
          final int _cursorIndexOfSuggestionsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions_hidden");
          final List<EmojiSuggestionsRoom> _result = new ArrayList<EmojiSuggestionsRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiSuggestionsRoom _item;
            final String _tmpEmojiId;
            if (_cursor.isNull(_cursorIndexOfEmojiId)) {
              _tmpEmojiId = null;
            } else {
              _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            }
            final Locale _tmpLocale;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfLocale)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfLocale);
            }
            _tmpLocale = LocaleTypeConverter.INSTANCE.toLocale(_tmp);
            final String _tmpSuggestions;
            if (_cursor.isNull(_cursorIndexOfSuggestions)) {
              _tmpSuggestions = null;
            } else {
              _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
            }
            final String _tmpSuggestionsHidden;
            if (_cursor.isNull(_cursorIndexOfSuggestionsHidden)) {
              _tmpSuggestionsHidden = null;
            } else {
              _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
            }
            _item = new EmojiSuggestionsRoom(_tmpEmojiId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up the single row for an emoji and locale pair and returns null when there is none.
  @Override
  public Object selectSuggestionsWithEmojiIdAndLocale(final String emojiId, final Locale locale,
      final Continuation<? super EmojiSuggestionsRoom> continuation) {
    final String _sql = "SELECT * FROM emoji_suggestions WHERE emoji_id = ? AND locale = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (emojiId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emojiId);
    }
    _argIndex = 2;
    final String _tmp;
    _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<EmojiSuggestionsRoom>() {
      @Override
      public EmojiSuggestionsRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji_id");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions");
          final int _cursorIndexOfSuggestionsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions_hidden");
          final EmojiSuggestionsRoom _result;
          // Only the first row is mapped; if several rows shared the pair, the rest would be
          // ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpEmojiId;
            if (_cursor.isNull(_cursorIndexOfEmojiId)) {
              _tmpEmojiId = null;
            } else {
              _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            }
            final Locale _tmpLocale;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLocale)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLocale);
            }
            _tmpLocale = LocaleTypeConverter.INSTANCE.toLocale(_tmp_1);
            final String _tmpSuggestions;
            if (_cursor.isNull(_cursorIndexOfSuggestions)) {
              _tmpSuggestions = null;
            } else {
              _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
            }
            final String _tmpSuggestionsHidden;
            if (_cursor.isNull(_cursorIndexOfSuggestionsHidden)) {
              _tmpSuggestionsHidden = null;
            } else {
              _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
            }
            _result = new EmojiSuggestionsRoom(_tmpEmojiId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
          } else {
            // An empty cursor gives null rather than an exception, so callers must handle a
            // missing row.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns the full rows for one locale; a null language tag matches no row, as in
  // selectEmojiIdsWithLocale.
  @Override
  public Object selectSuggestionsWithLocale(final Locale locale,
      final Continuation<? super List<EmojiSuggestionsRoom>> continuation) {
    final String _sql = "SELECT * FROM emoji_suggestions WHERE locale = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EmojiSuggestionsRoom>>() {
      @Override
      public List<EmojiSuggestionsRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji_id");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions");
          final int _cursorIndexOfSuggestionsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestions_hidden");
          final List<EmojiSuggestionsRoom> _result = new ArrayList<EmojiSuggestionsRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiSuggestionsRoom _item;
            final String _tmpEmojiId;
            if (_cursor.isNull(_cursorIndexOfEmojiId)) {
              _tmpEmojiId = null;
            } else {
              _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            }
            final Locale _tmpLocale;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLocale)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLocale);
            }
            _tmpLocale = LocaleTypeConverter.INSTANCE.toLocale(_tmp_1);
            final String _tmpSuggestions;
            if (_cursor.isNull(_cursorIndexOfSuggestions)) {
              _tmpSuggestions = null;
            } else {
              _tmpSuggestions = _cursor.getString(_cursorIndexOfSuggestions);
            }
            final String _tmpSuggestionsHidden;
            if (_cursor.isNull(_cursorIndexOfSuggestionsHidden)) {
              _tmpSuggestionsHidden = null;
            } else {
              _tmpSuggestionsHidden = _cursor.getString(_cursorIndexOfSuggestionsHidden);
            }
            _item = new EmojiSuggestionsRoom(_tmpEmojiId,_tmpLocale,_tmpSuggestions,_tmpSuggestionsHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Runs the update in a transaction that rolls back if handle throws.
  @Override
  public Object update(final EmojiSuggestionsRoom emojiSuggestions,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count from handle is dropped, so an entity whose emoji_id and locale
          // match no row changes nothing and still completes normally.
          __updateAdapterOfEmojiSuggestionsRoom.handle(emojiSuggestions);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
