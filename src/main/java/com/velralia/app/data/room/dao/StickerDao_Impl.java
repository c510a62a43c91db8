/*
 * Stores and reads sticker rows in the SQLite table `sticker` through the Room library, mapping
 * each row to and from StickerRoom. Every write method acquires one pre-built shared statement,
 * binds its arguments in placeholder order, runs it inside its own transaction and releases the
 * statement in a finally block. Every read method binds its arguments into a pooled
 * RoomSQLiteQuery, walks the cursor and turns each row into a StickerRoom. The shared_at date
 * passes through DateTypeConverter, and the four flags are stored as 1 or 0. The reactive reads
 * bind their arguments once and re-run the same query each time Room reports a change to the
 * sticker table. The constructor must build all statement objects before any other method is
 * called, because every write method dereferences one of them.
 */
package com.velralia.app.data.room.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.velralia.core.room.converter.DateTypeConverter;
import com.velralia.app.data.room.entity.StickerRoom;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The unchecked suppression covers the raw EntityInsertionAdapter field, which holds a
 * StickerRoom-typed adapter built in the constructor and is only ever handed StickerRoom values.
 */
@SuppressWarnings("unchecked")
public class StickerDao_Impl implements StickerDao {
  /**
   * The database that every statement, cursor and transaction in this class goes through; write
   * methods open and close their transactions on it, and read methods query it directly.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the insert statement; the bind order in its bind method must match the eleven
   * column names listed in its query text, position by position.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStickerRoom;

  /**
   * Each SharedSQLiteStatement holds one query text and hands out a compiled statement on acquire,
   * so the same statement is reused across calls; every write method returns it with release in
   * its finally block, even when the update throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSticker;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStickerSharedAt;

  /**
   * The query has no WHERE clause, so the bound flag is written to every row of the table at once.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateIrrelevantStickers;

  /**
   * The value 1 is fixed in the SQL, so this statement can only mark one row irrelevant; clearing
   * the flag is possible only through the all-rows variant.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateIrrelevantSticker;

  /**
   * No WHERE clause here either: one call sets is_visible on every row.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStickersVisibility;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStickerVisibility;

  /**
   * Moves a single row, chosen by id, to a new position in the `order`-sorted lists.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStickerOrder;

  /**
   * Sets dyn to NULL on every row; together with the dyn-by-set update and the delete of rows that
   * have a dyn_set but no dyn, it lets dyn values be rebuilt across the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStickersClearDyn;

  /**
   * Matches on dyn_set rather than id, so one call can change any number of rows that share the
   * same set value.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStickerDyn;

  /**
   * Writes one order value onto every row with is_animated = 1.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAnimatedStickerOrder;

  /**
   * Writes one order value onto every row, animated or not.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStickersOrder;

  /**
   * Removes only rows whose dyn_set is present while their dyn is NULL; rows with no dyn_set are
   * never touched by it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStickerWithDynSetWithoutDyn;

  /**
   * Removes at most the rows whose id equals the bound value.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWithId;

  /**
   * No WHERE clause: this statement empties the whole sticker table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Creates every statement object up front; each one only keeps its query text here and is
   * compiled on first use, so building them costs no database work yet.
   */
  public StickerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerRoom = new EntityInsertionAdapter<StickerRoom>(__db) {
      @Override
      public String createQuery() {
        // The column `order` is quoted with backticks because ORDER is an SQL keyword. Under
        // INSERT OR ABORT a constraint conflict stops the statement with an error; insertSticker
        // lets that error escape, which skips the commit and rolls the transaction back.
        return "INSERT OR ABORT INTO `sticker`(`id`,`emotion`,`order`,`shared_at`,`language`,`dyn_set`,`dyn`,`is_friendmoji`,`is_irrelevant`,`is_visible`,`is_animated`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StickerRoom value) {
        // Text columns bind NULL when the getter returns null, because Android's bindString does
        // not accept a null value; the same pattern repeats for emotion, language, dyn_set and
        // dyn.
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
        // The order value is a primitive int, so it is bound directly and can never be NULL in an
        // inserted row.
        stmt.bindLong(3, value.getOrder());
        final Long _tmp;
        // The Date is turned into a Long by the project converter; whenever that converter yields
        // null, column 4 is stored as NULL, which keeps the row out of the shared and recent
        // queries.
        _tmp = DateTypeConverter.toTimestamp(value.getSharedAt());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLanguage());
        }
        if (value.getDynSet() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDynSet());
        }
        if (value.getDyn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDyn());
        }
        final int _tmp_1;
        // Each boolean is stored as 1 for true and 0 for false; the read methods turn any nonzero
        // stored value back into true.
        _tmp_1 = value.isFriendmoji() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isIrrelevant() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isVisible() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isAnimated() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
      }
    };
    this.__preparedStmtOfUpdateSticker = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders run emotion, language, dyn_set, is_friendmoji, is_animated and then id in
        // the WHERE clause, and updateSticker binds them in exactly that order. The columns order,
        // shared_at, dyn, is_irrelevant and is_visible are left as they were.
        String _query = "UPDATE sticker SET emotion = ?, language = ?, dyn_set = ?, is_friendmoji = ?, is_animated = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStickerSharedAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The new timestamp comes first and the id second, matching the order in which
        // updateStickerSharedAt binds them.
        String _query = "UPDATE sticker SET shared_at = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIrrelevantStickers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder for the flag value, with no id filter.
        String _query = "UPDATE sticker SET is_irrelevant = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIrrelevantSticker = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound; the flag value is part of the SQL text.
        String _query = "UPDATE sticker SET is_irrelevant = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStickersVisibility = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "UPDATE sticker SET is_visible = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStickerVisibility = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The flag is bound first and the id second, so updateStickerVisibility binds visible
        // before id.
        String _query = "UPDATE sticker SET is_visible = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStickerOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Order first, id second, as updateStickerOrder binds them.
        String _query = "UPDATE sticker SET `order` = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStickersClearDyn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "UPDATE sticker SET dyn = NULL";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStickerDyn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SET placeholder (dyn) comes before the WHERE placeholder (dyn_set), which is why
        // updateStickerDyn binds its arguments in the reverse of their parameter order.
        String _query = "UPDATE sticker SET dyn = ? WHERE dyn_set = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAnimatedStickerOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "UPDATE sticker SET `order` = ? WHERE is_animated = 1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStickersOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "UPDATE sticker SET `order` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStickerWithDynSetWithoutDyn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no arguments, so the statement can be executed straight after acquire with nothing
        // bound.
        String _query = "DELETE FROM sticker WHERE dyn_set IS NOT NULL AND dyn IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM sticker WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM sticker";
        return _query;
      }
    };
  }

  /**
   * Runs the single insert inside a transaction. If the insert throws, setTransactionSuccessful is
   * skipped and endTransaction in the finally block rolls everything back, so the table is left
   * unchanged.
   */
  @Override
  public void insertSticker(StickerRoom sticker) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfStickerRoom.insert(sticker);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A null text argument stores NULL in its column. A null id binds NULL into `id = ?`, which SQL
   * never treats as true, so no row changes and no error is raised.
   */
  @Override
  public void updateSticker(String id, String emotion, String language, String dynSet,
      boolean isFriendmoji, boolean isAnimated) {
    // The statement is acquired before the transaction begins and released only after it ends,
    // inside the finally block, so it goes back for reuse even when binding or executing throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSticker.acquire();
    __db.beginTransaction();
    try {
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
      final int _tmp;
      _tmp = isFriendmoji ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 5;
      final int _tmp_1;
      _tmp_1 = isAnimated ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp_1);
      // The id goes last because its placeholder sits in the WHERE clause, after the five SET
      // values.
      _argIndex = 6;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // The count of affected rows is discarded, so an id with no matching row behaves like a
      // successful update.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful already ran; an exception from
      // bind or execute reaches this line without it, and the update is rolled back.
      __db.endTransaction();
      __preparedStmtOfUpdateSticker.release(_stmt);
    }
  }

  /**
   * When the converter yields null, shared_at becomes NULL, which removes the row from
   * selectStickersThasHasBeenShared, selectRecentStickers and the excluded three in
   * selectStickersWithoutRecent, since all of them require shared_at IS NOT NULL.
   */
  @Override
  public void updateStickerSharedAt(String id, Date sharedAt) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStickerSharedAt.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final Long _tmp;
      // The date is converted once and bound as a long; a null result binds NULL instead.
      _tmp = DateTypeConverter.toTimestamp(sharedAt);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmp);
      }
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStickerSharedAt.release(_stmt);
    }
  }

  /**
   * Writes the flag to every row. For example, passing false resets every row to 0, after which
   * updateIrrelevantSticker can mark chosen rows as irrelevant again one by one.
   */
  @Override
  public void updateIrrelevantStickers(boolean irrelevant) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIrrelevantStickers.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = irrelevant ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIrrelevantStickers.release(_stmt);
    }
  }

  /**
   * Can only set is_irrelevant to 1 for the given id; a null id matches nothing.
   */
  @Override
  public void updateIrrelevantSticker(String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIrrelevantSticker.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIrrelevantSticker.release(_stmt);
    }
  }

  /**
   * Sets is_visible on every row. Passing false hides every sticker from selectRecentStickers and
   * selectStickersWithoutRecent, which both require is_visible = 1.
   */
  @Override
  public void updateStickersVisibility(boolean visible) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStickersVisibility.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = visible ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStickersVisibility.release(_stmt);
    }
  }

  /**
   * The flag is bound at index 1 and the id at index 2 because the SET placeholder precedes the
   * WHERE placeholder.
   */
  @Override
  public void updateStickerVisibility(String id, boolean visible) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStickerVisibility.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = visible ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStickerVisibility.release(_stmt);
    }
  }

  /**
   * The new position is bound first; any int is accepted, including negatives or a value already
   * used by another row, so ties in `order` are possible.
   */
  @Override
  public void updateStickerOrder(String id, int order) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStickerOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, order);
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStickerOrder.release(_stmt);
    }
  }

  /**
   * Nothing to bind; the acquired statement is executed as it is, clearing dyn on every row in one
   * transaction.
   */
  @Override
  public void updateStickersClearDyn() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStickersClearDyn.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStickersClearDyn.release(_stmt);
    }
  }

  /**
   * The arguments arrive as (set, dyn) but bind as (dyn, set). For example, updateStickerDyn("a",
   * "x") sets dyn to "x" on every row whose dyn_set is "a". A null set matches no rows, and a null
   * dyn clears dyn on the matching rows.
   */
  @Override
  public void updateStickerDyn(String set, String dyn) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStickerDyn.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (dyn == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, dyn);
      }
      _argIndex = 2;
      if (set == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, set);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStickerDyn.release(_stmt);
    }
  }

  /**
   * For example, passing 5 gives every animated row order 5, so the `order`-sorted queries place
   * all of them together at that value, with their order among themselves left to SQLite.
   */
  @Override
  public void updateAnimatedStickerOrder(int order) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAnimatedStickerOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, order);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAnimatedStickerOrder.release(_stmt);
    }
  }

  /**
   * Every row gets the same order value, so afterwards the `order`-sorted queries have only ties
   * until rows are moved one by one with updateStickerOrder.
   */
  @Override
  public void updateStickersOrder(int order) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStickersOrder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, order);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStickersOrder.release(_stmt);
    }
  }

  /**
   * If this runs right after updateStickersClearDyn with no updateStickerDyn call in between,
   * every row that has a dyn_set is deleted; rows whose set received a dyn through
   * updateStickerDyn survive.
   */
  @Override
  public void deleteStickerWithDynSetWithoutDyn() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStickerWithDynSetWithoutDyn.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStickerWithDynSetWithoutDyn.release(_stmt);
    }
  }

  /**
   * A null id binds NULL into `id = ?`, which matches no row, so nothing is deleted.
   */
  @Override
  public void deleteWithId(String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWithId.release(_stmt);
    }
  }

  /**
   * Empties the table through the same acquire, transaction and release path as the other writes;
   * active Flowables then re-run and emit empty lists, or no value for the single-row one.
   */
  @Override
  public void delete() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Blocking read that runs on the caller's thread and returns every row. The query has no ORDER
   * BY, so the order of the list is whatever SQLite produces.
   */
  @Override
  public List<StickerRoom> selectStickers() {
    final String _sql = "SELECT * FROM sticker";
    // The second argument is the number of placeholders, zero here; the pooled query object is
    // released in the finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up once per query rather than once per row;
      // getColumnIndexOrThrow throws if the table lacks the named column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
      final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
      final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
      final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
      final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
      final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
      // The list is presized to the cursor's row count; an empty table yields an empty list, never
      // null.
      final List<StickerRoom> _result = new ArrayList<StickerRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerRoom _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEmotion;
        _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final Date _tmpSharedAt;
        final Long _tmp;
        // shared_at is checked with isNull first, because getLong cannot express NULL; only a
        // present value reaches the converter as a Long, and a NULL reaches it as null.
        if (_cursor.isNull(_cursorIndexOfSharedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
        }
        _tmpSharedAt = DateTypeConverter.toDate(_tmp);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final String _tmpDynSet;
        _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
        final String _tmpDyn;
        _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
        final boolean _tmpIsFriendmoji;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
        // Any nonzero stored value maps to true, not just 1.
        _tmpIsFriendmoji = _tmp_1 != 0;
        final boolean _tmpIsIrrelevant;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsIrrelevant);
        _tmpIsIrrelevant = _tmp_2 != 0;
        final boolean _tmpIsVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsVisible);
        _tmpIsVisible = _tmp_3 != 0;
        final boolean _tmpIsAnimated;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsAnimated);
        _tmpIsAnimated = _tmp_4 != 0;
        // The constructor arguments follow the column order of the insert statement. Several of
        // them are Strings, so swapping two of them here would still compile but would mix up the
        // fields.
        _item = new StickerRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both steps run
      // even if the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same row mapping as selectStickers, limited to rows with a non-NULL shared_at. The result is
   * unordered and ignores visibility, irrelevance and kind.
   */
  @Override
  public List<StickerRoom> selectStickersThasHasBeenShared() {
    // The filter relies on shared_at being NULL for stickers that were never shared, which is how
    // insertSticker and updateStickerSharedAt store a null converter result.
    final String _sql = "SELECT * FROM sticker WHERE shared_at IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
      final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
      final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
      final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
      final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
      final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
      final List<StickerRoom> _result = new ArrayList<StickerRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerRoom _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEmotion;
        _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final Date _tmpSharedAt;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSharedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
        }
        _tmpSharedAt = DateTypeConverter.toDate(_tmp);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final String _tmpDynSet;
        _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
        final String _tmpDyn;
        _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
        final boolean _tmpIsFriendmoji;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
        _tmpIsFriendmoji = _tmp_1 != 0;
        final boolean _tmpIsIrrelevant;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsIrrelevant);
        _tmpIsIrrelevant = _tmp_2 != 0;
        final boolean _tmpIsVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsVisible);
        _tmpIsVisible = _tmp_3 != 0;
        final boolean _tmpIsAnimated;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsAnimated);
        _tmpIsAnimated = _tmp_4 != 0;
        _item = new StickerRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The emotion is bound once, outside the callable, so every re-run of the query for the lifetime
   * of the returned Flowable uses the same value. A null emotion binds NULL into `emotion = ?`,
   * which matches no row.
   */
  @Override
  public Flowable<StickerRoom> selectStickerWithEmotionFlowable(String emotion) {
    final String _sql = "SELECT * FROM sticker WHERE emotion = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (emotion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emotion);
    }
    // RxRoom re-runs the callable whenever the sticker table is reported changed, so any insert,
    // update or delete made through this class leads to a fresh read.
    return RxRoom.createFlowable(__db, new String[]{"sticker"}, new Callable<StickerRoom>() {
      @Override
      public StickerRoom call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
          final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
          final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
          final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
          final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
          final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
          final StickerRoom _result;
          // Only the first matching row is mapped. If several rows share the emotion, which one
          // comes back is up to SQLite, since the query has no ORDER BY; with no match the
          // callable returns null.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final Date _tmpSharedAt;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final boolean _tmpIsFriendmoji;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_1 != 0;
            final boolean _tmpIsIrrelevant;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsIrrelevant);
            _tmpIsIrrelevant = _tmp_2 != 0;
            final boolean _tmpIsVisible;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsVisible);
            _tmpIsVisible = _tmp_3 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_4 != 0;
            _result = new StickerRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is shared by every re-run of the callable, so it cannot be released after
      // a single call; it goes back to the pool only when the callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking twin of the Flowable lookup: it runs once on the caller's thread and returns null
   * when no row has the given emotion, including when emotion is null.
   */
  @Override
  public StickerRoom selectStickerWithEmotion(String emotion) {
    final String _sql = "SELECT * FROM sticker WHERE emotion = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (emotion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emotion);
    }
    // Unlike the Flowable version, the query object here lives only for this call, so it is
    // released in the finally block right after the cursor closes.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
      final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
      final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
      final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
      final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
      final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
      final StickerRoom _result;
      // Takes the first row only, so duplicate emotions are silently reduced to one result.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEmotion;
        _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final Date _tmpSharedAt;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSharedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSharedAt);
        }
        _tmpSharedAt = DateTypeConverter.toDate(_tmp);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final String _tmpDynSet;
        _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
        final String _tmpDyn;
        _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
        final boolean _tmpIsFriendmoji;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
        _tmpIsFriendmoji = _tmp_1 != 0;
        final boolean _tmpIsIrrelevant;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsIrrelevant);
        _tmpIsIrrelevant = _tmp_2 != 0;
        final boolean _tmpIsVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsVisible);
        _tmpIsVisible = _tmp_3 != 0;
        final boolean _tmpIsAnimated;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsAnimated);
        _tmpIsAnimated = _tmp_4 != 0;
        _result = new StickerRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits every row of the requested kind sorted by ascending `order`, ignoring is_visible and
   * is_irrelevant, and re-emits after each change to the sticker table.
   */
  @Override
  public Flowable<List<StickerRoom>> selectStickersForSearchFlowable(boolean friendmoji) {
    final String _sql = "SELECT * FROM sticker WHERE is_friendmoji = ? ORDER BY `order` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The boolean is bound as 1 or 0 to match how the flag is stored, so true selects only rows
    // with is_friendmoji = 1.
    _tmp = friendmoji ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return RxRoom.createFlowable(__db, new String[]{"sticker"}, new Callable<List<StickerRoom>>() {
      @Override
      public List<StickerRoom> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
          final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
          final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
          final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
          final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
          final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
          // An empty match produces an empty list, so the Flowable still emits a value when no
          // sticker of that kind exists.
          final List<StickerRoom> _result = new ArrayList<StickerRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final Date _tmpSharedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final boolean _tmpIsFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsIrrelevant;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsIrrelevant);
            _tmpIsIrrelevant = _tmp_3 != 0;
            final boolean _tmpIsVisible;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsVisible);
            _tmpIsVisible = _tmp_4 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_5 != 0;
            _item = new StickerRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only when the callable is finalized, for the same reason as in the emotion
      // Flowable: each re-run reuses the bound query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same SQL as the search Flowable, but Single.fromCallable runs the query only when subscribed
   * to, once per subscription, and does not follow later table changes.
   */
  @Override
  public Single<List<StickerRoom>> selectStickersSingle(boolean friendmoji) {
    final String _sql = "SELECT * FROM sticker WHERE is_friendmoji = ? ORDER BY `order` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = friendmoji ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Each new subscription runs call again with the same bound arguments, so subscribing twice
    // reads the table twice.
    return Single.fromCallable(new Callable<List<StickerRoom>>() {
      @Override
      public List<StickerRoom> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
          final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
          final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
          final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
          final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
          final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
          final List<StickerRoom> _result = new ArrayList<StickerRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final Date _tmpSharedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final boolean _tmpIsFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsIrrelevant;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsIrrelevant);
            _tmpIsIrrelevant = _tmp_3 != 0;
            final boolean _tmpIsVisible;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsVisible);
            _tmpIsVisible = _tmp_4 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_5 != 0;
            _item = new StickerRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          // An empty match still succeeds, with an empty list.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is reused by every subscription, so it is released only once the callable
      // is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Example: with friendmoji true and a limit of 3, and four matching rows shared at times t1
   * before t2 before t3 before t4, the list holds the t4, t3 and t2 rows in that order. Rows that
   * were never shared, are hidden or are marked irrelevant never appear.
   */
  @Override
  public Flowable<List<StickerRoom>> selectRecentStickers(boolean friendmoji, int limit) {
    final String _sql = "SELECT * FROM sticker WHERE is_visible = 1 AND is_irrelevant = 0 AND is_friendmoji = ? AND shared_at IS NOT NULL ORDER BY shared_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp;
    _tmp = friendmoji ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // The limit is bound as a long into LIMIT ?; a limit of 0 yields an empty list on every
    // emission.
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createFlowable(__db, new String[]{"sticker"}, new Callable<List<StickerRoom>>() {
      @Override
      public List<StickerRoom> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
          final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
          final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
          final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
          final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
          final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
          // Rows arrive newest share first because of the ORDER BY, and the list keeps that order.
          final List<StickerRoom> _result = new ArrayList<StickerRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final Date _tmpSharedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final boolean _tmpIsFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsIrrelevant;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsIrrelevant);
            _tmpIsIrrelevant = _tmp_3 != 0;
            final boolean _tmpIsVisible;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsVisible);
            _tmpIsVisible = _tmp_4 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_5 != 0;
            _item = new StickerRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound friendmoji value and limit stay fixed for the life of the Flowable; a different
      // limit needs a new call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<StickerRoom>> selectStickersWithoutRecent(boolean friendmoji) {
    // Lists every visible sticker of the given kind except the three most recently shared, so it
    // complements selectRecentStickers only when that is called with a limit of 3. Any other limit
    // makes the two lists overlap or leave stickers out. The outer query does not filter
    // is_irrelevant, so irrelevant stickers still appear here. The inner query skips them when
    // picking the three to exclude, so a recently shared irrelevant sticker is never excluded. The
    // inner query also requires shared_at to be set, so never-shared stickers are never excluded.
    final String _sql = "SELECT * FROM sticker WHERE is_visible = 1 AND is_friendmoji = ? AND id NOT IN (SELECT id FROM sticker WHERE shared_at IS NOT NULL AND is_visible = 1 AND is_irrelevant = 0 AND is_friendmoji = ? ORDER BY shared_at DESC LIMIT 3) ORDER BY `order` ASC";
    // Two placeholders, and both take the same friendmoji flag: one filters the outer query, the
    // other filters the subquery that picks the three rows to exclude.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Not final, because the variable is assigned twice, once for each placeholder.
    int _tmp;
    _tmp = friendmoji ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _tmp = friendmoji ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Re-runs on any change to the sticker table, so a call to updateStickerSharedAt recomputes
    // which three rows are excluded and the list is emitted again.
    return RxRoom.createFlowable(__db, new String[]{"sticker"}, new Callable<List<StickerRoom>>() {
      @Override
      public List<StickerRoom> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
          final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
          final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
          final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
          final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
          final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
          // The rows that remain keep the ascending `order` sort of the outer query.
          final List<StickerRoom> _result = new ArrayList<StickerRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerRoom _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEmotion;
            _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final Date _tmpSharedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSharedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfSharedAt);
            }
            _tmpSharedAt = DateTypeConverter.toDate(_tmp_1);
            final String _tmpLanguage;
            _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            final String _tmpDynSet;
            _tmpDynSet = _cursor.getString(_cursorIndexOfDynSet);
            final String _tmpDyn;
            _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            final boolean _tmpIsFriendmoji;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp_2 != 0;
            final boolean _tmpIsIrrelevant;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsIrrelevant);
            _tmpIsIrrelevant = _tmp_3 != 0;
            final boolean _tmpIsVisible;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsVisible);
            _tmpIsVisible = _tmp_4 != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_5 != 0;
            _item = new StickerRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only when the callable is finalized, because every re-run reuses the bound
      // two-argument query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
