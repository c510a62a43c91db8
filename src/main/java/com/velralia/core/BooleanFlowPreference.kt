package com.velralia.core

import android.content.SharedPreferences
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * The stored value as a Flow: the current value first, then the value again each time
 * [keyChangedFlow] names this key and it differs from the last one.
 */
class BooleanFlowPreference(
    private val keyChangedFlow: Flow<String>,
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val defaultValue: Boolean
): ReadOnlyProperty<Any, Flow<Boolean>> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Flow<Boolean> = keyChangedFlow
        .filter { it == name }
        .map { sharedPreferences.getBoolean(name, defaultValue) }
        .onStart { emit(sharedPreferences.getBoolean(name, defaultValue)) }
        .distinctUntilChanged()
}
