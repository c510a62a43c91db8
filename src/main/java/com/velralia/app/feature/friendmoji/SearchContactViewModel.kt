/*
 * Exposes a contact search and two per-contact actions to the UI, passing work to the injected use
 * cases. Queries go to SearchContactUseCase, and the filtered list comes back through
 * searchedContactsFlow. The add-friend and share actions each log a Mira event and then run on a
 * background coroutine. Errors other than cancellation from those coroutines are shown through
 * ErrorDialogManager.
 */
package com.velralia.app.feature.friendmoji

import androidx.lifecycle.ViewModel
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.ContactItemViewData
import com.velralia.mira.Mira
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SearchContactViewModel(
    private val mira: Mira,
    private val managerErrorDialog: ErrorDialogManager,
    private val useCaseSearchContact: SearchContactUseCase,
    private val useCaseShareContactFace: ShareContactFaceUseCase,
    private val useCaseAddContactToFriend: AddContactToFriendUseCase,
) : ViewModel() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the other actions still running in
     * this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCleared() {
        // Cancelling here makes running actions throw CancellationException, which the handlers
        // below ignore, so no error dialog appears after the screen is gone.
        coroutineScope.cancel()
        super.onCleared()
    }

    val facesIdsAddingToFriendFlow = useCaseAddContactToFriend.facesIdsAddingToFriendFlow

    fun searchContact(query: String?) {
        useCaseSearchContact.searchContact(query)
    }

    fun addContactFaceToFriendClicked(contact: ContactItemViewData) {
        // A contact without a faceId is ignored, with no analytics event and no coroutine.
        val contactFaceId = contact.faceId ?: return

        mira.logEventFriendmojiContactAddFriendTapped(contactFaceId)

        coroutineScope.launch {
            try {
                // The contact's current isFaceAdded flag is passed along with the id.
                useCaseAddContactToFriend.addToFriend(
                    contactFaceId,
                    contact.isFaceAdded
                )
            } catch (e: CancellationException) {
                // Do nothing
            } catch (e: Throwable) {
                // Reached only for errors that are not cancellation, since the earlier catch takes
                // those first.
                managerErrorDialog.showErrorDialog(e)
            }
        }
    }

    fun shareContactClicked(contact: ContactItemViewData) {
        // The share event is logged only when there is a faceId, but sharing is launched either
        // way.
        contact.faceId?.let { contactFaceId ->
            mira.logEventFriendmojiContactShareTapped(contactFaceId)
        }

        coroutineScope.launch {
            try {
                useCaseShareContactFace.shareContactFace(contact)
            } catch (e: CancellationException) {
                // Do nothing
            } catch (e: Throwable) {
                managerErrorDialog.showErrorDialog(e)
            }
        }
    }

    val searchedContactsFlow = useCaseSearchContact.searchedContactsFlow
}
