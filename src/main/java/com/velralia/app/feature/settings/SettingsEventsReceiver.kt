/*
 * Exposes the shared stream of settings events for screens to collect.
 */
package com.velralia.app.feature.settings

import kotlinx.coroutines.flow.SharedFlow

interface SettingsEventsReceiver {
    val eventsSharedFlow: SharedFlow<SettingsEvent>
}
