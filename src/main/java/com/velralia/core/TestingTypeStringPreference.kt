/*
 * Property delegate that gives each preference key a lasting A/B test case. On the first read it
 * draws a case with the given probability, stores it, and later reads return the stored string.
 * Locking on the delegate keeps two concurrent first reads from drawing different cases.
 */
package com.velralia.core

import android.content.SharedPreferences
import com.velralia.core.utils.ABTestUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class TestingTypeStringPreference(
    private val sharedPreferences: SharedPreferences,
    private val name: String,
    private val probability: Float
) : ReadWriteProperty<Any, String> {

    // On first read a random test case is picked and stored, so later reads return the same case
    override fun getValue(thisRef: Any, property: KProperty<*>): String {
        synchronized(this) {
            val value = sharedPreferences.getString(name, null)

            if (value == null) {
                val caseName = ABTestUtils.getRandomCase(probability)

                sharedPreferences.edit().putString(name, caseName).apply()

                return caseName
            }

            return value
        }
    }

    /**
     * Overwrites the drawn case, and later reads return this value instead.
     */
    override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
        synchronized(this) {
            sharedPreferences.edit().putString(name, value).apply()
        }
    }
}
