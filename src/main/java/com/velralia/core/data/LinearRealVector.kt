/*
 * Sparse fixed-dimension vector that keeps only set entries in an ArrayMap; missing indices read
 * as 0.0.
 */
package com.velralia.core.data

import androidx.collection.ArrayMap
import kotlin.math.sqrt

class LinearRealVector(private val dimension: Int) {

    private val entries = ArrayMap<Int, Double>(dimension)

    /**
     * Loops over every index below dimension, so unset entries add 0; (1,2)·(3,0) gives 3.
     */
    fun dotProduct(v: LinearRealVector): Double {
        if (dimension != v.dimension) {
            throw IllegalArgumentException("Dimension mismatch.")
        }

        var dotProduct = 0.0

        for (i in 0 until dimension) {
            val entry = getEntry(i)
            val vEntry = v.getEntry(i)

            dotProduct += entry * vEntry
        }

        return dotProduct
    }

    fun setEntry(index: Int, value: Double) {
        entries[index] = value
    }

    fun getEntry(index: Int): Double {
        return entries[index] ?: 0.0
    }

    val norm: Double
        get() {
            var squareSum = 0.0

            // Only stored values are squared, because unset entries contribute nothing; entries 3
            // and 4 give 5.
            for (value in entries.values) {
                squareSum += value!! * value
            }

            return sqrt(squareSum)
        }

}
