/*
 * Keeps the latest OneSignal user id in a conflated broadcast channel. The callback registered at
 * construction pushes each id, getUserId reads the current one, and subscribers receive the latest
 * id and any later ones.
 */
package com.velralia.core.data.repository

import com.onesignal.OneSignal
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking

class OneSignalUserIdRepository {

    private val oneSignalUserIdChannel = ConflatedBroadcastChannel<String>()

    init {
        OneSignal.idsAvailable(object : OneSignal.IdsAvailableHandler {
            override fun idsAvailable(userId: String, registrationId: String?) {
                oneSignalUserIdChannel.sendBlocking(userId)
            }
        })
    }

    /**
     * Returns null until the callback has delivered an id.
     */
    fun getUserId(): String? = oneSignalUserIdChannel.valueOrNull

    fun createOneSignalUserIdReceiveChannel(): ReceiveChannel<String> = oneSignalUserIdChannel.openSubscription()
}
