package com.velralia.app.friendmojis

import android.Manifest
import androidx.lifecycle.ViewModel
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage

class FriendmojiNavigationViewModel(
  profileStorage: ProfileStorage,
  managerPermissionRequests: PermissionRequestsManager,
  navigatorFriendmoji: FriendmojiNavigator
) : ViewModel() {

  init {
    // Both stored consent and a currently granted contacts permission are required. A revoked
    // permission sends the user back to consent.
    if (profileStorage.hasFriendmojiConsent &&
      managerPermissionRequests.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
      navigatorFriendmoji.startWithFriendmoji()
    } else {
      navigatorFriendmoji.startWithConsent()
    }
  }

  fun onCreate() {}
}
