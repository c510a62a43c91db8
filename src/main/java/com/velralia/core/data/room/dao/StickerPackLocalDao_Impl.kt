package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.converter.FaceStyleTypeConverter
import com.velralia.core.data.room.entity.StickerPackLocalRoom
import com.velralia.core.room.converter.DateTypeConverter
import java.util.Date
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(
    value = ["androidx.room.RoomProcessor"],
)
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class StickerPackLocalDao_Impl(
  __db: RoomDatabase,
) : StickerPackLocalDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfStickerPackLocalRoom: EntityInsertAdapter<StickerPackLocalRoom>

  init {
    this.__db = __db
    this.__insertAdapterOfStickerPackLocalRoom = object :
        EntityInsertAdapter<StickerPackLocalRoom>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `sticker_pack_local` (`id`,`name`,`stickers`,`created_at`,`face_friend_id`,`face_friend_version`,`face_friend_icon_url`,`style`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StickerPackLocalRoom) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.stickers)
        val _tmpCreatedAtDateTypeConverter: Long? = DateTypeConverter.toTimestamp(entity.createdAt)
        if (_tmpCreatedAtDateTypeConverter == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpCreatedAtDateTypeConverter)
        }
        val _tmpFaceFriendId: String? = entity.faceFriendId
        if (_tmpFaceFriendId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpFaceFriendId)
        }
        val _tmpFaceFriendVersion: String? = entity.faceFriendVersion
        if (_tmpFaceFriendVersion == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpFaceFriendVersion)
        }
        val _tmpFaceFriendIconUrl: String? = entity.faceFriendIconUrl
        if (_tmpFaceFriendIconUrl == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpFaceFriendIconUrl)
        }
        val _tmpStyle: String? = FaceStyleTypeConverter.toLanguageTag(entity.style)
        if (_tmpStyle == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpStyle)
        }
      }
    }
  }

  public override suspend fun insertStickerPack(stickerPack: StickerPackLocalRoom): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStickerPackLocalRoom.insert(_connection, stickerPack)
  }

  public override fun selectStickerPacksFlow(faceStyle: FaceStyle):
      Flow<List<StickerPackLocalRoom>> {
    val _sql: String = "SELECT * FROM sticker_pack_local WHERE style = ? ORDER BY created_at DESC"
    return createFlow(__db, false, arrayOf("sticker_pack_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpStyleTypeConverter: String? = FaceStyleTypeConverter.toLanguageTag(faceStyle)
        if (_tmpStyleTypeConverter == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpStyleTypeConverter)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStickers: Int = getColumnIndexOrThrow(_stmt, "stickers")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfFaceFriendId: Int = getColumnIndexOrThrow(_stmt, "face_friend_id")
        val _columnIndexOfFaceFriendVersion: Int = getColumnIndexOrThrow(_stmt, "face_friend_version")
        val _columnIndexOfFaceFriendIconUrl: Int = getColumnIndexOrThrow(_stmt,
            "face_friend_icon_url")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _result: MutableList<StickerPackLocalRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: StickerPackLocalRoom
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStickers: String
          _tmpStickers = _stmt.getText(_columnIndexOfStickers)
          val _tmpCreatedAt: Date
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_1: Date? = DateTypeConverter.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_1
          }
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
          val _tmpFaceFriendIconUrl: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendIconUrl)) {
            _tmpFaceFriendIconUrl = null
          } else {
            _tmpFaceFriendIconUrl = _stmt.getText(_columnIndexOfFaceFriendIconUrl)
          }
          val _tmpStyle: FaceStyle
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_3: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_3
          }
          _item =
              StickerPackLocalRoom(_tmpId,_tmpName,_tmpStickers,_tmpCreatedAt,_tmpFaceFriendId,_tmpFaceFriendVersion,_tmpFaceFriendIconUrl,_tmpStyle)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun selectStickerPackWithId(stickerPackId: Long): StickerPackLocalRoom? {
    val _sql: String = "SELECT * FROM sticker_pack_local WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, stickerPackId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStickers: Int = getColumnIndexOrThrow(_stmt, "stickers")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfFaceFriendId: Int = getColumnIndexOrThrow(_stmt, "face_friend_id")
        val _columnIndexOfFaceFriendVersion: Int = getColumnIndexOrThrow(_stmt, "face_friend_version")
        val _columnIndexOfFaceFriendIconUrl: Int = getColumnIndexOrThrow(_stmt,
            "face_friend_icon_url")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _result: StickerPackLocalRoom?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStickers: String
          _tmpStickers = _stmt.getText(_columnIndexOfStickers)
          val _tmpCreatedAt: Date
          val _tmp: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_1: Date? = DateTypeConverter.toDate(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_1
          }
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
          val _tmpFaceFriendIconUrl: String?
          if (_stmt.isNull(_columnIndexOfFaceFriendIconUrl)) {
            _tmpFaceFriendIconUrl = null
          } else {
            _tmpFaceFriendIconUrl = _stmt.getText(_columnIndexOfFaceFriendIconUrl)
          }
          val _tmpStyle: FaceStyle
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfStyle)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfStyle)
          }
          val _tmp_3: FaceStyle? = FaceStyleTypeConverter.toLocale(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'com.velralia.core.`data`.FaceStyle', but it was NULL.")
          } else {
            _tmpStyle = _tmp_3
          }
          _result =
              StickerPackLocalRoom(_tmpId,_tmpName,_tmpStickers,_tmpCreatedAt,_tmpFaceFriendId,_tmpFaceFriendVersion,_tmpFaceFriendIconUrl,_tmpStyle)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteStickerPackWithId(stickerPackId: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM sticker_pack_local WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, stickerPackId)
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
