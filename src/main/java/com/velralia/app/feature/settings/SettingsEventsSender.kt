/*
 * Hands one settings event to the implementation that delivers it.
 */
package com.velralia.app.feature.settings

interface SettingsEventsSender {
    fun send(event: SettingsEvent)
}
