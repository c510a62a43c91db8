package com.velralia.core.data.room.dao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length")
@Generated
public class CommonDao_Impl(
    private val __db: RoomDatabase,
) : CommonDao() {
    public override suspend fun clearContact(): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM contact")
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun clearContactFace(): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM contact_face")
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun clearKeyVal(): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM keyvalue")
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun clearFace(): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM face")
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun clearCategory(): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM category")
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun clearEmoji(): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM emoji")
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun clearSharedItem(): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM shared_item")
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun clearLocalSticker(): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM local_sticker")
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun clearEmojiSuggestions(): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM emoji_suggestions")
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
