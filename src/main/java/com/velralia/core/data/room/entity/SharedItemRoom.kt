package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo

/**
 * Package name paired with its usage count.
 */
data class SharedItemRoom(
        @ColumnInfo(name = "package_name")
        val packageName: String,
        @ColumnInfo(name = "count")
        val usageCount: Int
)
