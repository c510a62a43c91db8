/*
 * Supplies the screen's display density as one read-only Float.
 */
package com.velralia.core.data.repository

interface DisplayDensityRepository {
    val density: Float
}
