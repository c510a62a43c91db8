package com.velralia.core.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The key is the primary key, so each key has one value.
 */
@Entity(tableName = "keyvalue")
data class KeyValueRoom(
        @PrimaryKey
        val key: String,
        val value: String
)
