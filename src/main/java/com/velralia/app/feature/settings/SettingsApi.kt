/*
 * Builds the settings fragment and carries the receiver supplied for settings events.
 */
package com.velralia.app.feature.settings

import com.velralia.core.fragments.MirrorFragment

class SettingsApi(
    val eventsReceiver: SettingsEventsReceiver
) {

    fun createSettingsFragment(): MirrorFragment = SettingsFragment.newInstance()

}
