package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.room.entity.SharedItemRoom
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length")
@Generated
public class SharedItemDao_Impl(
    private val __db: RoomDatabase,
) : SharedItemDao {
    private val __insertAdapterOfSharedItemRoom: EntityInsertAdapter<SharedItemRoom> =
        object : EntityInsertAdapter<SharedItemRoom>() {
            public override fun createQuery(): String = "INSERT OR REPLACE INTO `shared_item` (`package_name`,`usage_count`) VALUES (?,?)"

            public override fun bind(statement: SQLiteStatement, entity: SharedItemRoom) {
                statement.bindText(1, entity.packageName)
                statement.bindLong(2, entity.usageCount.toLong())
            }
        }

    public override suspend fun getUsedSharedItems(): List<SharedItemRoom> {
        val _sql: String = "SELECT * FROM shared_item"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
                val _columnIndexOfUsageCount: Int = getColumnIndexOrThrow(_stmt, "usage_count")
                val _result: MutableList<SharedItemRoom> = mutableListOf()
                while (_stmt.step()) {
                    _result.add(
                        SharedItemRoom(
                            packageName = _stmt.getText(_columnIndexOfPackageName),
                            usageCount = _stmt.getLong(_columnIndexOfUsageCount).toInt(),
                        )
                    )
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun getSharedItemUsageCount(packageName: String): Int? {
        val _sql: String = "SELECT usage_count FROM shared_item WHERE package_name = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindText(1, packageName)
                val _result: Int?
                if (_stmt.step() && !_stmt.isNull(0)) {
                    _result = _stmt.getLong(0).toInt()
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun insert(value: SharedItemRoom): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfSharedItemRoom.insert(_connection, value)
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
