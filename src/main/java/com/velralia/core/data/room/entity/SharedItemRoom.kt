package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Package name paired with its usage count.
 */
@Entity(tableName = "shared_item")
data class SharedItemRoom(
        @PrimaryKey
        @ColumnInfo(name = "package_name")
        val packageName: String,
        @ColumnInfo(name = "usage_count")
        val usageCount: Int
)
