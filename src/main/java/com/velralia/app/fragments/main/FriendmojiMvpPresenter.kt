/*
 * Presenter for a screen that lists friend faces and phone contacts, reacting to the state of the
 * READ_CONTACTS permission. On first view attach it starts observing faces, subscribes to contact
 * rows and asks for the permission once. The view's onResume and onPause then toggle the
 * permission section and start or stop a rotating placeholder sticker. Coroutine work runs in one
 * IO scope and switches to Main before touching viewState, while the Rx contact stream lives in
 * disposeBag; onDestroy tears down both. Tap handlers log an event through mira and then route to
 * the constructor, the camera or the sticker screen.
 */
package com.velralia.app.fragments.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.velralia.app.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ContactItemViewData
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.ContactItemViewDataRepository
import com.velralia.core.data.repository.ContactRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.instance
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Dependencies are resolved lazily through Kodein from the container of the passed context, and
 * the same context is used to start the settings activity.
 */
@InjectViewState
class FriendmojiMvpPresenter constructor(private val context: Context) : MvpPresenter<FriendmojiMvpView>(), DIAware {

    companion object {
        private const val EMOJI_ID_GOOD_NIGHT_TOGETHER = "735886075"
        private const val EMOJI_ID_HAPPY_TOGETHER = "249869596"
        private const val EMOJI_ID_TOGETHER_IN_THE_CAR = "487723282"

        /**
         * The order of this list is the order the placeholder stickers cycle in.
         */
        private val READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS = listOf(
            EMOJI_ID_TOGETHER_IN_THE_CAR,
            EMOJI_ID_HAPPY_TOGETHER,
            EMOJI_ID_GOOD_NIGHT_TOGETHER
        )
    }

    override val di by di(context)

    /**
     * Holds the contacts subscription so onDestroy can dispose it.
     */
    private val disposeBag = CompositeDisposable()

    private val mira: Mira by instance()
    private val repositoryFace: FaceRepository by instance()
    private val serviceNetwork: MirrorNetworkService by instance()
    private val permissionRequestsManager: PermissionRequestsManager by instance()

    private val repositoryContact: ContactRepository by instance()

