/*
 * Navigation directions for the consent screen, holding one action that leads to the friendmoji
 * screen and carries no arguments.
 */
package com.velralia.app.feature.friendmoji

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class FriendmojiConsentFragmentDirections private constructor() {
  companion object {
    fun actionFriendmojiConsentFragmentToFriendmojiFragment():
        NavDirections = ActionOnlyNavDirections(R.id.action_friendmojiConsentFragment_to_friendmojiFragment)
  }
}
