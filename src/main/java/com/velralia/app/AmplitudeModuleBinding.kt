/*
 * Builds an AmplitudeModule from the given Application and the API key read from its string
 * resources, with no container lookups.
 */
package com.velralia.app

import android.app.Application

import com.velralia.app.amplitude.AmplitudeModule

import org.kodein.di.bindings.NoArgBindingDI

internal fun AmplitudeModuleBinding(application: Application): NoArgBindingDI<Any>.() -> AmplitudeModule = {
    AmplitudeModule(
        application,
        application.resources.getString(R.string.amplitude_api_key),
    )
}
