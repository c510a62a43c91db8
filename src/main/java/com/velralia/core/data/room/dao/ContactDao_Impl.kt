package com.velralia.core.data.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.room.entity.ContactIdWithVersionRoom
import com.velralia.core.data.room.entity.ContactRoom
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length")
@Generated
public class ContactDao_Impl(
    private val __db: RoomDatabase,
) : ContactDao() {
    private val __insertAdapterOfContactRoom: EntityInsertAdapter<ContactRoom> =
        object : EntityInsertAdapter<ContactRoom>() {
            public override fun createQuery(): String = "INSERT OR ABORT INTO `contact` (`id`,`name`,`photo_thumbnail_uri`,`photo_uri`,`is_photo_recent`,`order`,`version`,`score`) VALUES (?,?,?,?,?,?,?,?)"

            public override fun bind(statement: SQLiteStatement, entity: ContactRoom) {
                bindContact(statement, entity)
            }
        }

    private val __updateAdapterOfContactRoom: EntityDeleteOrUpdateAdapter<ContactRoom> =
        object : EntityDeleteOrUpdateAdapter<ContactRoom>() {
            public override fun createQuery(): String = "UPDATE OR ABORT `contact` SET `id` = ?,`name` = ?,`photo_thumbnail_uri` = ?,`photo_uri` = ?,`is_photo_recent` = ?,`order` = ?,`version` = ?,`score` = ? WHERE `id` = ?"

            public override fun bind(statement: SQLiteStatement, entity: ContactRoom) {
                bindContact(statement, entity)
                statement.bindText(9, entity.id)
            }
        }

    private fun bindContact(statement: SQLiteStatement, entity: ContactRoom) {
        statement.bindText(1, entity.id)
        bindTextOrNull(statement, 2, entity.name)
        bindTextOrNull(statement, 3, entity.photoThumbnailUri)
        bindTextOrNull(statement, 4, entity.photoUri)
        val _tmpIsPhotoRecent: Boolean? = entity.isPhotoRecent
        if (_tmpIsPhotoRecent == null) {
            statement.bindNull(5)
        } else {
            statement.bindLong(5, if (_tmpIsPhotoRecent) 1L else 0L)
        }
        statement.bindLong(6, entity.order.toLong())
        statement.bindText(7, entity.version)
        statement.bindLong(8, entity.score.toLong())
    }

    private fun bindTextOrNull(statement: SQLiteStatement, index: Int, value: String?) {
        if (value == null) {
            statement.bindNull(index)
        } else {
            statement.bindText(index, value)
        }
    }

    private fun getTextOrNull(statement: SQLiteStatement, index: Int): String? =
        if (statement.isNull(index)) null else statement.getText(index)

    private fun getBooleanOrNull(statement: SQLiteStatement, index: Int): Boolean? =
        if (statement.isNull(index)) null else statement.getLong(index).toInt() != 0

    public override suspend fun insertContact(contact: ContactRoom): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfContactRoom.insert(_connection, contact)
    }

    public override suspend fun updateContact(contact: ContactRoom): Unit = performSuspending(__db, false, true) { _connection ->
        __updateAdapterOfContactRoom.handle(_connection, contact)
    }

    public override suspend fun deleteContactWithId(contactId: String): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM contact WHERE id = ?")
        try {
            _stmt.bindText(1, contactId)
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun hasContactWithId(contactId: String): Boolean = performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("SELECT EXISTS(SELECT 1 FROM contact WHERE id = ?)")
        try {
            _stmt.bindText(1, contactId)
            _stmt.step() && _stmt.getLong(0).toInt() != 0
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun selectContactWithId(contactId: String): ContactRoom? = performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM contact WHERE id = ?")
        try {
            _stmt.bindText(1, contactId)
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
            val _columnIndexOfPhotoThumbnailUri: Int = getColumnIndexOrThrow(_stmt, "photo_thumbnail_uri")
            val _columnIndexOfPhotoUri: Int = getColumnIndexOrThrow(_stmt, "photo_uri")
            val _columnIndexOfIsPhotoRecent: Int = getColumnIndexOrThrow(_stmt, "is_photo_recent")
            val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
            val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
            val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
            if (_stmt.step()) {
                ContactRoom(
                    id = _stmt.getText(_columnIndexOfId),
                    name = getTextOrNull(_stmt, _columnIndexOfName),
                    photoThumbnailUri = getTextOrNull(_stmt, _columnIndexOfPhotoThumbnailUri),
                    photoUri = getTextOrNull(_stmt, _columnIndexOfPhotoUri),
                    isPhotoRecent = getBooleanOrNull(_stmt, _columnIndexOfIsPhotoRecent),
                    order = _stmt.getLong(_columnIndexOfOrder).toInt(),
                    version = _stmt.getText(_columnIndexOfVersion),
                    score = _stmt.getLong(_columnIndexOfScore).toInt(),
                )
            } else {
                null
            }
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun selectContactIdWithVersionItems(): List<ContactIdWithVersionRoom> = performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("SELECT id, version, photo_thumbnail_uri, photo_uri, is_photo_recent FROM contact")
        try {
            val _result: MutableList<ContactIdWithVersionRoom> = mutableListOf()
            while (_stmt.step()) {
                _result.add(
                    ContactIdWithVersionRoom(
                        id = _stmt.getText(0),
                        version = _stmt.getText(1),
                        photoThumbnailUri = getTextOrNull(_stmt, 2),
                        photoUri = getTextOrNull(_stmt, 3),
                        isPhotoRecent = getBooleanOrNull(_stmt, 4),
                    )
                )
            }
            _result
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun selectCountAllContacts(): Long =
        selectCount("SELECT COUNT(*) FROM contact")

    public override suspend fun selectCountTopContacts(scoreLimit: Long, count: Long): Long =
        selectCount("SELECT COUNT(*) FROM (SELECT id FROM contact WHERE score >= ? LIMIT ?)", scoreLimit, count)

    public override suspend fun selectCountAllContactsWithPhotos(): Long =
        selectCount("SELECT COUNT(*) FROM contact WHERE photo_thumbnail_uri IS NOT NULL OR photo_uri IS NOT NULL")

    private suspend fun selectCount(sql: String, vararg args: Long): Long = performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(sql)
        try {
            args.forEachIndexed { index, arg -> _stmt.bindLong(index + 1, arg) }
            if (_stmt.step()) _stmt.getLong(0) else 0L
        } finally {
            _stmt.close()
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
