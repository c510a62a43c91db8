package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.room.converter.FaceStyleTypeConverter
import com.velralia.core.data.room.entity.StickerPackExternalRoom
import com.velralia.core.room.converter.DateTypeConverter
import com.velralia.core.room.converter.LocaleTypeConverter
import java.util.Date
import java.util.Locale
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(
    value = ["androidx.room.RoomProcessor"],
)
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class StickerPackExternalDao_Impl(
  __db: RoomDatabase,
) : StickerPackExternalDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfStickerPackExternalRoom:
      EntityInsertAdapter<StickerPackExternalRoom>

  init {
    this.__db = __db
    this.__insertAdapterOfStickerPackExternalRoom = object :
        EntityInsertAdapter<StickerPackExternalRoom>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `sticker_pack_external` (`id`,`name`,`locale`,`style`,`is_premium`,`created_at`,`stickers`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement,
          entity: StickerPackExternalRoom) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, LocaleTypeConverter.toLanguageTag(entity.locale)!!)
        val _tmpStyleTypeConverter: String? = FaceStyleTypeConverter.toLanguageTag(entity.style)
        if (_tmpStyleTypeConverter == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpStyleTypeConverter)
        }
        val _tmp: Int = if (entity.isPremium) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmpCreatedAtDateTypeConverter: Long? = DateTypeConverter.toTimestamp(entity.createdAt)
        if (_tmpCreatedAtDateTypeConverter == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpCreatedAtDateTypeConverter)
        }
        statement.bindText(7, entity.stickers)
      }
    }
  }

  public override suspend fun insertStickerPack(stickerPack: StickerPackExternalRoom): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStickerPackExternalRoom.insert(_connection, stickerPack)
  }

  public override fun selectStickerPacksFlow(faceStyle: FaceStyle):
      Flow<List<StickerPackExternalRoom>> {
    val _sql: String = "SELECT * FROM sticker_pack_external WHERE style = ? ORDER BY created_at DESC"
    return createFlow(__db, false, arrayOf("sticker_pack_external")) { _connection ->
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
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsPremium: Int = getColumnIndexOrThrow(_stmt, "is_premium")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfStickers: Int = getColumnIndexOrThrow(_stmt, "stickers")
        val _result: MutableList<StickerPackExternalRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: StickerPackExternalRoom
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpLocale: Locale
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLocale)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLocale)
          }
          val _tmp_1: Locale? = LocaleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
          } else {
            _tmpLocale = _tmp_1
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
          val _tmpIsPremium: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsPremium).toInt()
          _tmpIsPremium = _tmp_4 != 0
          val _tmpCreatedAt: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_6: Date? = DateTypeConverter.toDate(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_6
          }
          val _tmpStickers: String
          _tmpStickers = _stmt.getText(_columnIndexOfStickers)
          _item =
              StickerPackExternalRoom(_tmpId,_tmpName,_tmpLocale,_tmpStyle,_tmpIsPremium,_tmpCreatedAt,_tmpStickers)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun selectStickerPackWithId(stickerPackId: String): StickerPackExternalRoom? {
    val _sql: String = "SELECT * FROM sticker_pack_external WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stickerPackId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfStyle: Int = getColumnIndexOrThrow(_stmt, "style")
        val _columnIndexOfIsPremium: Int = getColumnIndexOrThrow(_stmt, "is_premium")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfStickers: Int = getColumnIndexOrThrow(_stmt, "stickers")
        val _result: StickerPackExternalRoom?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpLocale: Locale
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLocale)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLocale)
          }
          val _tmp_1: Locale? = LocaleTypeConverter.toLocale(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
          } else {
            _tmpLocale = _tmp_1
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
          val _tmpIsPremium: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsPremium).toInt()
          _tmpIsPremium = _tmp_4 != 0
          val _tmpCreatedAt: Date
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_6: Date? = DateTypeConverter.toDate(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.Date', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_6
          }
          val _tmpStickers: String
          _tmpStickers = _stmt.getText(_columnIndexOfStickers)
          _result =
              StickerPackExternalRoom(_tmpId,_tmpName,_tmpLocale,_tmpStyle,_tmpIsPremium,_tmpCreatedAt,_tmpStickers)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun hasStickerPack(stickerPackId: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT * FROM sticker_pack_external WHERE id = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stickerPackId)
        val _result: Boolean
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteStickerPackWithId(stickerPackId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM sticker_pack_external WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, stickerPackId)
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
