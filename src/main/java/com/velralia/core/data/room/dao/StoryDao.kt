/*
 * Stores stories, replacing a row on key conflict, clears them all at once and observes every row
 * as a Flow.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.StoryRoom
import kotlinx.coroutines.flow.Flow

@Dao
abstract class StoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(story: StoryRoom)

    /**
     * Deletes every story row, not just one.
     */
    @Query("DELETE FROM story")
    abstract suspend fun delete()

    @Query("SELECT * FROM story")
    abstract fun selectStoriesFlow(): Flow<List<StoryRoom>>
}
