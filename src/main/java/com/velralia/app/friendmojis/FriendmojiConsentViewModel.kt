/*
 * Backs the friendmoji consent screen: the terms text is built once at construction, and
 * submitting asks for contact access, recording consent and navigating only when access is
 * granted.
 */
package com.velralia.app.friendmojis

import android.Manifest
import android.text.SpannableString
import androidx.lifecycle.ViewModel
import com.velralia.app.R
import com.velralia.app.feature.termstext.TermsTextUseCase
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.StringRepository

class FriendmojiConsentViewModel(
  private val navigatorFriendmoji: FriendmojiNavigator,
  private val managerPermissionRequests: PermissionRequestsManager,
  private val profileStorage: ProfileStorage,
  repositoryString: StringRepository,
  useCaseTermsText: TermsTextUseCase
) : ViewModel() {

  /** Terms text for the consent screen, built around the submit button title. */
  val termsText: SpannableString = useCaseTermsText.getTermsText(
    repositoryString.getString(R.string.get_started_submit_button)
  )

  fun submitConsent() {
    // A denied request leaves consent unset and sends no event, so the user stays on this screen;
    // the callback's other two values are ignored.
    managerPermissionRequests.requestPermission(Manifest.permission.READ_CONTACTS, { granted, _, _ ->
      if (granted) {
        profileStorage.hasFriendmojiConsent = true
        navigatorFriendmoji.navigateToFriendmoji()
      }
    })
  }
}
