package com.velralia.app.feature.friendmoji

import android.Manifest
import androidx.lifecycle.ViewModel
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class FriendmojiNavigationViewModel(
  profileStorage: ProfileStorage,
  managerPermissionRequests: PermissionRequestsManager
) : ViewModel() {

  sealed class Event {
    object StartWithConsent : Event()
    object StartWithFriendmoji : Event()
  }

  /**
   * An unlimited buffer keeps the start event until the fragment collects it. Each event reaches
   * only one collector.
   */
  private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
  val eventsFlow: Flow<Event>
    get() = eventsChannel.receiveAsFlow()

  init {
    // Both stored consent and a currently granted contacts permission are required. A revoked
    // permission sends the user back to consent.
    if (profileStorage.hasFriendmojiConsent &&
      managerPermissionRequests.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
      eventsChannel.trySend(Event.StartWithFriendmoji)
    } else {
      eventsChannel.trySend(Event.StartWithConsent)
    }
  }

  fun onCreate() {}
}
