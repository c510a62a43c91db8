/*
 * Shows the user's contacts and manages access to them. Contact rows from a repository are
 * collected into a state flow. The READ_CONTACTS permission is requested once on first creation
 * and again on demand, and its result sets state flows that mirror a stored "never ask again"
 * flag. While access is denied and the face style is KENGA, a looping job builds placeholder
 * stickers from the user's own face; onPause stops that job. All background work runs in one IO
 * scope with a SupervisorJob, so a failed child does not cancel the others, and onCleared cancels
 * that scope.
 */
package com.velralia.app.feature.friendmoji

import android.Manifest
import androidx.lifecycle.ViewModel
import com.velralia.core.ErrorDialogManager
import com.velralia.core.OpenApplicationSystemSettingsUseCase
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.ContactItemViewDataRepository
import com.velralia.core.data.repository.ContactRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class FriendmojiViewModel(
    private val useCaseOpenApplicationSystemSettings: OpenApplicationSystemSettingsUseCase,
    private val repositoryFace: FaceRepository,
    private val mira: Mira,
    private val useCaseAddContactToFriend: AddContactToFriendUseCase,
    private val permissionRequestsManager: PermissionRequestsManager,
    private val repositoryContact: ContactRepository,
    private val repositoryContactItemViewData: ContactItemViewDataRepository,
    private val repositoryContactFace: ContactFaceRepository,
    private val profileStorage: ProfileStorage,
    private val repositorySticker: StickerRepository,
    private val errorDialogManager: ErrorDialogManager,
    private val useCaseShareFace: ShareFaceUseCase
) : ViewModel() {

    companion object {
        private const val EMOJI_ID_GOOD_NIGHT_TOGETHER = "735886075"
        private const val EMOJI_ID_HAPPY_TOGETHER = "249869596"
        private const val EMOJI_ID_TOGETHER_IN_THE_CAR = "487723282"

        /**
         * The denial sticker cycles through this list in order. It is indexed modulo its size, so
         * an empty list would make the sticker loop throw.
         */
        val READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS = listOf(
            EMOJI_ID_TOGETHER_IN_THE_CAR,
            EMOJI_ID_HAPPY_TOGETHER,
            EMOJI_ID_GOOD_NIGHT_TOGETHER
        )
    }

    /**
     * Holds the running sticker loop so that onPause or a granted permission can cancel it. It is
     * null when no loop runs.
     */
    private var jobNoContactStickers: Job? = null

    /**
     * This scope is separate from viewModelScope and is only cancelled in onCleared.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Read on each access, so every sticker that is created uses the current default locale.
     */
    private val locale
        get() = Locale.getDefault()

    /**
     * Holds two empty lists until the contacts repository first emits.
     */
    private val contactsMutableStateFlow = MutableStateFlow(
        Contacts(
            emptyList(),
            emptyList()
        )
    )
    private val contactsStateFlow: StateFlow<Contacts> = contactsMutableStateFlow
    val facesSharedFlow = repositoryFace.facesFriendsFlow
    val facesIdsAddingToFriendFlow = useCaseAddContactToFriend.facesIdsAddingToFriendFlow

    /**
     * Set to true when READ_CONTACTS is granted, by both onResume and the permission callback.
     */
    private val isRequestPermissionSectionEnabledMutableStateFlow = MutableStateFlow(false)
    val isRequestPermissionSectionEnabledStateFlow: StateFlow<Boolean> =
        isRequestPermissionSectionEnabledMutableStateFlow

    private val isContactsPermissionNeverAskAgainSelectedMutableStateFlow =
        MutableStateFlow(false)
    val isContactsPermissionNeverAskAgainSelectedStateFlow: StateFlow<Boolean> =
        isContactsPermissionNeverAskAgainSelectedMutableStateFlow

    /**
     * Set to true by a granted permission result, then back to false by the next emission the
     * contacts collector receives.
     */
    private val isContactsLoadingMutableStateFlow = MutableStateFlow(false)
    val isContactsLoadingStateFlow: StateFlow<Boolean> = isContactsLoadingMutableStateFlow

    /**
     * Read from profileStorage on each access, so a style change takes effect at the next
     * onResume.
     */
    private val shouldDisplayNoContactsSticker
        get() = profileStorage.faceStyle == FaceStyle.KENGA

    init {
        setupContactsObservable()
        // The stored flag makes this request happen on the first creation only, across instances.
        requestContactsPermissionOnce()
    }

    /**
     * Checks the permission on every call, so calling it without access does nothing. It returns
     * the launched Job.
     */
    private fun refreshContactsIfPermissionGranted() = coroutineScope.launch {
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            repositoryContact.refresh()
        }
    }

    private fun requestContactsPermissionOnce() {
        if (!profileStorage.hasContactsPermissionRequestedOnce) {
            requestContactsPermission()

            // The flag is stored right after the request is issued, before any result arrives, so
            // a dismissed dialog still counts as asked.
            profileStorage.hasContactsPermissionRequestedOnce = true
        }
    }

    private fun setupContactsObservable() {
        coroutineScope.launch {
            // Each emission is destructured into a top list and a full list. The collector clears
            // the loading flag, and it runs until the scope is cancelled.
            repositoryContactItemViewData.getFriendmojiContactsDataFlow().collect { (contactsTop, contactsAll) ->
                isContactsLoadingMutableStateFlow.value = false

                contactsMutableStateFlow.value = Contacts(contactsTop, contactsAll)
            }
        }
    }

    private fun setupNoContactsStickers() {
        // This cold flow emits an id every 2000 ms, forever, while it is collected. For example,
        // index 4 gives 4 % 3 = 1, the second id.
        val emojiIdFlow = flow {
            var index = 0
            while (true) {
                val emojiId = READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS[
                        index % READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS.size]
                emit(emojiId)
                delay(2000)

                index++
            }
        }
        val faceMyselfFlow = repositoryFace.faceMyselfFlow

        jobNoContactStickers = coroutineScope.launch {
            // combine waits until both flows have emitted. It then builds a new sticker whenever
            // the id ticks or the user's own face changes.
            combine(
                emojiIdFlow,
                faceMyselfFlow
            ) { emojiId, face ->
                repositorySticker.createStickerWithId(locale, face, emojiId)
            }.collect {
                // The last sticker stays in this flow after the job is cancelled, because
                // cancelling does not reset it.
                noContactsStickerMutableStateFlow.value = it
            }
        }
    }

    //--------------------------------------Events----------------------------------------

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    /**
     * Each access returns a flow over the same unlimited channel, so sends never suspend. Each
     * event reaches only one collector.
     */
    val eventsFlow
        get() = eventsChannel.receiveAsFlow()

    //--------------------------------------States----------------------------------------

    private val noContactsStickerMutableStateFlow =
        MutableStateFlow<Sticker?>(null)
    /**
     * This is null until the sticker loop has produced its first sticker.
     */
    val noContactsStickerStateFlow: StateFlow<Sticker?> =
        noContactsStickerMutableStateFlow

    //----------------------------------Public API----------------------------------------

    fun addToFriendClicked(contactItemViewData: ContactItemViewData) {
        // Rows without a faceId are ignored, and no event is logged for them.
        val faceId = contactItemViewData.faceId ?: return

        mira.logEventFriendmojiContactAddFriendTapped(faceId)

        coroutineScope.launch {
            try {
                useCaseAddContactToFriend.addToFriend(
                    faceId,
                    contactItemViewData.isFaceAdded
                )
            } catch (throwable: Throwable) {
                // Cancelling the scope raises this exception type in coroutines. It ends the job
                // without an error dialog.
                if (throwable is CancellationException) return@launch

                errorDialogManager.showErrorDialog(throwable)
            }
        }
    }

    /**
     * Exposes the read-only view of the contacts state.
     */
    fun getContactsStateFlow() = contactsStateFlow

    override fun onCleared() {
        super.onCleared()

        // Stops the contacts collector, the sticker loop and any add or share calls still running.
        coroutineScope.cancel()
    }

    fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData) {
        // Called for each bound row; face generation is left to the repository.
        repositoryContactFace.generateFace(contactItemViewData)
    }

    fun onPause() {
        // Stops the sticker loop while the screen is not visible. onResume starts a new loop if
        // the conditions still hold.
        jobNoContactStickers?.cancel()
        jobNoContactStickers = null
    }

    fun onResume() {
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            isRequestPermissionSectionEnabledMutableStateFlow.value = true

            // A grant, for example one made in system settings, makes the stored never-ask-again
            // state obsolete.
            profileStorage.isContactsPermissionNeverAskAgainSelected = false
        } else {
            isRequestPermissionSectionEnabledMutableStateFlow.value = false

            // While access is denied, the UI shows the stored flag from the last permission
            // result.
            isContactsPermissionNeverAskAgainSelectedMutableStateFlow.value =
                profileStorage.isContactsPermissionNeverAskAgainSelected

            //Если в профиле Kenga и Access to Contacts == Denied, то отображаем стикер
            if (shouldDisplayNoContactsSticker) {
                // Each resume while access is denied starts a new loop. The previous loop was
                // cancelled by onPause.
                setupNoContactsStickers()
            }
        }

        // Contacts are reloaded on every resume, so access granted in settings shows contacts on
        // return.
        refreshContactsIfPermissionGranted()
    }

    fun requestContactsPermission() {
        permissionRequestsManager.requestPermission(
            Manifest.permission.READ_CONTACTS
        ) { isPermissionGranted, isPermissionRequestedByUser, shouldShowRequestPermissionRationale ->
            isRequestPermissionSectionEnabledMutableStateFlow.value = isPermissionGranted

            // The answer is logged only when the user answered a dialog, but the access attribute
            // is set on every result.
            if (isPermissionRequestedByUser) {
                mira.logEventFriendmojiAccessToContactsAllowed(isPermissionGranted)
            }
            mira.setAccessToContactsAllowed(isPermissionGranted)

            if (isPermissionGranted) {
                // Once access is granted, the placeholder loop is no longer needed.
                jobNoContactStickers?.cancel()
                jobNoContactStickers = null

                // Shows loading until the contacts collector receives the refreshed data.
                isContactsLoadingMutableStateFlow.value = true
                refreshContactsIfPermissionGranted()
            }

            // When a denial shows no rationale and never-ask-again was already stored, Android
            // shows no dialog, so the user is sent to the app settings instead. The stored value
            // must be read here, before it is overwritten below.
            if (!isPermissionGranted && !shouldShowRequestPermissionRationale
                && profileStorage.isContactsPermissionNeverAskAgainSelected
            ) {
                useCaseOpenApplicationSystemSettings.openApplicationSystemSettings()
            } else {
                // The flag is true only for a denial without rationale. A grant, or a denial with
                // rationale, sets it to false.
                isContactsPermissionNeverAskAgainSelectedMutableStateFlow.value =
                    !isPermissionGranted && !shouldShowRequestPermissionRationale
            }

            // The rationale flag is false after a denial with "don't ask again" (and after a
            // grant), so a denial without it is stored for the next request.
            profileStorage.isContactsPermissionNeverAskAgainSelected =
                !isPermissionGranted && !shouldShowRequestPermissionRationale
        }
    }

    /**
     * Returns the launched Job. Any failure other than cancellation opens the error dialog.
     */
    fun shareFace(
        faceId: String,
        iconUrl: String,
        from: MiraFaceSharedSource
    ) = coroutineScope.launch {
        try {
            useCaseShareFace.shareFace(
                faceId = faceId,
                imageUrl = iconUrl,
                from = from
            )
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) return@launch

            errorDialogManager.showErrorDialog(throwable)
        }
    }

    /**
     * Both lists come from one repository emission, so they always update together.
     */
    data class Contacts(val contactsTop: List<ContactItemViewData>, val contactsAll: List<ContactItemViewData>)

    sealed class Event
}
