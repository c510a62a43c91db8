package com.velralia.app.gdpr

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Stores the acceptance and tells the screen that shows the terms that they are accepted.
 */
class GdprInteractor(private val repositoryGdpr: GdprRepository) {

    private val acceptedChannel = Channel<Unit>(Channel.UNLIMITED)

    val acceptedFlow: Flow<Unit> = acceptedChannel.receiveAsFlow()

    fun acceptGdpr() {
        repositoryGdpr.acceptGdpr()
        acceptedChannel.trySend(Unit)
    }
}
