package com.velralia.mira

/**
 * Represents two-dimensional size [width] x [height].
 *
 * @property width [Int] width.
 * @property height [Int] height.
 * @constructor Creates [MiraSize].
 */
data class MiraSize(val width: Int, val height: Int)
