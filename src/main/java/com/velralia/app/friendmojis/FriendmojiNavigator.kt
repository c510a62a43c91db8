/*
 * Queues navigation events for the friendmoji feature in an unbounded channel, so trySend never
 * fails for lack of room while nobody collects; each event reaches only one collector and is never
 * replayed.
 */
package com.velralia.app.friendmojis

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class FriendmojiNavigator {
  private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
  val eventsFlow: Flow<Event>
    get() = eventsChannel.receiveAsFlow()

  sealed class Event {
    object StartWithConsent : Event()
    object StartWithFriendmoji : Event()
    object NavigateToFriendmoji : Event()
  }

  fun startWithConsent() {
    eventsChannel.trySend(Event.StartWithConsent)
  }

  fun startWithFriendmoji() {
    eventsChannel.trySend(Event.StartWithFriendmoji)
  }

  fun navigateToFriendmoji() {
    eventsChannel.trySend(Event.NavigateToFriendmoji)
  }
}
