package com.velralia.core.data.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.room.entity.StickerPackSuggestionRoom
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class StickerPackSuggestionDao_Impl(
  __db: RoomDatabase,
) : StickerPackSuggestionDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfStickerPackSuggestionRoom: EntityInsertAdapter<StickerPackSuggestionRoom>

  private val __updateAdapterOfStickerPackSuggestionRoom: EntityDeleteOrUpdateAdapter<StickerPackSuggestionRoom>
  init {
    this.__db = __db
    this.__insertAdapterOfStickerPackSuggestionRoom = object : EntityInsertAdapter<StickerPackSuggestionRoom>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `sticker_pack_suggestion` (`suggestion`,`version`,`icon_emotion`,`category_id`,`is_free`,`shares_count`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StickerPackSuggestionRoom) {
        statement.bindText(1, entity.suggestion)
        statement.bindText(2, entity.version)
        statement.bindText(3, entity.iconEmotion)
        statement.bindText(4, entity.categoryId)
        val _tmp: Int = if (entity.isFree) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.sharesCount.toLong())
      }
    }
    this.__updateAdapterOfStickerPackSuggestionRoom = object : EntityDeleteOrUpdateAdapter<StickerPackSuggestionRoom>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `sticker_pack_suggestion` SET `suggestion` = ?,`version` = ?,`icon_emotion` = ?,`category_id` = ?,`is_free` = ?,`shares_count` = ? WHERE `suggestion` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StickerPackSuggestionRoom) {
        statement.bindText(1, entity.suggestion)
        statement.bindText(2, entity.version)
        statement.bindText(3, entity.iconEmotion)
        statement.bindText(4, entity.categoryId)
        val _tmp: Int = if (entity.isFree) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.sharesCount.toLong())
        statement.bindText(7, entity.suggestion)
      }
    }
  }

  public override suspend fun insertStickerPackWithSuggestion(stickerPack: StickerPackSuggestionRoom): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStickerPackSuggestionRoom.insert(_connection, stickerPack)
  }

  public override suspend fun updateStickerPackWithSuggestion(stickerPack: StickerPackSuggestionRoom): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfStickerPackSuggestionRoom.handle(_connection, stickerPack)
  }

  public override suspend fun selectStickerPacks(): List<StickerPackSuggestionRoom> {
    val _sql: String = "SELECT * FROM sticker_pack_suggestion"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfSuggestion: Int = getColumnIndexOrThrow(_stmt, "suggestion")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfIconEmotion: Int = getColumnIndexOrThrow(_stmt, "icon_emotion")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfIsFree: Int = getColumnIndexOrThrow(_stmt, "is_free")
        val _columnIndexOfSharesCount: Int = getColumnIndexOrThrow(_stmt, "shares_count")
        val _result: MutableList<StickerPackSuggestionRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: StickerPackSuggestionRoom
          val _tmpSuggestion: String
          _tmpSuggestion = _stmt.getText(_columnIndexOfSuggestion)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpIconEmotion: String
          _tmpIconEmotion = _stmt.getText(_columnIndexOfIconEmotion)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpIsFree: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFree).toInt()
          _tmpIsFree = _tmp != 0
          val _tmpSharesCount: Int
          _tmpSharesCount = _stmt.getLong(_columnIndexOfSharesCount).toInt()
          _item = StickerPackSuggestionRoom(_tmpSuggestion,_tmpVersion,_tmpIconEmotion,_tmpCategoryId,_tmpIsFree,_tmpSharesCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun selectStickerPacksFlow(): Flow<List<StickerPackSuggestionRoom>> {
    val _sql: String = "SELECT * FROM sticker_pack_suggestion"
    return createFlow(__db, false, arrayOf("sticker_pack_suggestion")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfSuggestion: Int = getColumnIndexOrThrow(_stmt, "suggestion")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfIconEmotion: Int = getColumnIndexOrThrow(_stmt, "icon_emotion")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfIsFree: Int = getColumnIndexOrThrow(_stmt, "is_free")
        val _columnIndexOfSharesCount: Int = getColumnIndexOrThrow(_stmt, "shares_count")
        val _result: MutableList<StickerPackSuggestionRoom> = mutableListOf()
        while (_stmt.step()) {
          val _item: StickerPackSuggestionRoom
          val _tmpSuggestion: String
          _tmpSuggestion = _stmt.getText(_columnIndexOfSuggestion)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpIconEmotion: String
          _tmpIconEmotion = _stmt.getText(_columnIndexOfIconEmotion)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpIsFree: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFree).toInt()
          _tmpIsFree = _tmp != 0
          val _tmpSharesCount: Int
          _tmpSharesCount = _stmt.getLong(_columnIndexOfSharesCount).toInt()
          _item = StickerPackSuggestionRoom(_tmpSuggestion,_tmpVersion,_tmpIconEmotion,_tmpCategoryId,_tmpIsFree,_tmpSharesCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun selectStickerPackWithSuggestion(suggestion: String): StickerPackSuggestionRoom? {
    val _sql: String = "SELECT * FROM sticker_pack_suggestion WHERE suggestion = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, suggestion)
        val _columnIndexOfSuggestion: Int = getColumnIndexOrThrow(_stmt, "suggestion")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfIconEmotion: Int = getColumnIndexOrThrow(_stmt, "icon_emotion")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfIsFree: Int = getColumnIndexOrThrow(_stmt, "is_free")
        val _columnIndexOfSharesCount: Int = getColumnIndexOrThrow(_stmt, "shares_count")
        val _result: StickerPackSuggestionRoom?
        if (_stmt.step()) {
          val _tmpSuggestion: String
          _tmpSuggestion = _stmt.getText(_columnIndexOfSuggestion)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpIconEmotion: String
          _tmpIconEmotion = _stmt.getText(_columnIndexOfIconEmotion)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpIsFree: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFree).toInt()
          _tmpIsFree = _tmp != 0
          val _tmpSharesCount: Int
          _tmpSharesCount = _stmt.getLong(_columnIndexOfSharesCount).toInt()
          _result = StickerPackSuggestionRoom(_tmpSuggestion,_tmpVersion,_tmpIconEmotion,_tmpCategoryId,_tmpIsFree,_tmpSharesCount)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun hasStickerPackWithSuggestion(suggestion: String?): Boolean {
    val _sql: String = "SELECT EXISTS (SELECT * FROM sticker_pack_suggestion WHERE suggestion = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (suggestion == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, suggestion)
        }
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

  public override suspend fun deleteStickerPackWithSuggestion(suggestion: String): Unit {
    val _sql: String = "DELETE FROM sticker_pack_suggestion WHERE suggestion = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, suggestion)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllStickerPacks(): Unit {
    val _sql: String = "DELETE FROM sticker_pack_suggestion"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun incrementSharesCounter(suggestion: String): Unit {
    val _sql: String = "UPDATE sticker_pack_suggestion SET shares_count = shares_count + 1 WHERE suggestion = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, suggestion)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
