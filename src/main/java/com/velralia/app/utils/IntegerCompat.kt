/*
 * Compares two ints into a negative, zero or positive result, using a hand-written comparison
 * below KitKat and Integer.compare otherwise.
 */
package com.velralia.app.utils

import android.os.Build

import kotlin.jvm.JvmStatic

object IntegerCompat {
    @JvmStatic
    fun compare(x: Int, y: Int): Int {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            compareCompat(x, y)
        } else {
            Integer.compare(x, y)
        }
    }

    /**
     * Comparisons instead of subtraction, so Int.MIN_VALUE versus 1 gives -1 without overflow.
     */
    private fun compareCompat(x: Int, y: Int): Int {
        return if (x < y) {
            -1
        } else {
            if (x == y) {
                0
            } else {
                1
            }
        }
    }
}
