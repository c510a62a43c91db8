/*
 * Stores friendmoji consent, then requests contacts read permission and emits a one-off navigation
 * event when that request calls back. Events pass through an unlimited channel, so trySend does
 * not fail for capacity, and an event sent before anyone collects stays buffered.
 */
package com.velralia.app.feature.friendmoji

import android.Manifest
import android.text.SpannableString

import androidx.lifecycle.ViewModel

import com.velralia.app.feature.termstext.TermsTextUseCase
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.StringRepository

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

internal class FriendmojiConsentViewModel(
    private val managerPermissionRequests: PermissionRequestsManager,
    private val profileStorage: ProfileStorage,
    repositoryString: StringRepository,
    useCaseTermsText: TermsTextUseCase
) : ViewModel() {

    sealed class Event {
        object NavigateToFriendmoji : Event()
    }

    /**
     * Built once at construction, using the get-started submit button label.
     */
    val termsText: SpannableString = useCaseTermsText.getTermsText(
        repositoryString.getString(R.string.get_started_submit_button)
    )

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * receiveAsFlow hands each event to only one collector, and each event is consumed once.
     */
    val eventsFlow = eventsChannel.receiveAsFlow()

    fun submitConsent() {
        profileStorage.hasFriendmojiConsent = true

        // All three callback arguments are ignored, so navigation follows whatever the request's
        // outcome.
        managerPermissionRequests.requestPermission(Manifest.permission.READ_CONTACTS) { _, _, _ ->
            eventsChannel.trySend(Event.NavigateToFriendmoji)
        }
    }

}
