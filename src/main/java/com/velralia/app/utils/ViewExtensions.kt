/*
 * Returns the view's top-left corner in window coordinates as a Point.
 */
package com.velralia.app.utils

import android.graphics.Point
import android.view.View

fun View.getLocationInWindowAsPoint(): Point {
    val location = intArrayOf(0, 0)
    this.getLocationInWindow(location)
    return Point(location[0], location[1])
}
