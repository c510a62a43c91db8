package com.velralia.core.data.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.velralia.core.data.room.entity.StoryRoom
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length")
@Generated
public class StoryDao_Impl(
    private val __db: RoomDatabase,
) : StoryDao() {
    private val __insertAdapterOfStoryRoom: EntityInsertAdapter<StoryRoom> =
        object : EntityInsertAdapter<StoryRoom>() {
            public override fun createQuery(): String = "INSERT OR REPLACE INTO `story` (`id`,`emotion`) VALUES (?,?)"

            public override fun bind(statement: SQLiteStatement, entity: StoryRoom) {
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.emotion)
            }
        }

    public override suspend fun insert(story: StoryRoom): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfStoryRoom.insert(_connection, story)
    }

    public override suspend fun delete(): Unit = performSuspending(__db, false, true) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM story")
        try {
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public override fun selectStoriesFlow(): Flow<List<StoryRoom>> {
        val _sql: String = "SELECT * FROM story"
        return createFlow(__db, false, arrayOf("story")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfEmotion: Int = getColumnIndexOrThrow(_stmt, "emotion")
                val _result: MutableList<StoryRoom> = mutableListOf()
                while (_stmt.step()) {
                    _result.add(StoryRoom(_stmt.getText(_columnIndexOfId), _stmt.getText(_columnIndexOfEmotion)))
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
