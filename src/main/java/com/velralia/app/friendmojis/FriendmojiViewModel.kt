/*
 * Backs a friends screen by exposing friend faces, top and full contact lists, contacts-permission
 * state, a loading flag and a rotating placeholder sticker as StateFlows, and by turning UI
 * callbacks into navigation, analytics and repository calls. Construction starts collecting
 * contact data and asks for READ_CONTACTS once. onResume re-reads the grant, starts the sticker
 * loop when it is denied and the face style is KENGA, and refreshes contacts; onPause stops the
 * loop. The permission callback ties these together: a grant stops the stickers, marks contacts
 * loading and refreshes them, while a denial updates the never-ask-again state or opens system
 * settings. Background work runs on a private IO scope with a SupervisorJob, so one failing child
 * does not cancel the others, and that scope is cancelled in onCleared.
 */
package com.velralia.app.friendmojis

import android.Manifest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.app.MainNavigator
import com.velralia.core.ErrorDialogManager
import com.velralia.core.OpenApplicationSystemSettingsUseCase
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.ContactItemViewDataRepository
import com.velralia.core.data.repository.ContactRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraFaceSharedSource
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.receiveAsFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FriendmojiViewModel(
    private val useCaseOpenApplicationSystemSettings: OpenApplicationSystemSettingsUseCase,
    private val navigatorMain: MainNavigator,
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
    private val useCaseShareFace: ShareFaceUseCase,
    private val useCaseShowStickersWithFriend: ShowStickersWithFriendUseCase
): ViewModel() {

    sealed class Event

    /**
     * Both lists travel in one value so the UI never pairs a new top list with an old full list.
     */
    data class Contacts(
        val contactsTop: List<ContactItemViewData>,
        val contactsAll: List<ContactItemViewData>
    )

    /**
     * Handle to the running sticker loop; it is nulled after each cancel so onPause and the grant
     * path can both cancel it without extra checks.
     */
    private var jobNoContactStickers: Job? = null

    /**
     * Own scope on the IO dispatcher, separate from [viewModelScope].
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Starts with two empty lists and holds them until the contact data flow first emits.
     */
    private val contactsMutableStateFlow = MutableStateFlow(
        Contacts(
            contactsTop = emptyList(),
            contactsAll = emptyList()
        )
    )

    val contactsStateFlow
        : StateFlow<Contacts>
            = contactsMutableStateFlow

    /**
     * Eager sharing starts collection in viewModelScope at construction and keeps the latest list
     * even with no subscribers; it is empty until the repository emits.
     */
    val facesStateFlow
        : StateFlow<List<Face>>
            = repositoryFace
                    .facesFriendsFlow
                    .stateIn(viewModelScope, SharingStarted.Eagerly, listOf())

    val facesIdsAddingToFriendFlow
            = useCaseAddContactToFriend.facesIdsAddingToFriendFlow

    /**
     * Set to true whenever READ_CONTACTS is found granted, both in onResume and in the permission
     * callback.
     */
    private val isRequestPermissionSectionEnabledMutableStateFlow = MutableStateFlow(false)

    val isRequestPermissionSectionEnabledStateFlow
        : StateFlow<Boolean>
            = isRequestPermissionSectionEnabledMutableStateFlow

    /**
     * UI mirror of the stored never-ask-again flag, refreshed on a denied resume and after each
     * permission request.
     */
    private val isContactsPermissionNeverAskAgainSelectedMutableStateFlow
        = MutableStateFlow(false)

    val isContactsPermissionNeverAskAgainSelectedStateFlow
        : StateFlow<Boolean>
            = isContactsPermissionNeverAskAgainSelectedMutableStateFlow

    /**
     * Raised only on a fresh grant in the permission callback and lowered by every emission of
     * contact data.
     */
    private val isContactsLoadingMutableStateFlow = MutableStateFlow(false)

    val isContactsLoadingStateFlow
        : StateFlow<Boolean>
            = isContactsLoadingMutableStateFlow

    /**
     * Null until the first combined sticker arrives; after the loop is cancelled it keeps the last
     * sticker.
     */
    private val noContactsStickerMutableStateFlow
        : MutableStateFlow<Sticker?>
            = MutableStateFlow(null)

    val noContactsStickerStateFlow
        : StateFlow<Sticker?>
            = noContactsStickerMutableStateFlow

    /**
     * The unlimited buffer keeps sends from suspending, and receiveAsFlow hands each event to only
     * one collector.
     */
    private val eventsChannel    = Channel<Event>(Channel.UNLIMITED)

    /**
     * Contact collection is started before the one-time permission request.
     */
    init {
        setupContactsObservable()
        requestContactsPermissionOnce()
    }

    /**
     * Whether the no-contacts sticker should be displayed, which is only the case
     * for the kenga face style.
     */
    private val shouldDisplayNoContactsSticker: Boolean
        get() = profileStorage.faceStyle == FaceStyle.KENGA

    private fun setupNoContactsStickers() {

        // Endless id rotation, one id every two seconds: i = 0, 1, 2 give indices 0, 1, 2, and i =
        // 3 gives 3 % 3 = 0, so it starts over. It ends only when the collecting job is cancelled,
        // with delay as the cancellation point.
        val stickerIdsFlow = flow {
            var i = 0
            while (true) {
                emit(
                    READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS[
                        i % READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS.size
                    ]
                )
                delay(2000)
                i++
            }
        }

        val faceMyselfFlow = repositoryFace.faceMyselfFlow

        jobNoContactStickers = coroutineScope.launch {
            // Builds a new sticker when either a new id or a new own face arrives, and only after
            // both flows have emitted at least once.
            combine(stickerIdsFlow, faceMyselfFlow) { stickerId, faceMyself
                -> repositorySticker.createStickerWithId(locale, faceMyself, stickerId)
            }.collect { stickerWithFriend ->
                noContactsStickerMutableStateFlow.value = stickerWithFriend
            }
        }
    }

    /**
     * Read on each access, so a change to the default locale applies to the next sticker built.
     */
    internal val locale: Locale
        get() = Locale.getDefault()

    /**
     * Each access returns a new flow over the same channel.
     */
    val eventsFlow: Flow<Event>
            get() = eventsChannel.receiveAsFlow()

    fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData) {
        // Called for each bound list item, so a face is requested per displayed contact.
        repositoryContactFace.generateFace(contactItemViewData)
    }

    fun onResume() {
        // Re-checked on every resume, so a grant or revoke made in system settings while the
        // screen was away takes effect here.
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            isRequestPermissionSectionEnabledMutableStateFlow.value = true
            profileStorage.isContactsPermissionNeverAskAgainSelected = false
        } else {
            isRequestPermissionSectionEnabledMutableStateFlow.value = false
            isContactsPermissionNeverAskAgainSelectedMutableStateFlow.value =
                profileStorage.isContactsPermissionNeverAskAgainSelected
            // setup stickers if possible
            if (shouldDisplayNoContactsSticker) {
                // Starts a new sticker loop on each denied resume; onPause cancels the job stored
                // here.
                setupNoContactsStickers()
            }
        }
        // Runs on both branches because the refresh itself checks the grant again.
        refreshContactsIfPermissionGranted()
    }

    fun onPause() {
        jobNoContactStickers?.cancel()
        jobNoContactStickers = null
    }

    /**
     * Refreshes the contacts repository when the contacts permission is granted.
     * On denied nothing happens.
     */
    private fun refreshContactsIfPermissionGranted(): Job {
        // The check runs inside the coroutine on the IO dispatcher; the returned Job is ignored by
        // the callers shown.
        return coroutineScope.launch {
            if (permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
                repositoryContact.refresh()
            }
        }
    }

    private fun setupContactsObservable() {
        coroutineScope.launch {
            // Every emission clears the loading flag, including one that arrives before any
            // refresh.
            repositoryContactItemViewData.friendmojiContactsDataFlow.collect { (top, all) ->
                isContactsLoadingMutableStateFlow.value = false
                contactsMutableStateFlow.value = Contacts(
                    contactsTop = top,
                    contactsAll = all
                )
            }
        }
    }

    /**
     * Request Contact permission only once.
     * Sets in the [ProfileStorage] the flag for [ProfileStorage.hasContactsPermissionRequestedOnce]
     */
    private fun requestContactsPermissionOnce() {
        // The flag is set as soon as the request starts, whatever the callback later reports.
        if (!profileStorage.hasContactsPermissionRequestedOnce) {
            requestContactsPermission()
            profileStorage.hasContactsPermissionRequestedOnce = true
        }
    }

    fun requestContactsPermission() {
        // Stored never-ask-again = denied and no rationale, so granted gives false, denied with
        // rationale gives false, and denied without rationale gives true.
        permissionRequestsManager.requestPermission(
            permission = Manifest.permission.READ_CONTACTS,
            onPermissionRequestFinished = { permissionGranted,
                                            isMainPermissionDialogShown,
                                            shouldShowRationale ->
                isRequestPermissionSectionEnabledMutableStateFlow.value = permissionGranted

                // log only if the system permission dialog was actually shown
                if (isMainPermissionDialogShown) {
                    // Skipped when the system did not show its dialog, for example when the
                    // permission was already settled.
                    mira.logEventFriendmojiAccessToContactsAllowed(permissionGranted)
                }

                mira.accessToContactsAllowed = permissionGranted

                if (permissionGranted) {
                    // permission is granted
                    // -> cancel no contact stickers
                    // -> set contacts as loading
                    // -> trigger to refresh contacts
                    jobNoContactStickers?.cancel()
                    jobNoContactStickers = null
                    isContactsLoadingMutableStateFlow.value = true
                    // The grant clears the placeholder state and shows loading until the refreshed
                    // contact data reaches the collector.
                    refreshContactsIfPermissionGranted()
                }

                if (permissionGranted || shouldShowRationale || !profileStorage.isContactsPermissionNeverAskAgainSelected) {
                    // update UI in terms of system dialog is not added yet or user not tapped
                    // "Never ask again" button in system dialog
                    isContactsPermissionNeverAskAgainSelectedMutableStateFlow.value =
                            !permissionGranted && !shouldShowRationale
                } else {
                    // user tapped "Never ask again" button in the system dialog thus
                    // go to the application settings screen in the system settings
                    useCaseOpenApplicationSystemSettings.openApplicationSystemSettings()
                }

                profileStorage.isContactsPermissionNeverAskAgainSelected = !permissionGranted && !shouldShowRationale
            }
        )
    }

    override fun onCleared() {
        super.onCleared()

        // Stops the contact collector, the sticker loop and any pending add, share or refresh
        // work; viewModelScope is cancelled separately by the framework.
        coroutineScope.cancel()
    }

    fun addToFriendClicked(contactItemViewData: ContactItemViewData) {
        // Items without a faceId are ignored, and no analytics event is logged for them.
        val faceId = contactItemViewData.faceId ?: return

        mira.logEventFriendmojiContactAddFriendTapped(faceId)

        coroutineScope.launch {
            try {
                // Whether the contact already has a face decides if the avatar is refreshed.
                useCaseAddContactToFriend.addToFriend(
                    faceId = faceId,
                    shouldAvatarBeRefreshed = contactItemViewData.isFaceAdded
                )
            } catch (exception: CancellationException) {
                // cancellation is not reported as an error
            } catch (throwable: Throwable) {
                // Cancellation is caught by the branch above, so only real failures reach the
                // error dialog, and the coroutine then ends normally.
                errorDialogManager.showErrorDialog(throwable)
            }
        }
    }

    fun contactFaceEditClicked(contactItemViewData: ContactItemViewData) {
        navigatorMain.navigateToCharacterConstructor(contactItemViewData)
    }

    fun addNewFriend(source: MiraCameraOpenedFrom) {
        navigatorMain.navigateToCamera(source, true)
    }

    fun friendFaceClicked(face: Face) {
        // The analytics event is logged before the stickers are shown.
        mira.logEventFriendmojiFriendAvatarTapped(face.id)
        useCaseShowStickersWithFriend.showStickersWithFriend(face)
    }

    fun contactFaceTapped(contactItemViewData: ContactItemViewData) {
        // A contact counts as a contact here only when it has a faceId.
        mira.logEventFriendmojiContactAvatarTapped(
            isContact = contactItemViewData.faceId != null,
            faceId = contactItemViewData.faceId
        )
        tapFace(contactItemViewData)
    }

    private fun tapFace(contactItemViewData: ContactItemViewData) {
        // Branches on the face object itself, not on faceId as contactItemTapped does, so an item
        // can open the constructor here but the sticker screen there.
        if (contactItemViewData.face != null) {
            navigatorMain.navigateToCharacterConstructor(contactItemViewData)
        } else {
            navigatorMain.navigateToCreateContactFace(contactItemViewData, MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS)
        }
    }

    fun contactItemTapped(contactItemViewData: ContactItemViewData) {
        val faceId = contactItemViewData.faceId
        mira.logEventFriendmojiContactItemTapped(
            isContact = faceId != null,
            faceId = faceId
        )

        // An item with a faceId opens the stickers with that friend; otherwise the flow goes to
        // creating a face for the contact.
        if (faceId != null) {
            useCaseShowStickersWithFriend.showStickersWithFriend(faceId)
        } else {
            navigatorMain.navigateToCreateContactFace(contactItemViewData, MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS)
        }
    }

    fun searchContact() {
        navigatorMain.navigateToContactSearch()
    }

    fun shareFace(
        faceId: String,
        iconUrl: String,
        from: MiraFaceSharedSource
    ): Job {
        // Returns the Job so a caller can wait for or cancel the share; failures show an error
        // dialog instead of being thrown.
        return coroutineScope.launch {
            try {
                useCaseShareFace.shareFace(faceId, iconUrl, from)
            } catch (exception: CancellationException) {
                // cancellation is not reported as an error
            } catch (t: Throwable) {
                errorDialogManager.showErrorDialog(t)
            }
        }
    }

    companion object {

        private const val EMOJI_ID_GOOD_NIGHT_TOGETHER = "735886075"
        private const val EMOJI_ID_HAPPY_TOGETHER      = "249869596"
        private const val EMOJI_ID_TOGETHER_IN_THE_CAR = "487723282"

        /**
         * Rotation order for the placeholder loop: index 0 is the car id, 1 the happy id and 2 the
         * good-night id.
         */
        internal val READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS = listOf(
            EMOJI_ID_TOGETHER_IN_THE_CAR,
            EMOJI_ID_HAPPY_TOGETHER,
            EMOJI_ID_GOOD_NIGHT_TOGETHER
        )
    }
}
