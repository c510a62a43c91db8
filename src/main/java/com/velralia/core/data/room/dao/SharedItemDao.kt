/*
 * Keeps a usage count per package name in the shared_item table; updateSharedItem reads the
 * current count and writes it back incremented through the replacing insert.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.room.entity.SharedItemRoom

/**
 * Dao to keep usage counts of shared items [SharedItemRoom].
 */
@Dao
interface SharedItemDao {

    @Query("SELECT * FROM shared_item")
    suspend fun getUsedSharedItems(): List<SharedItemRoom>

    @Query("SELECT usage_count FROM shared_item WHERE package_name = :packageName")
    suspend fun getSharedItemUsageCount(packageName: String): Int?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(value: SharedItemRoom)

    suspend fun updateSharedItem(sharedItemPackageName: String) {
        // A package with no row yields null, counted as 0, so its first update stores 1.
        val sharedItemUsageCount = getSharedItemUsageCount(sharedItemPackageName) ?: 0
        // Inserting with REPLACE overwrites a conflicting existing row rather than failing, e.g. a
        // stored count of 3 becomes 4.
        insert(SharedItemRoom(packageName = sharedItemPackageName, usageCount = sharedItemUsageCount + 1))
    }
}
