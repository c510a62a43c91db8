package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.StickerPackExportedTarget
import com.velralia.core.data.room.converter.StickerPackExportedTargetConverter
import com.velralia.core.data.room.entity.StickerPackExportedRoom
import com.velralia.core.room.converter.LocaleTypeConverter
import java.util.Locale
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:function-naming")
@Generated
public class StickerPackExportedDao_Impl(
    private val __db: RoomDatabase,
) : StickerPackExportedDao() {
    private val __insertAdapterOfStickerPackExportedRoom: EntityInsertAdapter<StickerPackExportedRoom> =
        object : EntityInsertAdapter<StickerPackExportedRoom>() {
            public override fun createQuery(): String = "INSERT OR REPLACE INTO `sticker_pack_exported` (`id`,`name`,`locale`,`target`) VALUES (?,?,?,?)"

            public override fun bind(statement: SQLiteStatement, entity: StickerPackExportedRoom) {
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.name)
                val _tmp: String? = LocaleTypeConverter.toLanguageTag(entity.locale)
                if (_tmp == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmp)
                }
                val _tmp_1: String? = StickerPackExportedTargetConverter.toName(entity.target)
                if (_tmp_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmp_1)
                }
            }
        }

    public override suspend fun insertStickerPack(stickerPack: StickerPackExportedRoom): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfStickerPackExportedRoom.insert(_connection, stickerPack)
    }

    public override suspend fun selectStickerPack(stickerPackId: String?): StickerPackExportedRoom? {
        val _sql: String = "SELECT * FROM sticker_pack_exported WHERE id = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                if (stickerPackId == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, stickerPackId)
                }
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "target")
                val _result: StickerPackExportedRoom?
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
                    val _tmpTarget: StickerPackExportedTarget
                    val _tmp_2: String?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfTarget)
                    }
                    val _tmp_3: StickerPackExportedTarget? = StickerPackExportedTargetConverter.toTarget(_tmp_2)
                    if (_tmp_3 == null) {
                        error("Expected NON-NULL 'com.velralia.core.`data`.StickerPackExportedTarget', but it was NULL.")
                    } else {
                        _tmpTarget = _tmp_3
                    }
                    _result = StickerPackExportedRoom(_tmpId, _tmpName, _tmpLocale, _tmpTarget)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun selectStickerPacks(target: StickerPackExportedTarget): List<StickerPackExportedRoom> {
        val _sql: String = "SELECT * FROM sticker_pack_exported WHERE target = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                val _tmp: String? = StickerPackExportedTargetConverter.toName(target)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp)
                }
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
                val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "target")
                val _result: MutableList<StickerPackExportedRoom> = mutableListOf()
                while (_stmt.step()) {
                    val _item: StickerPackExportedRoom
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpLocale: Locale
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfLocale)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfLocale)
                    }
                    val _tmp_2: Locale? = LocaleTypeConverter.toLocale(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'java.util.Locale', but it was NULL.")
                    } else {
                        _tmpLocale = _tmp_2
                    }
                    val _tmpTarget: StickerPackExportedTarget
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfTarget)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfTarget)
                    }
                    val _tmp_4: StickerPackExportedTarget? = StickerPackExportedTargetConverter.toTarget(_tmp_3)
                    if (_tmp_4 == null) {
                        error("Expected NON-NULL 'com.velralia.core.`data`.StickerPackExportedTarget', but it was NULL.")
                    } else {
                        _tmpTarget = _tmp_4
                    }
                    _item = StickerPackExportedRoom(_tmpId, _tmpName, _tmpLocale, _tmpTarget)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
