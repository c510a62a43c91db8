package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.room.entity.ContactFaceRoom
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length")
@Generated
public class ContactFaceDao_Impl(
    private val __db: RoomDatabase,
) : ContactFaceDao() {
    private val __insertAdapterOfContactFaceRoom: EntityInsertAdapter<ContactFaceRoom> =
        object : EntityInsertAdapter<ContactFaceRoom>() {
            public override fun createQuery(): String = "INSERT OR REPLACE INTO `contact_face` (`contact_id`,`face_id`,`face_status`) VALUES (?,?,?)"

            public override fun bind(statement: SQLiteStatement, entity: ContactFaceRoom) {
                statement.bindText(1, entity.contactId)
                val _tmpFaceId: String? = entity.faceId
                if (_tmpFaceId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, _tmpFaceId)
                }
                statement.bindLong(3, entity.faceStatus.toLong())
            }
        }

    public override suspend fun replace(contactFace: ContactFaceRoom): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfContactFaceRoom.insert(_connection, contactFace)
    }

    public override suspend fun selectContactFaceWithContactId(contactId: String): ContactFaceRoom? {
        val _sql: String = "SELECT * FROM contact_face WHERE contact_id = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindText(1, contactId)
                val _columnIndexOfContactId: Int = getColumnIndexOrThrow(_stmt, "contact_id")
                val _columnIndexOfFaceId: Int = getColumnIndexOrThrow(_stmt, "face_id")
                val _columnIndexOfFaceStatus: Int = getColumnIndexOrThrow(_stmt, "face_status")
                val _result: ContactFaceRoom?
                if (_stmt.step()) {
                    _result = ContactFaceRoom(
                        contactId = _stmt.getText(_columnIndexOfContactId),
                        faceId = if (_stmt.isNull(_columnIndexOfFaceId)) null else _stmt.getText(_columnIndexOfFaceId),
                        faceStatus = _stmt.getLong(_columnIndexOfFaceStatus).toInt(),
                    )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun deleteAllFaces(): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM contact_face")
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
