/*
 * Reads the view's top-left corner in window coordinates and returns it as a Point.
 */
package com.velralia.core.extension

import android.graphics.Point
import android.view.View

fun View.getLocationInWindowAsPoint(): Point {
    val location = IntArray(2)
    getLocationInWindow(location)
    return Point(location[0], location[1])
}
