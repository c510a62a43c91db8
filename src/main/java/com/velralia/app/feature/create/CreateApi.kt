package com.velralia.app.feature.create

import androidx.fragment.app.Fragment

/**
 * Entry point of the create tab. Its events reach the app through CreateEventsReceiver.
 */
class CreateApi {
    fun createCreateFragment(): Fragment = CreateFragment()
}
