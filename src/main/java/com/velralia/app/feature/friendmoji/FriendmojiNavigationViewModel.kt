package com.velralia.app.feature.friendmoji

import android.Manifest
import androidx.lifecycle.ViewModel
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class FriendmojiNavigationViewModel(
  profileStorage: ProfileStorage,
  managerPermissionRequests: PermissionRequestsManager
) : ViewModel() {

  sealed class Event {
    object StartWithConsent : Event()
    object StartWithFriendmoji : Event()
  }

  /**
   * The replay keeps the start event for every collector, so the view of a fragment recreated
   * after a configuration change (whose navigation host has lost its graph) gets it too.
   */
  private val eventsChannel = MutableSharedFlow<Event>(replay = 1)
  val eventsFlow: Flow<Event>
    get() = eventsChannel

  init {
    // Both stored consent and a currently granted contacts permission are required. A revoked
    // permission sends the user back to consent.
    if (profileStorage.hasFriendmojiConsent &&
      managerPermissionRequests.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
      eventsChannel.tryEmit(Event.StartWithFriendmoji)
    } else {
      eventsChannel.tryEmit(Event.StartWithConsent)
    }
  }

  fun onCreate() {}
}
