/*
 * Reports the display density scale factor from the application context's current display metrics.
 */
package com.velralia.app.data.repositories

import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.DisplayDensityRepository

class DisplayDensityRepositoryImpl(private val context: ApplicationContext) : DisplayDensityRepository {
    override val density: Float
        get() = context.resources.displayMetrics.density
}
