/*
 * Room entity for the keyvalue table, holding one string value per unique string key.
 */
package com.velralia.app.data.room.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "keyvalue")
data class KeyValueRoom(
        @PrimaryKey
        val key: String,
        val value: String
)
