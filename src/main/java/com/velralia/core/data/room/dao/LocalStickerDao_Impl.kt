package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.room.entity.LocalEmojiRoom
import com.velralia.core.room.converter.DateTypeConverter
import com.velralia.core.room.converter.LocaleTypeConverter
import java.util.Date
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:function-naming")
@Generated
public class LocalStickerDao_Impl(
    private val __db: RoomDatabase,
) : LocalStickerDao() {
    private val __insertAdapterOfLocalEmojiRoom: EntityInsertAdapter<LocalEmojiRoom> =
        object : EntityInsertAdapter<LocalEmojiRoom>() {
            public override fun createQuery(): String = "INSERT OR ABORT INTO `local_sticker` (`id`,`face_id`,`emotion`,`shared_at`,`locale`) VALUES (?,?,?,?,?)"

            public override fun bind(statement: SQLiteStatement, entity: LocalEmojiRoom) {
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.faceId)
                statement.bindText(3, entity.emotion)
                val _tmpSharedAt: Date? = entity.sharedAt
                val _tmp: Long? = DateTypeConverter.toTimestamp(_tmpSharedAt)
                if (_tmp == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, _tmp)
                }
                val _tmp_1: String? = LocaleTypeConverter.toLanguageTag(entity.locale)
                if (_tmp_1 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmp_1)
                }
            }
        }

    public override suspend fun insertLocalSticker(localSticker: LocalEmojiRoom): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfLocalEmojiRoom.insert(_connection, localSticker)
    }

    public override suspend fun updateLocalStickerSharedAt(localStickerId: String, sharedAt: Date): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "UPDATE local_sticker SET shared_at = ? WHERE id = ?"
        _connection.prepare(_sql).apply {
            try {
                val _tmp: Long? = DateTypeConverter.toTimestamp(sharedAt)
                if (_tmp == null) {
                    bindNull(1)
                } else {
                    bindLong(1, _tmp)
                }
                bindText(2, localStickerId)
                step()
            } finally {
                close()
            }
        }
    }

    public override suspend fun deleteLocalSticker(localStickerId: String): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM local_sticker WHERE id = ?"
        _connection.prepare(_sql).apply {
            try {
                bindText(1, localStickerId)
                step()
            } finally {
                close()
            }
        }
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
