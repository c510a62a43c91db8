/*
 * Exposes the shared stream of create-tab events for collectors to observe.
 */
package com.velralia.app.feature.create

import kotlinx.coroutines.flow.SharedFlow

interface CreateEventsReceiver {
    val events: SharedFlow<CreateEvent>
}
