/*
 * A rectangle given by origin x and y plus width and height, all as floats.
 */
package com.velralia.app.stickerconstructor.data

data class TextBBox(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
)
