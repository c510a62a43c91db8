/*
 * Room access to a key-value table, where writes replace existing keys and reads fall back to a
 * default.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.KeyValueRoom

@Dao
interface KeyValueDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(enity: KeyValueRoom)

    /**
     * The default replaces only a stored NULL; a key with no row yields no result rather than the
     * default.
     */
    @Query("SELECT COALESCE(`value`, :defaultValue) FROM keyvalue WHERE `key` = :key")
    suspend fun selectAsString(key: String, defaultValue: String? = null): String?

    @Query("SELECT COALESCE(`value`, :defaultValue) FROM keyvalue WHERE `key` = :key")
    suspend fun selectAsLong(key: String, defaultValue: Long = 0): Long
}