    /**
     * Because of the SupervisorJob, a failing child coroutine does not cancel the scope, so later
     * launches still run until onDestroy cancels it.
     */
    private val coroutineContext = SupervisorJob()
    /**
     * Every launch here defaults to IO, so each viewState call inside one is wrapped in
     * withContext(Dispatchers.Main).
     */
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)
    private val repositoryContactItemViewData: ContactItemViewDataRepository by instance()

    private val repositoryContactFace: ContactFaceRepository by instance()

    /**
     * A face id is added on Main before a select request and is removed only when that request
     * throws.
     */
    private val faceIdsAddingToFriend = mutableSetOf<String>()
    private val profileStorage: ProfileStorage by instance()
    private val remoteDataFetcher: RemoteDataFetcher by instance()
    private val repositorySticker: StickerRepository by instance()
    /**
     * Kept so onPause and a permission grant can stop the placeholder cycle; onResume assigns a
     * new job each time the permission is missing.
     */
    private var jobNoContactStickers: Job? = null

    /**
     * The placeholder sticker is shown only for the KENGA face style.
     */
    private val shouldDisplayNoContactsSticker: Boolean
        get() = profileStorage.faceStyle == FaceStyle.KENGA

    private val locale: Locale
        get() = Locale.getDefault()

    /**
     * Face and contact streams are set up before the first permission request, so a grant there
     * refreshes into an existing subscription.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        setupFacesObservable()
        setupContactsObservable()
        requestContactsPermissionOnce()
    }

    private fun setupNoContactsStickers() {
        // Cycles through the placeholder emojis, switching every two seconds
        val emojiIdFlow = flow {
            // The range is effectively endless, and the loop stops only when the collecting job is
            // cancelled. For example, i = 4 gives 4 % 3 = 1, which selects
            // EMOJI_ID_HAPPY_TOGETHER.
            for (i in 0..Long.MAX_VALUE) {
                emit(READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS[(i % READ_CONTACTS_PERMISSION_DENIED_EMOJI_IDS.size).toInt()])
                delay(2000)
            }
        }
        val faceMyselfFlow = repositoryFace.getFaceMyselfFlow()

        jobNoContactStickers = coroutineScope.launch {
            // combine builds a new sticker whenever either the emoji id or the user's own face
            // changes, using the latest value of each, and emits nothing until both have produced
            // a value.
            val stickerFlow = emojiIdFlow.combine(faceMyselfFlow) { emojiId, faceMyself ->
                repositorySticker.createStickerWithId(locale, faceMyself, emojiId)
            }

            stickerFlow.collect { sticker ->
                withContext(Dispatchers.Main) {
                    viewState.showNoContactSticker(sticker)
                }
            }
        }
    }

    /**
     * A face is requested for each contact row as it is bound.
     */
    fun onContactItemViewDataBind(contactItemViewData: ContactItemViewData) {
        repositoryContactFace.generateFace(contactItemViewData)
    }

    /**
     * When the permission is granted, the never-ask flag is reset. Otherwise the stored never-ask
     * state is shown and the placeholder may start. The refresh call runs in both cases because it
     * checks the permission itself.
     */
    fun onResume() {
        if (permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
            viewState.setRequestPermissionSectionEnabled(true)

            profileStorage.isContactsPermissionNeverAskAgainSelected = false
        } else {
            viewState.setRequestPermissionSectionEnabled(false)
            viewState.setContactsPermissionNeverAskAgainSelected(
                profileStorage.isContactsPermissionNeverAskAgainSelected
            )

            if (shouldDisplayNoContactsSticker) {
                setupNoContactsStickers()
            }
        }

        refreshContactsIfPermissionGranted()
    }

    /**
     * Stops the placeholder cycle while the screen is not visible.
     */
    fun onPause() {
        jobNoContactStickers?.cancel()
        jobNoContactStickers = null
    }

    /**
     * The permission is checked again inside the coroutine, and a failed refresh is only logged,
     * never shown to the user.
     */
    private fun refreshContactsIfPermissionGranted() {
        coroutineScope.launch {
            if (permissionRequestsManager.isPermissionGranted(Manifest.permission.READ_CONTACTS)) {
                try {
                    repositoryContact.refresh()
                } catch (throwable: Throwable) {
                    Timber.e(throwable)
                }
            }
        }
    }

    /**
     * Runs in coroutineScope, so it ends when onDestroy cancels the scope.
     */
    private fun setupFacesObservable() = coroutineScope.launch {
        repositoryFace.observeFaces(this@FriendmojiMvpPresenter)
    }

    /**
     * Each emission is a pair that is passed to setContacts as its two arguments, and every
     * emission clears the contact loading indicator.
     */
    private fun setupContactsObservable() {
        repositoryContactItemViewData.getFriendmojiContactsData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.setLoadingContactPart(false)
                viewState.setContacts(it.first, it.second)
            }, {})
            .addTo(disposeBag)
    }

    /**
     * The flag is set as soon as the request is issued, not when the result arrives, so a
     * dismissed dialog is not shown again automatically.
     */
    private fun requestContactsPermissionOnce() {
        // The permission is requested automatically only on the first attach
        if (!profileStorage.hasContactsPermissionRequestedOnce) {
            requestContactsPermission()
            profileStorage.hasContactsPermissionRequestedOnce = true
        }
    }

    /**
     * The callback compares the new rationale flag with the stored never-ask flag. If the user
     * denied with never-ask-again, rationale is false and the stored flag is false, so the view is
     * told true and true is stored. On the next tap both are still set, so the app settings open
     * instead.
     */
    fun requestContactsPermission() {
        permissionRequestsManager.requestPermission(
            Manifest.permission.READ_CONTACTS,
        ) { isPermissionGranted, shouldLogEvent, shouldShowRequestPermissionRationale ->
            viewState.setRequestPermissionSectionEnabled(isPermissionGranted)

            if (shouldLogEvent) {
                mira.logEventFriendmojiAccessToContactsAllowed(isPermissionGranted)
            }

            mira.isAccessToContactsAllowed = isPermissionGranted

            if (isPermissionGranted) {
                jobNoContactStickers?.cancel()
                jobNoContactStickers = null

                // The loading indicator stays on until the contacts stream emits again after the
                // refresh.
                viewState.setLoadingContactPart(true)
                refreshContactsIfPermissionGranted()
            }

            if (!shouldShowRequestPermissionRationale && profileStorage.isContactsPermissionNeverAskAgainSelected) {
                openAppSettings()
            } else {
                viewState.setContactsPermissionNeverAskAgainSelected(!shouldShowRequestPermissionRationale)
            }

            // The flag is saved only after the comparison above, so that comparison sees the value
            // from the previous request.
            profileStorage.isContactsPermissionNeverAskAgainSelected = !shouldShowRequestPermissionRationale
        }
    }

    /**
     * The intent opens this app's details page in system settings. FLAG_ACTIVITY_NEW_TASK is
     * required when an activity is started from a non-Activity context.
     */
    private fun openAppSettings() {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
            addCategory(Intent.CATEGORY_DEFAULT)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(this)
        }
    }

    /**
     * Cancelling the scope stops every launched job, including the placeholder cycle, before the
     * Rx subscription is disposed.
     */
    override fun onDestroy() {
        coroutineScope.cancel()
        disposeBag.dispose()

        super.onDestroy()
    }

    /**
     * Rows without a face id are ignored.
     */
    fun addToFriendClicked(contactItemViewData: ContactItemViewData) {
        contactItemViewData.faceId?.let {
            mira.logEventFriendmojiContactAddFriendTapped(it)
            addToFriend(it, contactItemViewData.isFaceAdded)
        }
    }

    /**
     * A select request is sent only when the face is not yet added, and the face is stored locally
     * only when the response is ok. The finally block clears the loading indicator on every path,
     * including when the face was already added.
     */
    private fun addToFriend(faceId: String, isFaceAdded: Boolean) = coroutineScope.launch {
        try {
            if (!isFaceAdded) {
                withContext(Dispatchers.Main) {
                    faceIdsAddingToFriend.add(faceId)
                    viewState.setLoadingContactPart(true)
                }

                serviceNetwork.select(faceId, 0).await().also { response ->
                    if (response.isOk) {
                        repositoryFace.setFaceLocal(faceId)
                    }
                }
            }
        } catch (throwable: CancellationException) {
            // Cancellation is not reported as an error
        } catch (throwable: Throwable) {
            withContext(Dispatchers.Main) {
                faceIdsAddingToFriend.remove(faceId)

                viewState.apply {
                    setLoadingContactPart(false)
                    showFriendAddErrorMessage()
                }
            }
        } finally {
            withContext(Dispatchers.Main) {
                viewState.setLoadingContactPart(false)
            }
        }
    }

    /**
     * Editing is possible only when the row already has a face.
     */
    fun contactFaceEditClicked(contactItemViewData: ContactItemViewData) {
        contactItemViewData.face?.let {
            viewState.showConstructor(it, contactItemViewData.contactId)
        }
    }

    fun addNewFriend(source: MiraCameraOpenedFrom) {
        viewState.showCamera(source)
    }

    fun friendFaceClicked(face: Face) {
        mira.logEventFriendmojiFriendAvatarTapped(face.id)

        showStickersWithFriend(face)
    }

    fun contactFaceTapped(contactItemViewData: ContactItemViewData) {
        mira.logEventFriendmojiContactAvatarTapped(contactItemViewData.faceId != null, contactItemViewData.faceId)

        tapFace(contactItemViewData)
    }

    /**
     * If the row has a face, the constructor opens. If it has none, creating a face for the
     * contact starts from the contacts source.
     */
    private fun tapFace(contactItemViewData: ContactItemViewData) {
        val face = contactItemViewData.face
        if (face != null) {
            viewState.showConstructor(face, contactItemViewData.contactId)
        } else {
            viewState.createContactFace(contactItemViewData.contactId, MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS)
        }
    }

    /**
     * The choice depends on faceId, not face, so a row with an id but no loaded face still goes to
     * the sticker screen.
     */
    fun contactItemTapped(contactItemViewData: ContactItemViewData) {
        mira.logEventFriendmojiContactItemTapped(contactItemViewData.faceId != null, contactItemViewData.faceId)

        when (val contactFaceId = contactItemViewData.faceId) {
            null -> viewState.createContactFace(
                contactItemViewData.contactId,
                MiraCameraOpenedFrom.APP_FRIENDMOJI_CONTACTS
            )
            else -> showStickersWithFriend(contactFaceId)
        }
    }

    /**
     * Resolves the id to a face on IO and returns silently if none is found, then calls the Face
     * overload on Main.
     */
    private fun showStickersWithFriend(faceId: String) {
        coroutineScope.launch {
            val face = repositoryFace.getFace(faceId) ?: return@launch

            withContext(Dispatchers.Main) {
                showStickersWithFriend(face)
            }
        }
    }

    /**
     * The sticker screen is shown at once, while the emoji sort is fetched in the background after
     * the first value of the user's own face arrives. A failed fetch is only logged.
     */
    private fun showStickersWithFriend(faceFriend: Face) {
        coroutineScope.launch {
            val faceMyself = repositoryFace.getFaceMyselfFlow().first()

            try {
                remoteDataFetcher.fetchEmojiSort(locale, faceMyself, faceFriend)
            } catch (throwable: Throwable) {
                Timber.e(throwable)
            }
        }

        viewState.showStickersWithFriend(faceFriend)
    }

}
