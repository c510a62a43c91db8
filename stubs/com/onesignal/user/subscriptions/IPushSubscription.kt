// Stand-in for the OneSignal SDK 5 push subscription (com.onesignal.user.subscriptions). There is no
// push service here, so the device has no subscription id (the empty id the SDK reports before it
// subscribes) and no change of it is ever observed.
package com.onesignal.user.subscriptions

class IPushSubscription internal constructor() {

    val id: String = ""

    fun addObserver(observer: IPushSubscriptionObserver) {}

    fun removeObserver(observer: IPushSubscriptionObserver) {}
}

interface IPushSubscriptionObserver {
    fun onPushSubscriptionChange(state: PushSubscriptionChangedState)
}

class PushSubscriptionChangedState(val previous: PushSubscriptionState, val current: PushSubscriptionState)

class PushSubscriptionState(val id: String)
