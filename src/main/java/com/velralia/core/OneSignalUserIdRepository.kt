package com.velralia.core

import com.onesignal.OneSignal
import com.onesignal.user.subscriptions.IPushSubscriptionObserver
import com.onesignal.user.subscriptions.PushSubscriptionChangedState
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/**
 * The OneSignal user id of this device: the id of its push subscription.
 */
class OneSignalUserIdRepository {

    /**
     * The current id once OneSignal has one, then each id that replaces it. An empty id (no
     * subscription yet) is not sent on.
     */
    val userIdFlow: Flow<String> = callbackFlow {
        val pushSubscription = OneSignal.user.pushSubscription
        val observer = object : IPushSubscriptionObserver {
            override fun onPushSubscriptionChange(state: PushSubscriptionChangedState) {
                trySend(state.current.id)
            }
        }
        pushSubscription.addObserver(observer)
        trySend(pushSubscription.id)
        awaitClose { pushSubscription.removeObserver(observer) }
    }
        .filter { it.isNotEmpty() }
        .distinctUntilChanged()
}
