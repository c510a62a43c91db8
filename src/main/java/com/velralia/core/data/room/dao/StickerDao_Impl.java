/*
 * Reads and writes EmojiRoom rows in the SQLite table sticker through Room, and returns them as
 * plain lists, single rows or RxJava streams. The constructor prepares an insertion adapter and
 * one reusable write statement per update or delete on the shared RoomDatabase. Each write method
 * binds its arguments by position and runs inside its own transaction, and its statement is
 * released in a finally block. Each read maps cursor rows to EmojiRoom with the same
 * column-by-column conversion: shared_at goes through DateTypeConverter and the four flags are
 * stored as integers. Synchronous reads release their pooled query as soon as the cursor closes,
 * while the Flowable, Observable and Single readers keep the bound query until their callable is
 * finalized, and the RxRoom ones run it again whenever the sticker table is reported changed.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.room.entity.EmojiRoom;
import com.velralia.core.room.converter.DateTypeConverter;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements StickerDao over the single RoomDatabase passed to the constructor. Every statement
 * field is final and set once in the constructor, while read queries are acquired fresh on each
 * call.
 */
@SuppressWarnings("unchecked")
public final class StickerDao_Impl implements StickerDao {
  /**
   * Database handle used by every method: it backs the shared statements, opens and ends the
   * transactions around writes, and runs every cursor query.
   */
  private final RoomDatabase __db;

  /**
   * Binds all twelve EmojiRoom fields into an INSERT OR ABORT, so a row that breaks a table
   * constraint makes the insert fail with an exception instead of replacing or skipping the
   * existing row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEmojiRoom;

  /**
   * Reusable UPDATE for one row's descriptive columns; like the other statement fields below, it
   * is acquired at the start of its method and released in that method's finally block, so a later
   * call can reuse it.
   */
  private final SharedSQLiteStatement __updateStickerStatement;

  private final SharedSQLiteStatement __updateStickerSharedAtStatement;

  /**
   * Has no WHERE clause, so one execution sets the flag on every row of the table at once.
   */
  private final SharedSQLiteStatement __updateIrrelevantStickersStatement;

  /**
   * Can only raise the flag to 1 for a single id; resetting it goes through the all-rows statement
   * above.
   */
  private final SharedSQLiteStatement __updateIrrelevantStickerStatement;

  /**
   * Also has no WHERE clause: it changes is_visible on every row.
   */
  private final SharedSQLiteStatement __updateStickersVisibilityStatement;

  private final SharedSQLiteStatement __updateStickerVisibilityStatement;

  private final SharedSQLiteStatement __updateStickerOrderStatement;

  /**
   * Clears dyn on every row; it works together with the dyn_set update and the dyn_set delete
   * further down.
   */
  private final SharedSQLiteStatement __updateStickersClearDynStatement;

  private final SharedSQLiteStatement __updateStickerDynStatement;

  private final SharedSQLiteStatement __updateAnimatedStickerOrderStatement;

  /**
   * Writes one order value into every row, so afterwards all rows tie on order.
   */
  private final SharedSQLiteStatement __updateStickersOrderStatement;

  private final SharedSQLiteStatement __updateNotAnimatedStickerOrderStatement;

  /**
   * Deletes rows that still carry a dyn_set but have no dyn; rows whose dyn_set is NULL are never
   * touched by it.
   */
  private final SharedSQLiteStatement __deleteStickerWithDynSetWithoutDynStatement;

  private final SharedSQLiteStatement __deleteWithIdStatement;

  private final SharedSQLiteStatement __deleteWithEmotionStatement;

