/*
 * Reads and writes a single Preferences DataStore key: reads map each emitted snapshot to that
 * key's value, and writes edit just that key.
 */
package com.velralia.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.map

/**
 * Emits defaultValue for any snapshot that lacks the key.
 */
fun <T> DataStore<Preferences>.getSingleValueFlow(
    key: Preferences.Key<T>,
    defaultValue: T
) = data.map { it[key] ?: defaultValue }

suspend fun <T> DataStore<Preferences>.setSingleValue(key: Preferences.Key<T>, value: T) =
    edit { it[key] = value }
