package com.velralia.app.friendmojis

import androidx.lifecycle.ViewModel
import com.velralia.app.MainNavigator
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.ContactItemViewData
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SearchContactViewModel(
    private val mira: Mira,
    private val navigatorMain: MainNavigator,
    private val managerErrorDialog: ErrorDialogManager,
    private val useCaseSearchContact: SearchContactUseCase,
    private val useCaseShareContactFace: ShareContactFaceUseCase,
    private val useCaseAddContactToFriend: AddContactToFriendUseCase,
    private val useCaseShowStickersWithFriend: ShowStickersWithFriendUseCase,
) : ViewModel() {

    /**
     * With SupervisorJob, a failed launch does not cancel the scope, so later clicks can still
     * start work.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val facesIdsAddingToFriendFlow = useCaseAddContactToFriend.facesIdsAddingToFriendFlow

    fun back() {
        navigatorMain.back()
    }

    fun searchContact(query: String?) {
        useCaseSearchContact.searchContact(query)
    }

    fun addContactFaceToFriendClicked(contact: ContactItemViewData) {
        // A contact without a face id cannot be added, so the tap is ignored and not logged.
        val contactFaceId = contact.faceId ?: return

        mira.logEventFriendmojiContactAddFriendTapped(contactFaceId)

        coroutineScope.launch {
            // Cancellation is swallowed so that it shows no error dialog. Any other failure is
            // shown to the user.
            try {
                useCaseAddContactToFriend.addToFriend(
                    contactFaceId,
                    contact.isFaceAdded
                )
            } catch (e: CancellationException) {
                // Do nothing
            } catch (e: Throwable) {
                managerErrorDialog.showErrorDialog(e)
            }
        }
    }

    fun shareContactClicked(contact: ContactItemViewData) {
        // The share event is logged only when a face id exists, but sharing runs either way.
        contact.faceId?.let { contactFaceId ->
            mira.logEventFriendmojiContactShareTapped(contactFaceId)
        }

        coroutineScope.launch {
            try {
                useCaseShareContactFace.shareContactFace(contact)
            } catch (e: Throwable) {
                managerErrorDialog.showErrorDialog(e)
            }
        }
    }

    fun editContactFaceClicked(contact: ContactItemViewData) {
        navigatorMain.navigateToCharacterConstructor(contact)
    }

    fun contactFaceClicked(contact: ContactItemViewData) {
        // The contact's face is checked here, while contactClicked branches on faceId instead.
        mira.logEventFriendmojiContactAvatarTapped(contact.faceId != null, contact.faceId)

        // A contact with a face opens the constructor for editing. Otherwise the camera flow
        // creates one, tagged as opened from the friendmoji contacts screen.
        when {
            contact.face != null -> editContactFaceClicked(contact)
            else -> navigatorMain.navigateToCreateContactFace(
                contact = contact,
                openedFrom = MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS
            )
        }
    }

    fun contactClicked(contact: ContactItemViewData) {
        val faceId = contact.faceId

        mira.logEventFriendmojiContactItemTapped(faceId != null, faceId)

        // With a face id, stickers are shown at once. Without one, the user is sent to create the
        // face first.
        if (faceId != null) {
            useCaseShowStickersWithFriend.showStickersWithFriend(faceId)
        } else {
            navigatorMain.navigateToCreateContactFace(
                contact = contact,
                openedFrom = MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS
            )
        }
    }

    val searchedContactsFlow = useCaseSearchContact.searchedContactsFlow
}
