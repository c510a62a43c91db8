/*
 * Stores and reads emoji rows and their per-locale, per-face sort rows in a Room database, turning
 * between EmojiRoom/EmojiSortRoom objects and SQL. Writes go through two insert adapters and a set
 * of reusable UPDATE/DELETE statements, each run on Room's coroutine executor inside its own
 * begin/commit/end transaction. Reads bind their arguments on the calling thread, then either run
 * once as a suspend call or become a Flow that re-runs whenever the watched tables change,
 * building each EmojiRoom column by column from a cursor. Dates travel through DateTypeConverter
 * as nullable Longs, Locales through LocaleTypeConverter as language tags, and booleans as 1 or 0.
 * The dyn writes combine: clearing every dyn and then deleting rows with a dyn_set but no dyn
 * removes all such rows unless updateEmojisDyn restores their dyn in between.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.room.entity.EmojiRoom;
import com.velralia.core.data.room.entity.EmojiSortRoom;
import com.velralia.core.room.converter.DateTypeConverter;
import com.velralia.core.room.converter.LocaleTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements EmojiDao on one RoomDatabase; every adapter and shared statement below is created
 * once in the constructor and reused by each call, so an instance is tied to the database it was
 * built with.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EmojiDao_Impl implements EmojiDao {
  // Database that every statement, transaction and query here runs against; it is also handed to
  // CoroutinesRoom so writes and reads are dispatched on that database's executors.
  private final RoomDatabase __db;

  // Insert adapter for the emoji table; its SQL is built once and each insert binds the eleven
  // EmojiRoom values in the column order written in createQuery.
  private final EntityInsertionAdapter<EmojiRoom> __insertionAdapterOfEmojiRoom;

  // Insert adapter for the emoji_sort table; because its SQL uses INSERT OR REPLACE, a row that
  // collides with an existing one on a unique key replaces it instead of failing.
  private final EntityInsertionAdapter<EmojiSortRoom> __insertionAdapterOfEmojiSortRoom;

  // Reusable UPDATE that rewrites an emoji's descriptive columns by id; updateEmoji acquires it,
  // binds nine values, executes and releases it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateEmoji;

  // Reusable UPDATE of shared_at alone, the column the recent queries filter on (IS NOT NULL) and
  // sort by, newest first.
  private final SharedSQLiteStatement __preparedStmtOfUpdateEmojiSharedAt;

  // Reusable UPDATE that sets dyn to NULL on every emoji row; it takes no arguments.
  private final SharedSQLiteStatement __preparedStmtOfUpdateEmojisClearDyn;

  // Reusable UPDATE that assigns one dyn value to all emoji rows sharing a dyn_set.
  private final SharedSQLiteStatement __preparedStmtOfUpdateEmojisDyn;

  // Reusable DELETE of emoji rows that have a dyn_set but no dyn, the step that drops rows left
  // unassigned after the dyn updates.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEmojiWithDynSetWithoutDyn;

  // Reusable DELETE of a single emoji row by id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteWithId;

  // Reusable DELETE of emoji_sort rows selected by locale, own face id, friend face id and
  // category id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEmojiSort;

  // Reusable DELETE that empties emoji_sort without touching emoji.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEmojiSortData;

  // Creating these objects runs no SQL; each statement is compiled by Room when it is first used,
  // so constructing the DAO is cheap and does not need an open transaction.
  public EmojiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter's createQuery and bind must agree: placeholder N in the INSERT is filled by the
    // Nth bind call below, so adding a column means changing both in the same order.
    this.__insertionAdapterOfEmojiRoom = new EntityInsertionAdapter<EmojiRoom>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes an insert that breaks a uniqueness constraint throw rather than overwrite
        // the stored row, so an emoji that is already present is changed through updateEmoji
        // instead of insertEmoji.
        return "INSERT OR ABORT INTO `emoji` (`id`,`emotion`,`shared_at`,`language`,`dyn_set`,`dyn`,`categories`,`is_friendmoji`,`is_animated`,`is_paid`,`is_emotion_changeable`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmojiRoom value) {
        // Placeholders count from 1; every nullable String binds SQL NULL when absent rather than
        // an empty string, so NULL tests in the queries below see it as missing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getEmotion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmotion());
        }
        // The Date goes through DateTypeConverter first; when that gives null, shared_at is stored
        // as NULL, which keeps the emoji out of every query that requires shared_at IS NOT NULL.
        final Long _tmp = DateTypeConverter.toTimestamp(value.getSharedAt());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLanguage());
        }
        if (value.getDynSet() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDynSet());
        }
        if (value.getDyn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDyn());
        }
        if (value.getCategories() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategories());
        }
        // Booleans are written as 1 or 0; the read side maps any non-zero value back to true, so
        // the four flags round-trip unchanged.
        final int _tmp_1 = value.isFriendmoji() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2 = value.isAnimated() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3 = value.isPaid() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4 = value.isEmotionChangeable() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
      }
    };
    // Same pattern as the emoji adapter but for sort rows: eight placeholders, with the Locale
    // converted to text and the order and invisibility values always bound.
    this.__insertionAdapterOfEmojiSortRoom = new EntityInsertionAdapter<EmojiSortRoom>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any stored row that conflicts with the new one and then inserts, so
        // sending a sort row again for the same key replaces its order and visibility instead of
        // raising an error.
        return "INSERT OR REPLACE INTO `emoji_sort` (`id`,`emoji_id`,`locale`,`face_id_myself`,`face_id_friend`,`category_id`,`order`,`is_invisible`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmojiSortRoom value) {
        // Nullable String columns bind NULL when absent; a NULL face_id_friend or category_id is
        // what the memoji queries look for with IS NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getEmojiId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmojiId());
        }
        // The Locale is stored as the language tag from LocaleTypeConverter; queries that take the
        // locale as a plain String must pass that same tag form, or = comparisons against this
        // column match nothing.
        final String _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(value.getLocale());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getFaceIdMyself() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFaceIdMyself());
        }
        if (value.getFaceIdFriend() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFaceIdFriend());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategoryId());
        }
        // order is a primitive and is always bound; the list queries sort on it descending, so a
        // row with order 9 is listed before one with order 5, and that before one with order 2.
        stmt.bindLong(7, value.getOrder());
        // Stored as 1 or 0; the select queries test is_invisible IS NOT 1, so both 0 and NULL
        // count as visible.
        final int _tmp_1 = value.isInvisible() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
      }
    };
    // Each SharedSQLiteStatement below only supplies its SQL; binding, execution and the
    // transaction are done by the DAO method that acquires it.
    this.__preparedStmtOfUpdateEmoji = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 8 are the SET values and 9 is the id; shared_at and dyn are not in the
        // SET list, so an update keeps the emoji's sharing time and dyn value.
        final String _query = "UPDATE emoji SET emotion = ?, language = ?, dyn_set = ?, categories = ?, is_friendmoji = ?, is_animated = ?, is_paid = ?, is_emotion_changeable = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEmojiSharedAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE emoji SET shared_at = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEmojisClearDyn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause every emoji loses its dyn, so running
        // deleteEmojiWithDynSetWithoutDyn straight after would delete every row that has a
        // dyn_set.
        final String _query = "UPDATE emoji SET dyn = NULL";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEmojisDyn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The new dyn is placeholder 1 and the dyn_set to match is placeholder 2; since the match
        // uses =, a NULL dyn_set argument updates no rows.
        final String _query = "UPDATE emoji SET dyn = ? WHERE dyn_set = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEmojiWithDynSetWithoutDyn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows whose dyn_set is NULL are never deleted here whatever their dyn is; only rows tied
        // to a set that holds no dyn are removed.
        final String _query = "DELETE FROM emoji WHERE dyn_set IS NOT NULL AND dyn IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A NULL id binds NULL, and id = NULL is never true in SQL, so that call deletes nothing.
        final String _query = "DELETE FROM emoji WHERE id = ?";
        return _query;
      }
    };
    // The = tests on locale and face_id_myself need real values; a NULL for either of them makes
    // the WHERE clause false for every row.
    this.__preparedStmtOfDeleteEmojiSort = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // face_id_friend and category_id are compared with IS, so a null argument matches the
        // rows where that column is NULL.
        final String _query = "DELETE FROM emoji_sort WHERE locale = ? AND face_id_myself = ? AND face_id_friend IS ? AND category_id IS ?";
        return _query;
      }
    };
    // Takes no arguments, so it can be acquired and run with nothing bound.
    this.__preparedStmtOfDeleteAllEmojiSortData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every select that joins emoji_sort uses an INNER JOIN, so after this runs they all
        // return empty lists until sort rows are inserted again, although the emoji rows remain.
        final String _query = "DELETE FROM emoji_sort";
        return _query;
      }
    };
  }

  // Reports the type converters whose instances Room must supply; it is empty because
  // DateTypeConverter is called through static methods and LocaleTypeConverter through its
  // INSTANCE.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Suspends until one emoji row is inserted; on a uniqueness conflict the OR ABORT insert throws
  // and the exception reaches the caller of this suspend function.
  @Override
  public Object insertEmoji(final EmojiRoom emoji, final Continuation<? super Unit> continuation) {
    // true runs the Callable on Room's transaction executor; the Callable still begins and ends
    // its own transaction so the insert is committed as one unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction commits only if setTransactionSuccessful is reached; an exception from
        // insert skips that call, so endTransaction in finally rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfEmojiRoom.insert(emoji);
          // Marks success before returning so that endTransaction commits; moving the return above
          // this line would roll every insert back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both success and failure so the connection never stays inside an open
          // transaction.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Inserts or replaces one sort row; unlike insertEmoji a conflicting row does not fail the call
  // but is replaced by this one.
  @Override
  public Object insertEmojiSort(final EmojiSortRoom emoji,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The parameter is named emoji but holds an EmojiSortRoom, which this adapter binds into
          // the eight emoji_sort columns.
          __insertionAdapterOfEmojiSortRoom.insert(emoji);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes sort rows for one locale tag and own face, optionally narrowed by friend and category.
  // Example: (tag, "faceA", null, null) removes only faceA's rows in that locale that have neither
  // a friend nor a category, while rows with a friend or a category stay.
  @Override
  public Object deleteEmojiSort(final String locale, final String faceIdMyself,
      final String faceIdFriend, final String categoryId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is rebound on every call; if another call is still holding it,
        // acquire hands out a separate statement so the bindings of two calls cannot mix.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEmojiSort.acquire();
        int _argIndex = 1;
        if (locale == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, locale);
        }
        // Argument indexes follow the placeholder order in the SQL: locale, face_id_myself,
        // face_id_friend, category_id.
        _argIndex = 2;
        if (faceIdMyself == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, faceIdMyself);
        }
        _argIndex = 3;
        if (faceIdFriend == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, faceIdFriend);
        }
        _argIndex = 4;
        if (categoryId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, categoryId);
        }
        // Binding happens before the transaction begins; only the execution itself runs inside it.
        __db.beginTransaction();
        try {
          // The affected-row count is discarded, so deleting rows that do not exist finishes
          // normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release sits in the same finally as endTransaction, so the statement is returned for
          // reuse even when the delete throws.
          __preparedStmtOfDeleteEmojiSort.release(_stmt);
        }
      }
    }, continuation);
  }

  // Clears all of emoji_sort in one transaction; since nothing is bound, the acquired statement is
  // executed as is.
  @Override
  public Object deleteAllEmojiSortData(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEmojiSortData.acquire();
        __db.beginTransaction();
        try {
          // Returns normally even when the table is already empty.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Returning the statement lets the next call reuse the compiled DELETE instead of
          // building a new one.
          __preparedStmtOfDeleteAllEmojiSortData.release(_stmt);
        }
      }
    }, continuation);
  }

  // Overwrites the descriptive columns of the emoji whose id matches. Example: updateEmoji("e1",
  // "happy", "en", null, "c1", false, true, false, true) sets emotion 'happy', language 'en',
  // dyn_set NULL, categories 'c1' and flags 0,1,0,1 on row e1; when no row has id e1 nothing
  // changes and no error is raised.
  @Override
  public Object updateEmoji(final String id, final String emotion, final String language,
      final String dynSet, final String categories, final boolean isFriendmoji,
      final boolean isAnimated, final boolean isPaid, final boolean isEmotionChangeable,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmoji.acquire();
        // SET values are bound first, in the SQL's column order, even though the id is the first
        // parameter of the method.
        int _argIndex = 1;
        if (emotion == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, emotion);
        }
        _argIndex = 2;
        if (language == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, language);
        }
        _argIndex = 3;
        if (dynSet == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, dynSet);
        }
        _argIndex = 4;
        if (categories == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, categories);
        }
        _argIndex = 5;
        final int _tmp = isFriendmoji ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 6;
        final int _tmp_1 = isAnimated ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 7;
        final int _tmp_2 = isPaid ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_2);
        _argIndex = 8;
        final int _tmp_3 = isEmotionChangeable ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_3);
        // The id is bound last because WHERE id = ? is the ninth placeholder; binding it at index
        // 1 would write the id into emotion and leave the match on the wrong value.
        _argIndex = 9;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          // The count of updated rows is ignored, so a missing id cannot be detected from this
          // method.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateEmoji.release(_stmt);
        }
      }
    }, continuation);
  }

  // Stamps an emoji's shared_at; passing null clears it and drops the emoji from the recent
  // queries, which require shared_at IS NOT NULL and order by it descending.
  @Override
  public Object updateEmojiSharedAt(final String emojiId, final Date sharedAt,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmojiSharedAt.acquire();
        int _argIndex = 1;
        // The converter turns the Date into a nullable Long; a null result binds NULL rather than
        // 0, so a cleared time stays distinguishable from the epoch.
        final Long _tmp = DateTypeConverter.toTimestamp(sharedAt);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        // The id fills the second placeholder, the one in WHERE id = ?.
        _argIndex = 2;
        if (emojiId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, emojiId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateEmojiSharedAt.release(_stmt);
        }
      }
    }, continuation);
  }

  // Sets dyn to NULL on every emoji in one transaction; nothing is bound because the UPDATE has no
  // placeholders.
  @Override
  public Object updateEmojisClearDyn(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmojisClearDyn.acquire();
        __db.beginTransaction();
        try {
          // Affects the whole table at once, so any later deleteEmojiWithDynSetWithoutDyn removes
          // rows whose dyn was not set again by updateEmojisDyn.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateEmojisClearDyn.release(_stmt);
        }
      }
    }, continuation);
  }

  // Gives every row in dynSet the value dyn. Example: updateEmojisDyn("s1", "d1") turns rows with
  // dyn_set 's1' to dyn 'd1' and leaves rows in other sets alone; passing a null dyn clears dyn
  // for that set, so deleteEmojiWithDynSetWithoutDyn would then remove those rows.
  @Override
  public Object updateEmojisDyn(final String dynSet, final String dyn,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmojisDyn.acquire();
        int _argIndex = 1;
        // dyn is bound to placeholder 1 although it is the second parameter, because SET dyn = ?
        // comes before WHERE dyn_set = ? in the SQL.
        if (dyn == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, dyn);
        }
        _argIndex = 2;
        // A null dynSet binds NULL, and dyn_set = NULL is never true, so that call updates
        // nothing.
        if (dynSet == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, dynSet);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateEmojisDyn.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes rows that have a dyn_set but no dyn. Example: after clearing all dyn and then
  // updateEmojisDyn("s1", "d1"), rows in set s1 are kept, rows in any other set are deleted, and
  // rows without a dyn_set stay.
  @Override
  public Object deleteEmojiWithDynSetWithoutDyn(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEmojiWithDynSetWithoutDyn.acquire();
        __db.beginTransaction();
        try {
          // Runs inside its own transaction, so a failure partway leaves the table as it was
          // before the call.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteEmojiWithDynSetWithoutDyn.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes one emoji by id; a missing id or a null id removes nothing and still finishes
  // normally.
  @Override
  public Object deleteWithId(final String id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithId.acquire();
        int _argIndex = 1;
        // The id is the only placeholder, so it goes to index 1.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteWithId.release(_stmt);
        }
      }
    }, continuation);
  }

  // Loads one emoji by id, or null when no row matches. The query object is bound on the calling
  // thread before dispatch, and false means the query runs without opening a transaction.
  @Override
  public Object selectEmojiWithId(final String id, final Continuation<? super EmojiRoom> continuation) {
    final String _sql = "SELECT * FROM emoji WHERE id = ?";
    // acquire takes the SQL and its placeholder count; the pooled query object must be released
    // after use, which the finally below does once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // This signal is passed to CoroutinesRoom.execute, which cancels it when the awaiting
    // coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<EmojiRoom>() {
      @Override
      public EmojiRoom call() throws Exception {
        // false keeps the cursor as SQLite returns it instead of asking for a copy, and no
        // cancellation signal is passed to the query itself.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name, so SELECT * keeps working if the table's
          // column order changes; a column missing from the result throws at once instead of
          // reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final EmojiRoom _result;
          // moveToFirst is false on an empty result, which becomes the null return; if more than
          // one row matched, only the first would be read.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp;
            // shared_at is read into a nullable Long because getLong on a NULL column returns 0;
            // checking isNull first lets toDate receive null instead of the epoch.
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            // The flags use getInt and any non-zero value is true; a NULL flag column reads as 0
            // and so as false.
            final boolean _tmpFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            // Constructor arguments follow the emoji table's column order, the same order in which
            // the insert adapter binds them.
            _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
          } else {
            // No row: the suspend call resumes with null, so callers must handle a missing emoji.
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query both happen in finally, so an exception
          // while mapping a row does not leave either open.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up an emoji by its emotion text; a null emotion matches nothing and yields null.
  @Override
  public Object selectEmojiWithEmotion(final String emotion,
      final Continuation<? super EmojiRoom> continuation) {
    // There is no ORDER BY, so when several emojis share the same emotion, which one comes first,
    // and so is returned, is left to SQLite.
    final String _sql = "SELECT * FROM emoji WHERE emotion = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (emotion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emotion);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<EmojiRoom>() {
      @Override
      public EmojiRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final EmojiRoom _result;
          // Only the first row is mapped even when more rows match, so repeated calls are not
          // guaranteed to return the same emoji if several share an emotion.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
          } else {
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

  // Emojis of one category for a locale tag and own face, including sort rows either for the given
  // friend or with no friend, visible rows only, highest order first; returns an empty list when
  // nothing matches.
  @Override
  public Object selectEmojisWithCategoryId(final String categoryId, final String locale,
      final String faceIdMyself, final String faceIdFriend,
      final Continuation<? super List<EmojiRoom>> continuation) {
    // category_id is tested in the ON clause and the rest in WHERE, which filters the same way for
    // an INNER JOIN. IS NOT 1 lets 0 and NULL is_invisible through, and the OR keeps rows without
    // a friend.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.category_id = ? WHERE emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND (emoji_sort.face_id_friend = ? OR emoji_sort.face_id_friend IS NULL) AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC";
    // Four placeholders in SQL order: category, locale, own face, friend; the argument indexes
    // below follow that order, not the parameter list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    _argIndex = 2;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 3;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 4;
    // A null faceIdFriend makes face_id_friend = NULL false, so only sort rows with no friend get
    // through, by the IS NULL branch.
    if (faceIdFriend == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdFriend);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        // Runs the pre-bound query; the cursor holds emoji columns only, since the SQL selects
        // emoji.*.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          // Presized to the row count; the list is empty rather than null when nothing matches.
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          // Rows arrive already sorted by the SQL's ORDER BY, and the list keeps that order.
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            // An emoji joined to two qualifying sort rows, for instance one for the friend and one
            // with no friend, is added once per row and so appears twice.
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

  // Emojis for a locale tag and own face whose sort row has neither a friend nor a category,
  // visible rows only. Example: visible rows with order 3, 7 and 1 come back as 7, 3, 1, and a row
  // marked invisible is left out.
  @Override
  public Object selectMemojiEmojis(final String locale, final String faceIdMyself,
      final Continuation<? super List<EmojiRoom>> continuation) {
    // face_id_friend IS NULL and category_id IS NULL match only missing values; a row with an
    // empty-string friend id would not qualify.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id WHERE emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    // Both arguments were bound before dispatch, so the Callable only runs the query and reads the
    // cursor.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          // The list keeps the descending order of the sort rows; an emoji with two qualifying
          // sort rows appears twice.
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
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

  // Returns a Flow of emojis for a locale tag, own face and friend-or-no-friend, with no category,
  // highest order first. Unlike the other list queries there is no is_invisible test, so rows
  // marked invisible are included.
  @Override
  public Flow<List<EmojiRoom>> selectEmojisForKeyboardSearchFlow(final String locale, final String faceIdMyself,
      final String faceIdFriend) {
    // Every filter sits in the ON clause of the INNER JOIN; with no WHERE, this filters rows the
    // same way a WHERE would.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND (emoji_sort.face_id_friend = ? OR emoji_sort.face_id_friend IS NULL) AND emoji_sort.category_id IS NULL ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    if (faceIdFriend == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdFriend);
    }
    // These table names are what Room watches; a write to emoji or emoji_sort makes the Flow run
    // the query again and emit the new list, while writes to other tables do not.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"emoji",
        "emoji_sort"}, new Callable<List<EmojiRoom>>() {
      // The query object is reused by every run of call for the life of the Flow, so it is
      // released only when this Callable is garbage collected instead of after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query object must stay bound for the next
          // emission, which is why there is no release beside it.
          _cursor.close();
        }
      }
    });
  }

  // A Flow of the first emoji with this emotion; it emits null while no row matches and re-queries
  // after any write to the emoji table.
  @Override
  public Flow<EmojiRoom> selectEmojiWithEmotionFlow(final String emotion) {
    final String _sql = "SELECT * FROM emoji WHERE emotion = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (emotion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emotion);
    }
    // Only emoji is watched because the query reads no other table.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"emoji"}, new Callable<EmojiRoom>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public EmojiRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final EmojiRoom _result;
          // An empty result becomes a null emission rather than an absent one, so collectors
          // receive null whenever the matching row is deleted.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Returns every emoji id in whatever order SQLite produces, since the SQL has no ORDER BY; the
  // list is empty when the table is empty.
  @Override
  public Object selectEmojiIds(final Continuation<? super List<String>> continuation) {
    final String _sql = "SELECT id FROM emoji";
    // Zero placeholders, so nothing is bound before dispatch.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Reads column 0 directly because the SELECT returns only id; a NULL id is added as a
            // null list entry.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          // The list holds one entry per emoji row.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Most recently shared emojis for a locale tag and own face, limited to sort rows with no friend
  // and no category that are visible. Example: shared_at values 300, 100 and 200 with a count of 2
  // give the emojis at 300 then 200; rows with NULL shared_at are skipped.
  @Override
  public Object selectRecentEmojis(final String language, final String faceIdMyself,
      final long recentStickersCount, final Continuation<? super List<EmojiRoom>> continuation) {
    // Ordering is by emoji.shared_at, not by the sort row's order column as in the other list
    // queries.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    // In SQLite a negative LIMIT means no limit and LIMIT 0 returns no rows, so the count passed
    // in decides between those cases.
    _statement.bindLong(_argIndex, recentStickersCount);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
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

  // Emojis for a locale tag and own face whose sort row has no friend and no category, visible
  // only, highest order first; it neither filters nor sorts on shared_at.
  @Override
  public Object selectMemojisWithRecent(final String language, final String faceIdMyself,
      final Continuation<? super List<EmojiRoom>> continuation) {
    // The filters are in the ON clause rather than WHERE, which for an INNER JOIN returns the same
    // rows as selectMemojiEmojis.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND (emoji_sort.face_id_friend IS NULL) AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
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

  // Flow form of the no-friend, no-category memoji list; it takes a Locale and re-emits after
  // writes to emoji or emoji_sort.
  @Override
  public Flow<List<EmojiRoom>> selectMemojisFlow(final Locale locale, final String faceIdMyself) {
    // Same SQL as selectMemojisWithRecent, with the filters written in the ON clause.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The Locale is turned into a tag with the same converter the sort insert adapter uses, so the
    // bound value matches stored emoji_sort.locale values; a null tag binds NULL and matches
    // nothing.
    final String _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    // Both tables are watched because the result depends on sort rows as well as on emoji rows.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"emoji",
        "emoji_sort"}, new Callable<List<EmojiRoom>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            // Named _tmp_1 because _tmp already holds the locale tag in the enclosing method; the
            // value is the nullable shared_at read.
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_3 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_4 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_5 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Flow of the most recently shared memojis without friend or category for a Locale and own face,
  // newest shared_at first, capped at recentStickersCount and re-emitted on writes to either
  // table.
  @Override
  public Flow<List<EmojiRoom>> selectMemojisRecentFlow(final Locale locale, final String faceIdMyself,
      final int recentStickersCount) {
    // Same row filter as the memoji Flow, plus shared_at IS NOT NULL, ordered by shared_at instead
    // of the sort order.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final String _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    // The int count is widened to long for binding; a negative value removes the cap, since SQLite
    // treats a negative LIMIT as no limit.
    _statement.bindLong(_argIndex, recentStickersCount);
    // A write of shared_at through updateEmojiSharedAt changes the emoji table, so this Flow
    // re-runs and can reorder or add an entry.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"emoji",
        "emoji_sort"}, new Callable<List<EmojiRoom>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          // Each emission builds a new list; rows beyond the LIMIT never reach the cursor.
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_3 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_4 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_5 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Emojis for a locale tag, own face and one friend, with no category, visible only, highest
  // order first. Unlike selectEmojisWithCategoryId, rows with no friend are not included, and a
  // null faceIdFriend returns an empty list.
  @Override
  public Object selectFriendmojisWithRecent(final String locale, final String faceIdMyself,
      final String faceIdFriend, final Continuation<? super List<EmojiRoom>> continuation) {
    // face_id_friend = ? has no IS NULL alternative, so only sort rows for exactly this friend
    // qualify.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend = ? AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (locale == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locale);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    // Binding NULL here makes the = test false for every row, which gives the empty result.
    if (faceIdFriend == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdFriend);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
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

  // Picks one visible emoji at random among those with no friend and no category for a locale tag
  // and own face, or null when none qualify.
  @Override
  public Object selectRandomMemoji(final String language, final String faceIdMyself,
      final Continuation<? super EmojiRoom> continuation) {
    // ORDER BY RANDOM() LIMIT 1 shuffles the matching rows and keeps the first, so repeated calls
    // can return different emojis.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY RANDOM() LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<EmojiRoom>() {
      @Override
      public EmojiRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final EmojiRoom _result;
          // The LIMIT leaves at most one row, and an empty result becomes null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_2 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_3 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_4 != 0;
            _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
          } else {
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

  // Emojis whose emoji_suggestions text matches a LIKE pattern for a Locale and own face, with no
  // friend and no category, highest order first. No is_invisible test is applied, and a
  // suggestions row only joins a sort row with the same locale.
  @Override
  public Object selectMemoji(final String suggestion, final Locale locale, final String faceIdMyself,
      final Continuation<? super List<EmojiRoom>> continuation) {
    // The suggestion is used as the LIKE pattern exactly as given, so wildcards must come from the
    // caller; SQLite's default LIKE ignores case for ASCII letters, so '%smile%' also matches text
    // containing 'Smile'.
    final String _sql = "SELECT emoji.* FROM emoji_suggestions INNER JOIN emoji ON emoji_suggestions.emoji_id = emoji.id INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji_suggestions.emoji_id AND emoji_sort.locale = emoji_suggestions.locale WHERE emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend IS NULL AND emoji_sort.category_id IS NULL AND emoji_suggestions.suggestions LIKE ? ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final String _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    // suggestion is the first parameter but binds to placeholder 3, because LIKE ? is the last
    // placeholder in the SQL.
    if (suggestion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, suggestion);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          // An emoji with several matching suggestions rows in the same locale is added once per
          // row.
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            // Named _tmp_1 because _tmp already holds the locale tag; the value is the nullable
            // shared_at read.
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_3 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_4 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_5 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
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

  // Friend version of selectMemoji: suggestion matches for a Locale, own face and one exact
  // friend, no category, highest order first; a null friend returns an empty list and invisible
  // rows are not filtered out.
  @Override
  public Object selectFriendmoji(final String suggestion, final Locale locale,
      final String faceIdMyself, final String faceIdFriend,
      final Continuation<? super List<EmojiRoom>> continuation) {
    // Placeholders in order: locale, own face, friend, then the LIKE pattern.
    final String _sql = "SELECT emoji.* FROM emoji_suggestions INNER JOIN emoji ON emoji_suggestions.emoji_id = emoji.id INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji_suggestions.emoji_id AND emoji_sort.locale = emoji_suggestions.locale WHERE emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend = ? AND emoji_sort.category_id IS NULL AND emoji_suggestions.suggestions LIKE ? ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    final String _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    if (faceIdFriend == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdFriend);
    }
    _argIndex = 4;
    // The LIKE pattern is bound last, at index 4, matching its place in the SQL.
    if (suggestion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, suggestion);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_3 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_4 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_5 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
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

  // Flow of visible emojis for a Locale, own face and one exact friend, with no category, highest
  // order first, re-emitted after writes to either table.
  @Override
  public Flow<List<EmojiRoom>> selectFriendmojisFlow(final Locale locale,
      final String faceIdMyself, final String faceIdFriend) {
    // No IS NULL alternative on face_id_friend, so sort rows without a friend never appear here.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend = ? AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 ORDER BY emoji_sort.`order` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final String _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    if (faceIdFriend == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdFriend);
    }
    // Both tables are watched, so a new sort row for this friend or an emoji update makes the Flow
    // emit a fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"emoji",
        "emoji_sort"}, new Callable<List<EmojiRoom>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_3 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_4 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_5 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Flow of the most recently shared emojis for a Locale, own face and one exact friend, no
  // category, visible only, newest shared_at first, capped at recentStickersCount.
  @Override
  public Flow<List<EmojiRoom>> selectFriendmojisRecentFlow(final Locale locale,
      final String faceIdMyself, final String faceIdFriend, final int recentStickersCount) {
    // Four placeholders: locale tag, own face, friend, and the LIMIT count last.
    final String _sql = "SELECT emoji.* FROM emoji INNER JOIN emoji_sort ON emoji_sort.emoji_id = emoji.id AND emoji_sort.locale = ? AND emoji_sort.face_id_myself = ? AND emoji_sort.face_id_friend = ? AND emoji_sort.category_id IS NULL AND emoji_sort.is_invisible IS NOT 1 WHERE emoji.shared_at IS NOT NULL ORDER BY emoji.shared_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    final String _tmp = LocaleTypeConverter.INSTANCE.toLanguageTag(locale);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (faceIdMyself == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdMyself);
    }
    _argIndex = 3;
    if (faceIdFriend == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, faceIdFriend);
    }
    _argIndex = 4;
    // The count is widened to long; 0 makes every emission an empty list and a negative value
    // removes the cap.
    _statement.bindLong(_argIndex, recentStickersCount);
    // The query object stays bound for the life of the Flow and is released by finalize below,
    // while each run closes only its cursor.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"emoji",
        "emoji_sort"}, new Callable<List<EmojiRoom>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfSharedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_at");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfDynSet = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn_set");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_paid");
          final int _cursorIndexOfIsEmotionChangeable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_emotion_changeable");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          // Rows come in descending shared_at order, and the list keeps that order.
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpEmotion;
            if (_cursor.isNull(_cursorIndexOfEmotion)) {
              _tmpEmotion = null;
            } else {
              _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            }
            final Date _tmpSharedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            final String _tmpDynSet;
            if (_cursor.isNull(_cursorIndexOfDynSet)) {
              _tmpDynSet = null;
            } else {
              _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            }
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpCategories;
            if (_cursor.isNull(_cursorIndexOfCategories)) {
              _tmpCategories = null;
            } else {
              _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
            }
            final boolean _tmpFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFriendmoji);
            _tmpFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_3 != 0;
            final boolean _tmpIsPaid;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsPaid);
            _tmpIsPaid = _tmp_4 != 0;
            final boolean _tmpIsEmotionChangeable;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsEmotionChangeable);
            _tmpIsEmotionChangeable = _tmp_5 != 0;
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpFriendmoji,_tmpIsAnimated,_tmpIsPaid,_tmpIsEmotionChangeable);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
