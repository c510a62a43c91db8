package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.room.entity.KeyValueRoom
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length")
@Generated
public class KeyValueDao_Impl(
    private val __db: RoomDatabase,
) : KeyValueDao {
    private val __insertAdapterOfKeyValueRoom: EntityInsertAdapter<KeyValueRoom> =
        object : EntityInsertAdapter<KeyValueRoom>() {
            public override fun createQuery(): String = "INSERT OR REPLACE INTO `keyvalue` (`key`,`value`) VALUES (?,?)"

            public override fun bind(statement: SQLiteStatement, entity: KeyValueRoom) {
                statement.bindText(1, entity.key)
                statement.bindText(2, entity.value)
            }
        }

    public override suspend fun insert(enity: KeyValueRoom): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfKeyValueRoom.insert(_connection, enity)
    }

    public override suspend fun selectAsString(key: String, defaultValue: String?): String? {
        val _sql: String = "SELECT COALESCE(`value`, ?) FROM keyvalue WHERE `key` = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                if (defaultValue == null) {
                    _stmt.bindNull(1)
                } else {
                    _stmt.bindText(1, defaultValue)
                }
                _stmt.bindText(2, key)
                val _result: String?
                if (_stmt.step()) {
                    if (_stmt.isNull(0)) {
                        _result = null
                    } else {
                        _result = _stmt.getText(0)
                    }
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun selectAsLong(key: String, defaultValue: Long): Long {
        val _sql: String = "SELECT COALESCE(`value`, ?) FROM keyvalue WHERE `key` = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, defaultValue)
                _stmt.bindText(2, key)
                val _result: Long
                if (_stmt.step()) {
                    val _tmp: Long
                    _tmp = _stmt.getLong(0)
                    _result = _tmp
                } else {
                    _result = 0L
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
