/*
 * Keeps settings in a keyvalue table, written by upsert and read back as String or Long.
 */
package com.velralia.app.data.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.velralia.app.data.room.entity.KeyValueRoom

@Dao
interface KeyValueDao {

    /**
     * REPLACE overwrites a row that conflicts on a unique key, so repeated inserts for one key act
     * as updates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(enity: KeyValueRoom)

    /**
     * COALESCE applies the default only when the row exists with a NULL value; a missing key
     * yields no row at all.
     */
    @Query("SELECT COALESCE(`value`, :defaultValue) FROM keyvalue WHERE `key` = :key")
    fun selectAsString(key: String, defaultValue: String? = null): String?

    @Query("SELECT COALESCE(`value`, :defaultValue) FROM keyvalue WHERE `key` = :key")
    fun selectAsLong(key: String, defaultValue: Long = 0): Long

}
