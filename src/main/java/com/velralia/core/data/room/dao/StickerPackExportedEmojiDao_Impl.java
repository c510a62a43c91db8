/*
 * Stores and reads exported sticker-pack emoji rows in the sticker_pack_exported_emoji table
 * through a Room database, running each operation as a coroutine-suspending call via
 * CoroutinesRoom.execute. Writes go through one insertion adapter that maps the entity's fourteen
 * properties onto positional statement parameters. All three reads issue a SELECT * filtered by
 * sticker pack, resolve column indices by name, then rebuild entities field by field. They differ
 * only in their filter and in whether they return the first row or every row. Booleans travel as 1
 * or 0 and the face style travels as a string through FaceStyleTypeConverter in both directions.
 */
package com.velralia.core.data.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velralia.core.data.FaceStyle;
import com.velralia.core.data.room.converter.FaceStyleTypeConverter;
import com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StickerPackExportedEmojiDao_Impl extends StickerPackExportedEmojiDao {
  // Database shared by the insertion adapter and every query; each operation opens its own
  // transaction or cursor on it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert, so the INSERT statement text and
  // binding logic live in one place.
  private final EntityInsertionAdapter<StickerPackExportedEmojiRoom> __insertionAdapterOfStickerPackExportedEmojiRoom;

  public StickerPackExportedEmojiDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerPackExportedEmojiRoom = new EntityInsertionAdapter<StickerPackExportedEmojiRoom>(__db) {
      @Override
      public String createQuery() {
        // Parameter positions 1 to 14 follow the column list in order, and bind below must use the
        // same numbering, so adding or reordering a column means changing both. nullif(?, 0) turns
        // a pk of 0 into NULL before it reaches the table. OR ABORT makes a constraint conflict
        // fail the statement with an exception instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `sticker_pack_exported_emoji` (`pk`,`sticker_pack_id`,`id`,`emotion`,`dyn`,`emojis`,`is_friendmoji`,`is_animated`,`is_icon`,`face_id`,`face_version`,`face_friend_id`,`face_friend_version`,`style`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final StickerPackExportedEmojiRoom value) {
        // pk is always bound as a number, so a pk of 0 reaches the nullif above and is stored as
        // NULL in its place.
        stmt.bindLong(1, value.getPk());
        // Each nullable string property is bound as SQL NULL when absent, because bindString is
        // only called with a non-null value here.
        if (value.getStickerPackId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStickerPackId());
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        if (value.getEmotion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmotion());
        }
        if (value.getDyn() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDyn());
        }
        if (value.getEmojis() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmojis());
        }
        final int _tmp;
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false; the
        // queries below read any nonzero value back as true.
        _tmp = value.isFriendmoji() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAnimated() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isIcon() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getFaceId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFaceId());
        }
        if (value.getFaceVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFaceVersion());
        }
        if (value.getFaceFriendId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFaceFriendId());
        }
        if (value.getFaceFriendVersion() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFaceFriendVersion());
        }
        // The face style is turned into a string before binding, and a null result from the
        // converter is stored as SQL NULL rather than passed to bindString.
        final String _tmp_3 = FaceStyleTypeConverter.INSTANCE.toLanguageTag(value.getFaceStyle());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
      }
    };
  }

  // Returns the suspend result object that CoroutinesRoom.execute produces; on success the
  // coroutine resumes with Unit.
  @Override
  public Object insertEmoji(final StickerPackExportedEmojiRoom emoji,
      final Continuation<? super Unit> $completion) {
    // The true argument asks Room to run the block in its transaction context, so the insert does
    // not block the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction lets a failed insert roll back as a whole: if insert throws,
        // setTransactionSuccessful is skipped and endTransaction discards the change.
        __db.beginTransaction();
        try {
          __insertionAdapterOfStickerPackExportedEmojiRoom.insert(emoji);
          // Reached only after insert returns normally; without it the finally block would roll
          // back even a successful insert.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on every path so the transaction is always closed, committing only when it was
          // marked successful above.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns the first row matching both the pack id and the emotion, or null when none match.
  @Override
  public Object selectEmojiWithEmotion(final String stickerPackId, final String emotion,
      final Continuation<? super StickerPackExportedEmojiRoom> $completion) {
    // With no ORDER BY, SQLite decides which matching row comes first when several share the same
    // pack and emotion.
    final String _sql = "SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = ? AND emotion = ?";
    // The 2 sizes the pooled query for exactly two parameters, matching the two placeholders in
    // the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL; since a comparison with NULL is never true in SQL, a
    // null pack id or emotion matches no row and the method returns null.
    if (stickerPackId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stickerPackId);
    }
    _argIndex = 2;
    if (emotion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emotion);
    }
    // The signal is handed to CoroutinesRoom.execute, which ties it to the calling coroutine so
    // the query can be cancelled with it.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<StickerPackExportedEmojiRoom>() {
      @Override
      public StickerPackExportedEmojiRoom call() throws Exception {
        // The query runs inside the Callable, so the cursor is opened and read on the dispatcher
        // Room chose.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before any row is read;
          // getColumnIndexOrThrow throws if the table lacks a column, which shows a schema
          // mismatch at the first query.
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfStickerPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_pack_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfEmojis = CursorUtil.getColumnIndexOrThrow(_cursor, "emojis");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "is_icon");
          final int _cursorIndexOfFaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "face_id");
          final int _cursorIndexOfFaceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "face_version");
          final int _cursorIndexOfFaceFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "face_friend_id");
          final int _cursorIndexOfFaceFriendVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "face_friend_version");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final StickerPackExportedEmojiRoom _result;
          // moveToFirst returns false on an empty result, which sends control to the null branch
          // below.
          if(_cursor.moveToFirst()) {
            final int _tmpPk;
            // pk is read as an int, so the entity's key is limited to the int range even though
            // SQLite integers can be wider.
            _tmpPk = _cursor.getInt(_cursorIndexOfPk);
            final String _tmpStickerPackId;
            // Each nullable text column is checked with isNull first so a stored NULL becomes a
            // Java null instead of relying on what getString returns for NULL.
            if (_cursor.isNull(_cursorIndexOfStickerPackId)) {
              _tmpStickerPackId = null;
            } else {
              _tmpStickerPackId = _cursor.getString(_cursorIndexOfStickerPackId);
            }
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
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpEmojis;
            if (_cursor.isNull(_cursorIndexOfEmojis)) {
              _tmpEmojis = null;
            } else {
              _tmpEmojis = _cursor.getString(_cursorIndexOfEmojis);
            }
            final boolean _tmpIsFriendmoji;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            // Any nonzero integer counts as true, so a stored 1 or even 2 yields true and only 0
            // yields false.
            _tmpIsFriendmoji = _tmp != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_1 != 0;
            final boolean _tmpIsIcon;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsIcon);
            _tmpIsIcon = _tmp_2 != 0;
            final String _tmpFaceId;
            if (_cursor.isNull(_cursorIndexOfFaceId)) {
              _tmpFaceId = null;
            } else {
              _tmpFaceId = _cursor.getString(_cursorIndexOfFaceId);
            }
            final String _tmpFaceVersion;
            if (_cursor.isNull(_cursorIndexOfFaceVersion)) {
              _tmpFaceVersion = null;
            } else {
              _tmpFaceVersion = _cursor.getString(_cursorIndexOfFaceVersion);
            }
            final String _tmpFaceFriendId;
            if (_cursor.isNull(_cursorIndexOfFaceFriendId)) {
              _tmpFaceFriendId = null;
            } else {
              _tmpFaceFriendId = _cursor.getString(_cursorIndexOfFaceFriendId);
            }
            final String _tmpFaceFriendVersion;
            if (_cursor.isNull(_cursorIndexOfFaceFriendVersion)) {
              _tmpFaceFriendVersion = null;
            } else {
              _tmpFaceFriendVersion = _cursor.getString(_cursorIndexOfFaceFriendVersion);
            }
            final FaceStyle _tmpStyle;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfStyle);
            }
            // The style string, possibly null, is passed to the converter unchanged; how a null or
            // unknown tag maps to a FaceStyle is up to FaceStyleTypeConverter.
            _tmpStyle = FaceStyleTypeConverter.INSTANCE.toLocale(_tmp_3);
            // Arguments follow the entity constructor's parameter order, which matches the column
            // list of the insert, so a new column needs a matching change here.
            _result = new StickerPackExportedEmojiRoom(_tmpPk,_tmpStickerPackId,_tmpId,_tmpEmotion,_tmpDyn,_tmpEmojis,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsIcon,_tmpFaceId,_tmpFaceVersion,_tmpFaceFriendId,_tmpFaceFriendVersion,_tmpStyle);
          } else {
            // No match yields null rather than an exception, so callers must handle a null result.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the statement is released, and both happen on every path,
          // including when a column lookup throws.
          _cursor.close();
          // Returns the query object to Room's shared pool; it must not be used after this call.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns every row of the given pack that is not the icon, as a list that is empty, never null,
  // when nothing matches.
  @Override
  public Object selectEmojis(final String stickerPackId,
      final Continuation<? super List<StickerPackExportedEmojiRoom>> $completion) {
    // is_icon = 0 compares against the stored integer, so it selects exactly the rows inserted
    // with the flag false.
    final String _sql = "SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = ? AND is_icon = 0";
    // Only one placeholder here, so the pooled query is sized for one parameter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pack id is bound as SQL NULL and therefore matches nothing, giving an empty list.
    if (stickerPackId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stickerPackId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs outside a transaction (false) with the cancellation signal, so a cancelled coroutine
    // can stop the read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StickerPackExportedEmojiRoom>>() {
      @Override
      public List<StickerPackExportedEmojiRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfStickerPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_pack_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfEmojis = CursorUtil.getColumnIndexOrThrow(_cursor, "emojis");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "is_icon");
          final int _cursorIndexOfFaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "face_id");
          final int _cursorIndexOfFaceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "face_version");
          final int _cursorIndexOfFaceFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "face_friend_id");
          final int _cursorIndexOfFaceFriendVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "face_friend_version");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          // getCount sizes the list up front, so a result of, say, 12 rows fills the list without
          // growing it.
          final List<StickerPackExportedEmojiRoom> _result = new ArrayList<StickerPackExportedEmojiRoom>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext both steps and tests; a result
          // of zero rows skips the loop and returns the empty list.
          while(_cursor.moveToNext()) {
            final StickerPackExportedEmojiRoom _item;
            final int _tmpPk;
            _tmpPk = _cursor.getInt(_cursorIndexOfPk);
            final String _tmpStickerPackId;
            if (_cursor.isNull(_cursorIndexOfStickerPackId)) {
              _tmpStickerPackId = null;
            } else {
              _tmpStickerPackId = _cursor.getString(_cursorIndexOfStickerPackId);
            }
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
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpEmojis;
            if (_cursor.isNull(_cursorIndexOfEmojis)) {
              _tmpEmojis = null;
            } else {
              _tmpEmojis = _cursor.getString(_cursorIndexOfEmojis);
            }
            final boolean _tmpIsFriendmoji;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_1 != 0;
            final boolean _tmpIsIcon;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsIcon);
            _tmpIsIcon = _tmp_2 != 0;
            final String _tmpFaceId;
            if (_cursor.isNull(_cursorIndexOfFaceId)) {
              _tmpFaceId = null;
            } else {
              _tmpFaceId = _cursor.getString(_cursorIndexOfFaceId);
            }
            final String _tmpFaceVersion;
            if (_cursor.isNull(_cursorIndexOfFaceVersion)) {
              _tmpFaceVersion = null;
            } else {
              _tmpFaceVersion = _cursor.getString(_cursorIndexOfFaceVersion);
            }
            final String _tmpFaceFriendId;
            if (_cursor.isNull(_cursorIndexOfFaceFriendId)) {
              _tmpFaceFriendId = null;
            } else {
              _tmpFaceFriendId = _cursor.getString(_cursorIndexOfFaceFriendId);
            }
            final String _tmpFaceFriendVersion;
            if (_cursor.isNull(_cursorIndexOfFaceFriendVersion)) {
              _tmpFaceFriendVersion = null;
            } else {
              _tmpFaceFriendVersion = _cursor.getString(_cursorIndexOfFaceFriendVersion);
            }
            final FaceStyle _tmpStyle;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfStyle);
            }
            // Every row goes through the converter separately, so each entity gets its own
            // FaceStyle value derived from its stored string.
            _tmpStyle = FaceStyleTypeConverter.INSTANCE.toLocale(_tmp_3);
            _item = new StickerPackExportedEmojiRoom(_tmpPk,_tmpStickerPackId,_tmpId,_tmpEmotion,_tmpDyn,_tmpEmojis,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsIcon,_tmpFaceId,_tmpFaceVersion,_tmpFaceFriendId,_tmpFaceFriendVersion,_tmpStyle);
            // Rows are appended in cursor order; without an ORDER BY that order is whatever SQLite
            // returns.
            _result.add(_item);
          }
          // The list is returned before the finally block runs, and the finally block then closes
          // the cursor and releases the statement.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the pack's icon row, the one stored with the flag set, or null when the pack has none.
  @Override
  public Object selectIcon(final String stickerPackId,
      final Continuation<? super StickerPackExportedEmojiRoom> $completion) {
    // Identical to the list query except for is_icon = 1; if several icon rows exist for a pack,
    // only the first one the cursor yields is used.
    final String _sql = "SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = ? AND is_icon = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (stickerPackId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stickerPackId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Same non-transactional, cancellable read as the other queries, but mapping at most one row.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<StickerPackExportedEmojiRoom>() {
      @Override
      public StickerPackExportedEmojiRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPk = CursorUtil.getColumnIndexOrThrow(_cursor, "pk");
          final int _cursorIndexOfStickerPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_pack_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmotion = CursorUtil.getColumnIndexOrThrow(_cursor, "emotion");
          final int _cursorIndexOfDyn = CursorUtil.getColumnIndexOrThrow(_cursor, "dyn");
          final int _cursorIndexOfEmojis = CursorUtil.getColumnIndexOrThrow(_cursor, "emojis");
          final int _cursorIndexOfIsFriendmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "is_friendmoji");
          final int _cursorIndexOfIsAnimated = CursorUtil.getColumnIndexOrThrow(_cursor, "is_animated");
          final int _cursorIndexOfIsIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "is_icon");
          final int _cursorIndexOfFaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "face_id");
          final int _cursorIndexOfFaceVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "face_version");
          final int _cursorIndexOfFaceFriendId = CursorUtil.getColumnIndexOrThrow(_cursor, "face_friend_id");
          final int _cursorIndexOfFaceFriendVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "face_friend_version");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final StickerPackExportedEmojiRoom _result;
          // An empty result leaves the cursor with no first row, so this check decides between
          // building an entity and returning null.
          if(_cursor.moveToFirst()) {
            final int _tmpPk;
            _tmpPk = _cursor.getInt(_cursorIndexOfPk);
            final String _tmpStickerPackId;
            if (_cursor.isNull(_cursorIndexOfStickerPackId)) {
              _tmpStickerPackId = null;
            } else {
              _tmpStickerPackId = _cursor.getString(_cursorIndexOfStickerPackId);
            }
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
            final String _tmpDyn;
            if (_cursor.isNull(_cursorIndexOfDyn)) {
              _tmpDyn = null;
            } else {
              _tmpDyn = _cursor.getString(_cursorIndexOfDyn);
            }
            final String _tmpEmojis;
            if (_cursor.isNull(_cursorIndexOfEmojis)) {
              _tmpEmojis = null;
            } else {
              _tmpEmojis = _cursor.getString(_cursorIndexOfEmojis);
            }
            final boolean _tmpIsFriendmoji;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFriendmoji);
            _tmpIsFriendmoji = _tmp != 0;
            final boolean _tmpIsAnimated;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAnimated);
            _tmpIsAnimated = _tmp_1 != 0;
            final boolean _tmpIsIcon;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsIcon);
            _tmpIsIcon = _tmp_2 != 0;
            final String _tmpFaceId;
            if (_cursor.isNull(_cursorIndexOfFaceId)) {
              _tmpFaceId = null;
            } else {
              _tmpFaceId = _cursor.getString(_cursorIndexOfFaceId);
            }
            final String _tmpFaceVersion;
            if (_cursor.isNull(_cursorIndexOfFaceVersion)) {
              _tmpFaceVersion = null;
            } else {
              _tmpFaceVersion = _cursor.getString(_cursorIndexOfFaceVersion);
            }
            final String _tmpFaceFriendId;
            if (_cursor.isNull(_cursorIndexOfFaceFriendId)) {
              _tmpFaceFriendId = null;
            } else {
              _tmpFaceFriendId = _cursor.getString(_cursorIndexOfFaceFriendId);
            }
            final String _tmpFaceFriendVersion;
            if (_cursor.isNull(_cursorIndexOfFaceFriendVersion)) {
              _tmpFaceFriendVersion = null;
            } else {
              _tmpFaceFriendVersion = _cursor.getString(_cursorIndexOfFaceFriendVersion);
            }
            final FaceStyle _tmpStyle;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfStyle);
            }
            _tmpStyle = FaceStyleTypeConverter.INSTANCE.toLocale(_tmp_3);
            _result = new StickerPackExportedEmojiRoom(_tmpPk,_tmpStickerPackId,_tmpId,_tmpEmotion,_tmpDyn,_tmpEmojis,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsIcon,_tmpFaceId,_tmpFaceVersion,_tmpFaceFriendId,_tmpFaceFriendVersion,_tmpStyle);
          } else {
            // A pack without an icon row yields null here, not an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list because this class needs no converter instances from the database:
  // FaceStyleTypeConverter is reached through its static INSTANCE.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