  /**
   * No SQL is executed here: each anonymous subclass only supplies its query text through
   * createQuery, which Room reads when the statement is first needed.
   */
  public StickerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmojiRoom = new EntityInsertionAdapter<EmojiRoom>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder positions that bind fills: 1 id, 2 emotion, 3
        // order, 4 shared_at, 5 language, 6 dyn_set, 7 dyn, 8 categories, then 9 to 12 for
        // is_friendmoji, is_irrelevant, is_visible and is_animated. `order` is back-quoted because
        // ORDER is an SQL keyword.
        return "INSERT OR ABORT INTO `sticker`(`id`,`emotion`,`order`,`shared_at`,`language`,`dyn_set`,`dyn`,`categories`,`is_friendmoji`,`is_irrelevant`,`is_visible`,`is_animated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills every placeholder for one entity. Nullable strings take an explicit bindNull branch
      // because bindString does not accept null; primitive fields are bound directly.
      @Override
      public void bind(SupportSQLiteStatement stmt, EmojiRoom value) {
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
        // order is a primitive int, so unlike the string columns it has no NULL branch and a
        // default value lands in the table as 0.
        stmt.bindLong(3, value.getOrder());
        // The Date is turned into a Long by DateTypeConverter; a null result is stored as SQL
        // NULL, and the recent-sticker queries drop such rows through shared_at IS NOT NULL.
        final Long _tmp;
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
        if (value.getCategories() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCategories());
        }
        // Each boolean is written as 1 or 0; the readers below turn any non-zero value back into
        // true, so the round trip keeps the value.
        final int _tmp_1;
        _tmp_1 = value.isFriendmoji() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isIrrelevant() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isVisible() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isAnimated() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
      }
    };
    // Changes emotion, language, dyn_set, categories, is_friendmoji and is_animated of the row
    // with the given id; order, shared_at, dyn, is_irrelevant and is_visible are left as they are.
    // Placeholders 1 to 6 are the new values and 7 is the id.
    this.__updateStickerStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sticker SET emotion = ?, language = ?, dyn_set = ?, categories = ?, is_friendmoji = ?, is_animated = ? WHERE id = ?";
        return _query;
      }
    };
    // Sets shared_at of one row; the recent-sticker queries sort on this column.
    this.__updateStickerSharedAtStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sticker SET shared_at = ? WHERE id = ?";
        return _query;
      }
    };
    // No WHERE clause: every row gets the bound 0 or 1.
    this.__updateIrrelevantStickersStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sticker SET is_irrelevant = ?";
        return _query;
      }
    };
    this.__updateIrrelevantStickerStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The 1 is part of the query text, so only the id is bound.
        final String _query = "UPDATE sticker SET is_irrelevant = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__updateStickersVisibilityStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row gets the bound visibility.
        final String _query = "UPDATE sticker SET is_visible = ?";
        return _query;
      }
    };
    this.__updateStickerVisibilityStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sticker SET is_visible = ? WHERE id = ?";
        return _query;
      }
    };
    this.__updateStickerOrderStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets order for a single row matched by id.
        final String _query = "UPDATE sticker SET `order` = ? WHERE id = ?";
        return _query;
      }
    };
    this.__updateStickersClearDynStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // NULL is part of the query text, so nothing is bound when this runs.
        final String _query = "UPDATE sticker SET dyn = NULL";
        return _query;
      }
    };
    this.__updateStickerDynStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on dyn_set rather than id, so one execution gives the same dyn to every row that
        // shares the set.
        final String _query = "UPDATE sticker SET dyn = ? WHERE dyn_set = ?";
        return _query;
      }
    };
    this.__updateAnimatedStickerOrderStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with is_animated 1 for the emotion change; non-animated rows with the same
        // emotion keep their order.
        final String _query = "UPDATE sticker SET `order` = ? WHERE emotion = ? AND is_animated = 1";
        return _query;
      }
    };
    this.__updateStickersOrderStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row receives the same order value.
        final String _query = "UPDATE sticker SET `order` = ?";
        return _query;
      }
    };
    this.__updateNotAnimatedStickerOrderStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes every row of the emotion whether or not it was animated, forcing is_animated to
        // 0 together with the new order.
        final String _query = "UPDATE sticker SET is_animated = 0, `order` = ? WHERE emotion = ?";
        return _query;
      }
    };
    this.__deleteStickerWithDynSetWithoutDynStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold: a row with a dyn_set and a dyn stays, and a row without a
        // dyn_set stays whatever its dyn.
        final String _query = "DELETE FROM sticker WHERE dyn_set IS NOT NULL AND dyn IS NULL";
        return _query;
      }
    };
    this.__deleteWithIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the row with the given id; an id with no row deletes nothing.
        final String _query = "DELETE FROM sticker WHERE id = ?";
        return _query;
      }
    };
    this.__deleteWithEmotionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with the given emotion, not just one.
        final String _query = "DELETE FROM sticker WHERE emotion = ?";
        return _query;
      }
    };
  }

  /**
   * Runs the insert in its own transaction. If the adapter throws, for example on a constraint
   * conflict under OR ABORT, setTransactionSuccessful is skipped, endTransaction rolls the insert
   * back and the exception reaches the caller.
   */
  @Override
  public void insertSticker(final EmojiRoom emojiRoom) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmojiRoom.insert(emojiRoom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSticker(final String stickerId, final String newEmotion,
      final String newLanguage, final String newDynSet, final String newCategories,
      final boolean newIsFriendmoji, final boolean newIsAnimated) {
    // The statement is released in the finally block after endTransaction, so it returns for reuse
    // even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __updateStickerStatement.acquire();
    __db.beginTransaction();
    try {
      // Arguments follow the placeholder order of the query text: the five new values and flags
      // first, and the id last, for the WHERE clause.
      int _argIndex = 1;
      if (newEmotion == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newEmotion);
      }
      _argIndex = 2;
      if (newLanguage == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newLanguage);
      }
      _argIndex = 3;
      if (newDynSet == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newDynSet);
      }
      _argIndex = 4;
      if (newCategories == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newCategories);
      }
      _argIndex = 5;
      // Flags are bound as 1 or 0, matching how the insert adapter stores them.
      _stmt.bindLong(_argIndex, newIsFriendmoji ? 1 : 0);
      _argIndex = 6;
      _stmt.bindLong(_argIndex, newIsAnimated ? 1 : 0);
      _argIndex = 7;
      // A null stickerId binds NULL, and id = NULL is never true in SQL, so the update then
      // changes no row.
      if (stickerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stickerId);
      }
      // The count of changed rows is discarded, so an id with no row passes without an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateStickerStatement.release(_stmt);
    }
  }

  @Override
  public void updateStickerSharedAt(final String stickerId, final Date sharedAt) {
    final SupportSQLiteStatement _stmt = __updateStickerSharedAtStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final Long _tmp;
      // The conversion happens before the id is bound because shared_at is placeholder 1 and the
      // id is placeholder 2.
      _tmp = DateTypeConverter.toTimestamp(sharedAt);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmp);
      }
      _argIndex = 2;
      if (stickerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stickerId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateStickerSharedAtStatement.release(_stmt);
    }
  }

  @Override
  public void updateIrrelevantStickers(final boolean newIsIrrelevant) {
    final SupportSQLiteStatement _stmt = __updateIrrelevantStickersStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, newIsIrrelevant ? 1 : 0);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateIrrelevantStickersStatement.release(_stmt);
    }
  }

  @Override
  public void updateIrrelevantSticker(final String stickerId) {
    final SupportSQLiteStatement _stmt = __updateIrrelevantStickerStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (stickerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stickerId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateIrrelevantStickerStatement.release(_stmt);
    }
  }

  @Override
  public void updateStickersVisibility(final boolean newIsVisible) {
    final SupportSQLiteStatement _stmt = __updateStickersVisibilityStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, newIsVisible ? 1 : 0);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateStickersVisibilityStatement.release(_stmt);
    }
  }

  @Override
  public void updateStickerVisibility(final String stickerId, final boolean newIsVisible) {
    final SupportSQLiteStatement _stmt = __updateStickerVisibilityStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, newIsVisible ? 1 : 0);
      _argIndex = 2;
      if (stickerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stickerId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateStickerVisibilityStatement.release(_stmt);
    }
  }

  @Override
  public void updateStickerOrder(final String stickerId, final int newOrder) {
    final SupportSQLiteStatement _stmt = __updateStickerOrderStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, newOrder);
      _argIndex = 2;
      if (stickerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stickerId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateStickerOrderStatement.release(_stmt);
    }
  }

  @Override
  public void updateStickersClearDyn() {
    final SupportSQLiteStatement _stmt = __updateStickersClearDynStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateStickersClearDynStatement.release(_stmt);
    }
  }

  @Override
  public void updateStickerDyn(final String dynSet, final String newDyn) {
    final SupportSQLiteStatement _stmt = __updateStickerDynStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (newDyn == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newDyn);
      }
      _argIndex = 2;
      if (dynSet == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, dynSet);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateStickerDynStatement.release(_stmt);
    }
  }

  @Override
  public void updateAnimatedStickerOrder(final String emotion, final int startOrder) {
    final SupportSQLiteStatement _stmt = __updateAnimatedStickerOrderStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, startOrder);
      _argIndex = 2;
      if (emotion == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, emotion);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateAnimatedStickerOrderStatement.release(_stmt);
    }
  }

  @Override
  public void updateStickersOrder(final int startOrder) {
    final SupportSQLiteStatement _stmt = __updateStickersOrderStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, startOrder);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateStickersOrderStatement.release(_stmt);
    }
  }

  @Override
  public void updateNotAnimatedStickerOrder(final String emotion, final int startOrder) {
    final SupportSQLiteStatement _stmt = __updateNotAnimatedStickerOrderStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, startOrder);
      _argIndex = 2;
      if (emotion == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, emotion);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateNotAnimatedStickerOrderStatement.release(_stmt);
    }
  }

  @Override
  public void deleteStickerWithDynSetWithoutDyn() {
    final SupportSQLiteStatement _stmt = __deleteStickerWithDynSetWithoutDynStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteStickerWithDynSetWithoutDynStatement.release(_stmt);
    }
  }

  @Override
  public void deleteWithId(final String stickerId) {
    final SupportSQLiteStatement _stmt = __deleteWithIdStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (stickerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, stickerId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteWithIdStatement.release(_stmt);
    }
  }

  @Override
  public void deleteWithEmotion(final String emotion) {
    final SupportSQLiteStatement _stmt = __deleteWithEmotionStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (emotion == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, emotion);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteWithEmotionStatement.release(_stmt);
    }
  }

  @Override
  public List<EmojiRoom> selectStickers() {
    final String _sql = "SELECT * FROM sticker";
    // The second argument is the number of placeholders, here 0; release in the finally block
    // returns the query object to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are found by name once per query, so the mapping does not depend on the
      // column order of SELECT *; a missing column throws before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
      final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
      final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
      final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
      final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
      final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
      final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmojiRoom _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEmotion;
        _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final Date _tmpSharedAt;
        final Long _tmp;
        // shared_at is tested with isNull before getLong because getLong cannot report NULL, and
        // the converter needs a null Long to produce no date.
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
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
        final boolean _tmpIsFriendmoji;
        final int _tmp_1;
        // Any non-zero stored value reads as true; only 0 reads as false.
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
        // Arguments go to the EmojiRoom constructor positionally in the same order as the insert's
        // columns, so any change to that constructor has to keep this order.
        _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on the normal path and when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EmojiRoom> selectMemojiStickers() {
    final String _sql = "SELECT * FROM sticker WHERE is_visible = 1 AND is_friendmoji = 0 ORDER BY `order` ASC";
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
      final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
      final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
      final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
      final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
      final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
      // Same row mapping as selectStickers; only the filter and the sort differ.
      final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmojiRoom _item;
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
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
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
        _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> selectStickerIds() {
    final String _sql = "SELECT id FROM sticker";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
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
  public Flowable<EmojiRoom> selectStickerByIdFlowable(final int stickerId) {
    final String _sql = "SELECT * FROM sticker WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stickerId);
    // RxRoom calls the callable again whenever the sticker table is reported changed, so writes
    // made through this DAO lead to a fresh read of the row.
    return RxRoom.createFlowable(__db, new String[]{"sticker"}, new Callable<EmojiRoom>() {
      @Override
      public EmojiRoom call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
          final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
          final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
          final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
          final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
          final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
          final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
          final EmojiRoom _result;
          // Only the first row is mapped; when no row matches, the callable returns null.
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
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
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
            _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the query stays bound because the stream may run it
          // again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<EmojiRoom> selectStickerWithEmotionFlowable(final String emotion) {
    final String _sql = "SELECT * FROM sticker WHERE emotion = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null emotion binds NULL, and emotion = NULL is never true in SQL, so that stream finds no
    // row.
    if (emotion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emotion);
    }
    return RxRoom.createFlowable(__db, new String[]{"sticker"}, new Callable<EmojiRoom>() {
      @Override
      public EmojiRoom call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
          final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
          final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
          final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
          final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
          final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
          final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
          final EmojiRoom _result;
          // With no match the callable returns null instead of an EmojiRoom.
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
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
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
            _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
          } else {
            _result = null;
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

  @Override
  public EmojiRoom selectStickerWithEmotion(final String emotion) {
    final String _sql = "SELECT * FROM sticker WHERE emotion = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (emotion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emotion);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
      final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
      final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
      final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
      final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
      final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
      final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
      final EmojiRoom _result;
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
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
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
        _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the single read because no stream keeps the query.
      _statement.release();
    }
  }

  @Override
  public EmojiRoom selectStickerWithId(final String id) {
    final String _sql = "SELECT * FROM sticker WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
      final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
      final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
      final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
      final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
      final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
      final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
      final EmojiRoom _result;
      // moveToFirst is false on an empty result, which is how the null return below is reached.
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
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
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
        _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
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
  public Flowable<List<EmojiRoom>> selectStickersForSearchFlowable(final boolean onlyFriendmoji) {
    final String _sql = "SELECT * FROM sticker WHERE is_friendmoji = ? ORDER BY `order` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, onlyFriendmoji ? 1 : 0);
    // Re-runs on any change to the sticker table and emits the full, freshly sorted list each
    // time.
    return RxRoom.createFlowable(__db, new String[]{"sticker"}, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
          final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
          final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
          final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
          final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
          final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
          final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          // Rows are added in cursor order, which is ascending `order` here.
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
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
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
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
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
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

  @Override
  public Flowable<EmojiRoom> selectRandomMemojiStickerFlowable() {
    final String _sql = "SELECT * FROM sticker WHERE is_friendmoji = 0 AND is_visible = 1 ORDER BY RANDOM() LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"sticker"}, new Callable<EmojiRoom>() {
      @Override
      public EmojiRoom call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
          final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
          final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
          final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
          final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
          final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
          final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
          final EmojiRoom _result;
          // With no visible row of that kind the result is null.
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
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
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
            _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
          } else {
            _result = null;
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

  @Override
  public EmojiRoom selectRandomMemojiSticker() {
    final String _sql = "SELECT * FROM sticker WHERE is_friendmoji = 0 AND is_visible = 1 ORDER BY RANDOM() LIMIT 1";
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
      final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
      final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
      final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
      final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
      final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
      final EmojiRoom _result;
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
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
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
        _result = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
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
  public Single<List<EmojiRoom>> selectStickersSingle(final boolean onlyFriendmoji) {
    final String _sql = "SELECT * FROM sticker WHERE is_friendmoji = ? ORDER BY `order` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, onlyFriendmoji ? 1 : 0);
    // Each subscription reuses the query bound above, so all subscribers see the same
    // onlyFriendmoji value.
    return Single.fromCallable(new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
          final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
          final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
          final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
          final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
          final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
          final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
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
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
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
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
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

  @Override
  public List<EmojiRoom> selectRecentStickers(final boolean onlyFriendmoji, final long count) {
    final String _sql = "SELECT * FROM sticker WHERE is_visible = 1 AND is_irrelevant = 0 AND is_friendmoji = ? AND shared_at IS NOT NULL ORDER BY shared_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, onlyFriendmoji ? 1 : 0);
    _argIndex = 2;
    // count fills the LIMIT placeholder: 0 yields an empty list, and under SQLite rules a negative
    // value removes the limit.
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
      final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
      final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
      final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
      final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
      final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
      final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
      final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
      final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
      final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
      final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
      // Rows arrive newest first because of ORDER BY shared_at DESC, and the list keeps that
      // order.
      final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmojiRoom _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEmotion;
        _tmpEmotion = _cursor.getString(_cursorIndexOfEmotion);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final Date _tmpSharedAt;
        final Long _tmp;
        // The query already excludes NULL shared_at, so here the NULL branch stays for symmetry
        // with the other readers and is not reached through this query.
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
        final String _tmpCategories;
        _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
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
        _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Observable<List<EmojiRoom>> selectRecentStickersObservable(final boolean onlyFriendmoji,
      final int count) {
    final String _sql = "SELECT * FROM sticker WHERE is_visible = 1 AND is_irrelevant = 0 AND is_friendmoji = ? AND shared_at IS NOT NULL ORDER BY shared_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, onlyFriendmoji ? 1 : 0);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    // RxRoom.createObservable re-runs the query when the sticker table changes, so
    // updateStickerSharedAt or updateIrrelevantSticker produce a new list for subscribers.
    return RxRoom.createObservable(__db, new String[]{"sticker"}, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
          final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
          final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
          final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
          final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
          final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
          final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
          // Each emission is a new list built from the current table state.
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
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
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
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
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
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

  @Override
  public Flowable<List<EmojiRoom>> selectStickersWithRecent(final boolean onlyFriendmoji) {
    final String _sql = "SELECT * FROM sticker WHERE is_visible = 1 AND is_friendmoji = ? ORDER BY `order` ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, onlyFriendmoji ? 1 : 0);
    // Re-runs on every change to the sticker table, including visibility and order updates, and
    // emits the whole list again.
    return RxRoom.createFlowable(__db, new String[]{"sticker"}, new Callable<List<EmojiRoom>>() {
      @Override
      public List<EmojiRoom> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEmotion = _cursor.getColumnIndexOrThrow("emotion");
          final int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
          final int _cursorIndexOfSharedAt = _cursor.getColumnIndexOrThrow("shared_at");
          final int _cursorIndexOfLanguage = _cursor.getColumnIndexOrThrow("language");
          final int _cursorIndexOfDynSet = _cursor.getColumnIndexOrThrow("dyn_set");
          final int _cursorIndexOfDyn = _cursor.getColumnIndexOrThrow("dyn");
          final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categories");
          final int _cursorIndexOfIsFriendmoji = _cursor.getColumnIndexOrThrow("is_friendmoji");
          final int _cursorIndexOfIsIrrelevant = _cursor.getColumnIndexOrThrow("is_irrelevant");
          final int _cursorIndexOfIsVisible = _cursor.getColumnIndexOrThrow("is_visible");
          final int _cursorIndexOfIsAnimated = _cursor.getColumnIndexOrThrow("is_animated");
          final List<EmojiRoom> _result = new ArrayList<EmojiRoom>(_cursor.getCount());
          // Rows follow ascending `order`, and rows that tie on that value come back in an order
          // SQLite does not define.
          while(_cursor.moveToNext()) {
            final EmojiRoom _item;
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
            final String _tmpCategories;
            _tmpCategories = _cursor.getString(_cursorIndexOfCategories);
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
            // Same positional mapping as the other readers, so all of them have to change together
            // if EmojiRoom gains or reorders fields.
            _item = new EmojiRoom(_tmpId,_tmpEmotion,_tmpOrder,_tmpSharedAt,_tmpLanguage,_tmpDynSet,_tmpDyn,_tmpCategories,_tmpIsFriendmoji,_tmpIsIrrelevant,_tmpIsVisible,_tmpIsAnimated);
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
