/*
 * Wraps the TypedArray so a use block recycles it on exit.
 */
package com.velralia.app.utils

import android.content.res.TypedArray

fun TypedArray.asCloseable(): TypedArrayCloseable {
    return TypedArrayCloseable(this)
}
