/*
 * Stores and reads rows of the sticker_pack_exported_emoji table through a RoomDatabase, mapping
 * each row to and from StickerPackExportedEmojiRoom. Writes go through one insert adapter built in
 * the constructor, which binds the entity's fourteen fields to an INSERT OR REPLACE statement.
 * Reads prepare a SELECT, resolve column positions by name, step through the results and rebuild
 * entities field by field. Booleans travel as 1/0 integers, and the face style travels as text
 * through FaceStyleTypeConverter in both directions. Every operation runs as a suspending call on
 * a connection lent by performSuspending, and each read closes its statement before returning or
 * throwing.
 */
package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.converter.FaceStyleTypeConverter
import com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom
import kotlin.reflect.KClass

/**
 * Implements the abstract StickerPackExportedEmojiDao by running each of its queries on
 * connections borrowed from the database passed to the constructor.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class StickerPackExportedEmojiDao_Impl(
  __db: RoomDatabase,
) : StickerPackExportedEmojiDao() {
  /**
   * The database whose connections every method below borrows; it is assigned once in init and
   * never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused for every insert, so the SQL text and the binding logic are not rebuilt
   * per call.
   */
  private val __insertAdapterOfStickerPackExportedEmojiRoom:
      EntityInsertAdapter<StickerPackExportedEmojiRoom>
  /**
   * Both fields are set here, before any DAO method can run, so no method ever sees them
   * unassigned.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfStickerPackExportedEmojiRoom = object :
        EntityInsertAdapter<StickerPackExportedEmojiRoom>() {
      // nullif(?, 0) turns a pk of 0 into NULL, leaving the key value to the database, while any
      // other pk is written as given. OR REPLACE means a row that collides with an existing one on
      // a unique or primary key replaces it instead of failing, so inserting again with the same
      // pk overwrites the stored row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `sticker_pack_exported_emoji` (`pk`,`sticker_pack_id`,`id`,`emotion`,`dyn`,`emojis`,`is_friendmoji`,`is_animated`,`is_icon`,`face_id`,`face_version`,`face_friend_id`,`face_friend_version`,`style`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter positions are 1-based and must follow the column order in createQuery; shifting
      // one field here would write it into the neighbouring column without any error.
      protected override fun bind(statement: SQLiteStatement, entity: StickerPackExportedEmojiRoom) {
        // A pk of 0 is still bound as 0 here; only the nullif in the query turns it into NULL.
        statement.bindLong(1, entity.pk.toLong())
        statement.bindText(2, entity.stickerPackId)
        statement.bindText(3, entity.id)
        statement.bindText(4, entity.emotion)
        // Nullable text fields are checked first and bound as SQL NULL when absent, because
        // bindText accepts only a non-null String.
        val _tmpDyn: String? = entity.dyn
        if (_tmpDyn == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDyn)
        }
        val _tmpEmojis: String? = entity.emojis
        if (_tmpEmojis == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpEmojis)
        }
        // Booleans are stored as 1 for true and 0 for false. The read paths treat any nonzero
        // value as true, and the is_icon filters in the selects compare against exactly these two
        // values.
        val _tmp: Int = if (entity.isFriendmoji) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmp_1: Int = if (entity.isAnimated) 1 else 0
        statement.bindLong(8, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isIcon) 1 else 0
        statement.bindLong(9, _tmp_2.toLong())
        statement.bindText(10, entity.faceId)
        statement.bindText(11, entity.faceVersion)
        val _tmpFaceFriendId: String? = entity.faceFriendId
        if (_tmpFaceFriendId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpFaceFriendId)
        }
        val _tmpFaceFriendVersion: String? = entity.faceFriendVersion
        if (_tmpFaceFriendVersion == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpFaceFriendVersion)
        }
        // The face style is turned into text by the converter. If that yields null the column gets
        // NULL, a value the read paths below reject with an error.
        val _tmp_3: String? = FaceStyleTypeConverter.toLanguageTag(entity.faceStyle)
        if (_tmp_3 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp_3)
        }
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction, as the false and true flags request. On a
   * conflict the existing row is replaced, as the query above describes.
   */
  override suspend fun insertEmoji(iconWhatsApp: StickerPackExportedEmojiRoom): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStickerPackExportedEmojiRoom.insert(_connection, iconWhatsApp)
  }

  /**
   * Returns every non-icon row of one pack, in whatever order SQLite yields them, since the query
   * has no ORDER BY. For a pack holding one icon row and two emoji rows the list has two entries.
   * A pack with no rows, or with only an icon, gives an empty list.
   */
  override suspend fun selectEmojis(stickerPackId: String):
      List<StickerPackExportedEmojiRoom> {
    val _sql: String =
        "SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = ? AND is_icon = 0"
    // The true and false flags ask for a read-only connection without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement even when binding, column lookup, stepping
      // or conversion throws, so no statement is left open on the lent connection.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stickerPackId)
        // Column positions are looked up once by name before stepping, so the loop does not depend
        // on the order SELECT * returns. A missing column throws here, before any row is read.
        val _columnIndexOfPk: Int = getColumnIndexOrThrow(_stmt, "pk")
        val _columnIndexOfStickerPackId: Int = getColumnIndexOrThrow(_stmt, "sticker_pack_id")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfEmojis: Int = getColumnIndexOrThrow(_stmt, "emojis")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsIcon: Int = getColumnIndexOrThrow(_stmt, "is_icon")
        val _columnIndexOfFaceId: Int = getColumnIndexOrThrow(_stmt, "face_id")
        val _columnIndexOfFaceVersion: Int = getColumnIndexOrThrow(_stmt, "face_version")
        val _columnIndexOfFaceFriendId: Int = getColumnIndexOrThrow(_stmt, "face_friend_id")
        val _columnIndexOfFaceFriendVersion: Int = getColumnIndexOrThrow(_stmt, "face_friend_version")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _result: MutableList<StickerPackExportedEmojiRoom> = mutableListOf()
        // Each step moves to the next matching row and returns false after the last one, which
        // ends the loop.
        while (_stmt.step()) {
          val _item: StickerPackExportedEmojiRoom
          val _tmpPk: Int
          // The long is narrowed with toInt, which keeps only the low 32 bits if a stored value
          // exceeds the Int range.
          _tmpPk = _stmt.getLong(_columnIndexOfPk).toInt()
          val _tmpStickerPackId: String
          _tmpStickerPackId = _stmt.getText(_columnIndexOfStickerPackId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpEmojis: String?
          if (_stmt.isNull(_columnIndexOfEmojis)) {
            _tmpEmojis = null
          } else {
            _tmpEmojis = _stmt.getText(_columnIndexOfEmojis)
          }
          val _tmpIsFriendmoji: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          // Any nonzero stored value reads as true, so 1 and 2 both give true and only 0 gives
          // false.
          _tmpIsFriendmoji = _tmp != 0
          val _tmpIsAnimated: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_1 != 0
          val _tmpIsIcon: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsIcon).toInt()
          _tmpIsIcon = _tmp_2 != 0
          val _tmpFaceId: String
          _tmpFaceId = _stmt.getText(_columnIndexOfFaceId)
          val _tmpFaceVersion: String
          _tmpFaceVersion = _stmt.getText(_columnIndexOfFaceVersion)
          val _tmpFaceFriendId: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendId)) {
            _tmpFaceFriendId = null
          } else {
            _tmpFaceFriendId = _stmt.getText(_columnIndexOfFaceFriendId)
          }
          val _tmpFaceFriendVersion: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendVersion)) {
            _tmpFaceFriendVersion = null
          } else {
            _tmpFaceFriendVersion = _stmt.getText(_columnIndexOfFaceFriendVersion)
          }
          val _tmpStyle: FaceStyle
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfStyle)
          }
          // Whenever the converter returns null, whether for a NULL column or otherwise, error
          // throws IllegalStateException. That ends the whole call and discards the rows already
          // collected in _result.
          val _tmp_4: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_4
          }
          // The fourteen values are passed by position in the same order the insert adapter binds
          // them, so reordering either side alone would mismatch fields.
          _item = StickerPackExportedEmojiRoom(_tmpPk,_tmpStickerPackId,_tmpId,_tmpEmotion,_tmpDyn,_tmpEmojis,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsIcon,_tmpFaceId,_tmpFaceVersion,_tmpFaceFriendId,_tmpFaceFriendVersion,_tmpStyle)
          _result.add(_item)
        }
        // When no row matched, the loop body never runs and the empty list created before it is
        // returned.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the pack's icon row, or null when the pack has none. Only the first matching row is
   * read. If several rows of the same pack carry is_icon = 1, which one comes back is not fixed,
   * because the query has no ORDER BY, and the rest are ignored.
   */
  override suspend fun selectIcon(stickerPackId: String): StickerPackExportedEmojiRoom? {
    val _sql: String =
        "SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = ? AND is_icon = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stickerPackId)
        val _columnIndexOfPk: Int = getColumnIndexOrThrow(_stmt, "pk")
        val _columnIndexOfStickerPackId: Int = getColumnIndexOrThrow(_stmt, "sticker_pack_id")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfEmojis: Int = getColumnIndexOrThrow(_stmt, "emojis")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsIcon: Int = getColumnIndexOrThrow(_stmt, "is_icon")
        val _columnIndexOfFaceId: Int = getColumnIndexOrThrow(_stmt, "face_id")
        val _columnIndexOfFaceVersion: Int = getColumnIndexOrThrow(_stmt, "face_version")
        val _columnIndexOfFaceFriendId: Int = getColumnIndexOrThrow(_stmt, "face_friend_id")
        val _columnIndexOfFaceFriendVersion: Int = getColumnIndexOrThrow(_stmt, "face_friend_version")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        // Assigned exactly once on either branch, so the result is null only when the query
        // matched no row.
        val _result: StickerPackExportedEmojiRoom?
        if (_stmt.step()) {
          val _tmpPk: Int
          _tmpPk = _stmt.getLong(_columnIndexOfPk).toInt()
          val _tmpStickerPackId: String
          _tmpStickerPackId = _stmt.getText(_columnIndexOfStickerPackId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpEmojis: String?
          if (_stmt.isNull(_columnIndexOfEmojis)) {
            _tmpEmojis = null
          } else {
            _tmpEmojis = _stmt.getText(_columnIndexOfEmojis)
          }
          val _tmpIsFriendmoji: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp != 0
          val _tmpIsAnimated: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_1 != 0
          val _tmpIsIcon: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsIcon).toInt()
          _tmpIsIcon = _tmp_2 != 0
          val _tmpFaceId: String
          _tmpFaceId = _stmt.getText(_columnIndexOfFaceId)
          val _tmpFaceVersion: String
          _tmpFaceVersion = _stmt.getText(_columnIndexOfFaceVersion)
          val _tmpFaceFriendId: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendId)) {
            _tmpFaceFriendId = null
          } else {
            _tmpFaceFriendId = _stmt.getText(_columnIndexOfFaceFriendId)
          }
          val _tmpFaceFriendVersion: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendVersion)) {
            _tmpFaceFriendVersion = null
          } else {
            _tmpFaceFriendVersion = _stmt.getText(_columnIndexOfFaceFriendVersion)
          }
          val _tmpStyle: FaceStyle
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfStyle)
          }
          // As in selectEmojis, a null style from the converter throws instead of producing an
          // entity or returning null.
          val _tmp_4: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_4
          }
          _result = StickerPackExportedEmojiRoom(_tmpPk,_tmpStickerPackId,_tmpId,_tmpEmotion,_tmpDyn,_tmpEmojis,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsIcon,_tmpFaceId,_tmpFaceVersion,_tmpFaceFriendId,_tmpFaceFriendVersion,_tmpStyle)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds one row of the pack by its emotion text. Unlike the other two reads, this one ignores
   * is_icon, so the icon row can come back if its emotion matches. When several rows share the
   * emotion, only the first one stepped is returned. Null comes back when none match.
   */
  override suspend fun selectEmojiWithEmotion(stickerPackId: String, emotion: String):
      StickerPackExportedEmojiRoom? {
    val _sql: String =
        "SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = ? AND emotion = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stickerPackId)
        // The second placeholder takes the emotion; the two binds must keep the order of the ?
        // marks in the query.
        _argIndex = 2
        _stmt.bindText(_argIndex, emotion)
        val _columnIndexOfPk: Int = getColumnIndexOrThrow(_stmt, "pk")
        val _columnIndexOfStickerPackId: Int = getColumnIndexOrThrow(_stmt, "sticker_pack_id")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
        val _columnIndexOfDyn: Int = getColumnIndexOrThrow(_stmt, "dyn")
        val _columnIndexOfEmojis: Int = getColumnIndexOrThrow(_stmt, "emojis")
        val _columnIndexOfIsFriendmoji: Int = getColumnIndexOrThrow(_stmt, "is_friendmoji")
        val _columnIndexOfIsAnimated: Int = getColumnIndexOrThrow(_stmt, "is_animated")
        val _columnIndexOfIsIcon: Int = getColumnIndexOrThrow(_stmt, "is_icon")
        val _columnIndexOfFaceId: Int = getColumnIndexOrThrow(_stmt, "face_id")
        val _columnIndexOfFaceVersion: Int = getColumnIndexOrThrow(_stmt, "face_version")
        val _columnIndexOfFaceFriendId: Int = getColumnIndexOrThrow(_stmt, "face_friend_id")
        val _columnIndexOfFaceFriendVersion: Int = getColumnIndexOrThrow(_stmt, "face_friend_version")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _result: StickerPackExportedEmojiRoom?
        if (_stmt.step()) {
          val _tmpPk: Int
          _tmpPk = _stmt.getLong(_columnIndexOfPk).toInt()
          val _tmpStickerPackId: String
          _tmpStickerPackId = _stmt.getText(_columnIndexOfStickerPackId)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmotion: String
          _tmpEmotion = _stmt.getText(_columnIndexOfEmotion)
          val _tmpDyn: String?
          if (_stmt.isNull(_columnIndexOfDyn)) {
            _tmpDyn = null
          } else {
            _tmpDyn = _stmt.getText(_columnIndexOfDyn)
          }
          val _tmpEmojis: String?
          if (_stmt.isNull(_columnIndexOfEmojis)) {
            _tmpEmojis = null
          } else {
            _tmpEmojis = _stmt.getText(_columnIndexOfEmojis)
          }
          val _tmpIsFriendmoji: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFriendmoji).toInt()
          _tmpIsFriendmoji = _tmp != 0
          val _tmpIsAnimated: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAnimated).toInt()
          _tmpIsAnimated = _tmp_1 != 0
          val _tmpIsIcon: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsIcon).toInt()
          _tmpIsIcon = _tmp_2 != 0
          val _tmpFaceId: String
          _tmpFaceId = _stmt.getText(_columnIndexOfFaceId)
          val _tmpFaceVersion: String
          _tmpFaceVersion = _stmt.getText(_columnIndexOfFaceVersion)
          val _tmpFaceFriendId: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendId)) {
            _tmpFaceFriendId = null
          } else {
            _tmpFaceFriendId = _stmt.getText(_columnIndexOfFaceFriendId)
          }
          val _tmpFaceFriendVersion: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendVersion)) {
            _tmpFaceFriendVersion = null
          } else {
            _tmpFaceFriendVersion = _stmt.getText(_columnIndexOfFaceFriendVersion)
          }
          val _tmpStyle: FaceStyle
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfStyle)
          }
          // A row whose style converts to null makes this call throw rather than return null, so a
          // null result from this method always means no row matched.
          val _tmp_4: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_4
          }
          _result = StickerPackExportedEmojiRoom(_tmpPk,_tmpStickerPackId,_tmpId,_tmpEmotion,_tmpDyn,_tmpEmojis,_tmpIsFriendmoji,_tmpIsAnimated,_tmpIsIcon,_tmpFaceId,_tmpFaceVersion,_tmpFaceFriendId,_tmpFaceFriendVersion,_tmpStyle)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists no converter classes. FaceStyleTypeConverter is reached by its name in the code above
   * rather than through an instance supplied by the database.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
