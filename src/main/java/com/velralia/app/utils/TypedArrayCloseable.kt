/*
 * Lets a TypedArray be closed, recycling it, so it works with use.
 */
package com.velralia.app.utils

import android.content.res.TypedArray
import java.io.Closeable

data class TypedArrayCloseable(val typedArray: TypedArray): Closeable {
    override fun close() {
        typedArray.recycle()
    }
}
