// Stand-in for the Amplitude Android SDK 2.x (com.amplitude.api.Amplitude), which no registry
// serves. getInstance() hands out one shared client.
package com.amplitude.api

object Amplitude {

    private val instance = AmplitudeClient()

    @JvmStatic
    fun getInstance(): AmplitudeClient = instance
}
