/*
 * Drives navigation while the user creates a first face by turning lifecycle steps and screen
 * results into Event values, which go into an unlimited channel that the UI reads through
 * eventsFlow. On creation it starts tracking premium status, schedules an onboarding notification
 * worker, and queues either the GDPR step or the step that follows it. Screen results are mapped
 * to events by request and result code. Submitting a face runs the selection use case on the IO
 * dispatcher behind a progress bar, then picks face rating or invite friends from a counter.
 * Monetization onboarding opens through the navigator at whichever step the first start location
 * names, and only for users without premium.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.touchlab.kermit.Logger
import com.velralia.app.MirrorNavigator
import com.velralia.app.R
import com.velralia.app.gdpr.GdprRepository
import com.velralia.app.monetization.MonetizationOnboardingFirstStartLocationRepository
import com.velralia.app.notification.local.workers.onboarding.OnboardingLocalNotification001LookAtStickersWorker
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.kermit.e
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.hasPremium
import com.velralia.core.monetization.mira
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * View model for navigation while creating the first face.
 *
 * @param context [ApplicationContext].
 * @param repositoryFace [FaceRepository].
 * @param profileStorage [ProfileStorage].
 * @param repositoryBilling [BillingRepository].
 * @param repositoryRemoteConfig [RemoteConfigRepository].
 * @param progressBarManager [ProgressBarManager].
 * @param errorDialogManager [ErrorDialogManager].
 * @param repositoryString [StringRepository].
 * @param useCaseSelectFaceAndProbablyAddFriend [SelectFaceAndProbablyAddFriendUseCase].
 * @param navigatorMirror [MirrorNavigator].
 */
class CreateFirstFaceNavigationViewModel(
    context: ApplicationContext,
    private val repositoryFace: FaceRepository,
    private val profileStorage: ProfileStorage,
    private val repositoryBilling: BillingRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val progressBarManager: ProgressBarManager,
    internal val errorDialogManager: ErrorDialogManager,
    private val repositoryString: StringRepository,
    private val useCaseSelectFaceAndProbablyAddFriend: SelectFaceAndProbablyAddFriendUseCase,
    private val navigatorMirror: MirrorNavigator,
    repositoryGdpr: GdprRepository,
    repositoryMonetizationOnboardingFirstStartLocation: MonetizationOnboardingFirstStartLocationRepository,
    mira: Mira
) : ViewModel() {

    /**
     * Events.
     */
    interface Event {
        /**
         * Show toast with a [message].
         */
        data class ShowToast(val message: String) : Event

        /**
         * Just navigate to camera.
         */
        object NavigateToCamera : Event

        /**
         * Dismiss and navigate to camera.
         */
        object DismissAndNavigateToCamera : Event

        /**
         * Navigate to face rating.
         */
        data class NavigateToFaceRating(val face: Face) : Event

        /**
         * Navigate to friends.
         */
        object NavigateToInviteFriends : Event

        /**
         * Pop back stack.
         */
        object PopBackStack : Event

        /**
         * Navigate to home.
         */
        data class NavigateToHome(val allowDisplayKeyboardOnboarding: Boolean) : Event

        /**
         * Navigate to GDPR.
         */
        object NavigateToGdpr : Event

        /**
         * Navigate to monetization onboarding when was accepting GDPR.
         */
        object NavigateToMonetizationOnboardingAfterGdpr : Event
    }

    private val log = Logger.withTag("CreateFirstFaceNavigationViewModel")

    /**
     * Written only by the premium collector launched in init, so it stays false until the state
     * flow delivers its first value.
     */
    private var hasSubscription = false

    /**
     * Computed on first access and reused afterwards, so every later step compares against that
     * first result; the first access also sets the mira form of the location on mira.
     */
    private val monetizationOnboardingFirstStartLocation by lazy {
        val firstStartLocation = repositoryMonetizationOnboardingFirstStartLocation.getFirstStartLocation()

        mira.monetizationOnboardingFirstStartLocation = firstStartLocation.mira

        firstStartLocation
    }

    /**
     * A capacity of Int.MAX_VALUE makes the channel unlimited, so events sent in init are buffered
     * until the UI collects them and trySendBlocking never has to wait; receiveAsFlow gives each
     * event to one collector only.
     */
    private val eventsChannel = Channel<Event>(Int.MAX_VALUE)

    /**
     * Gets events flow.
     */
    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            repositoryBilling
                .hasPremiumStateFlow
                .collect { hasPremium ->
                    hasSubscription = hasPremium
                }
        }

        OnboardingLocalNotification001LookAtStickersWorker.enqueue(context)

        // When GDPR must be accepted, the post-GDPR step is delayed until onGdprAccepted is
        // called.
        if (repositoryGdpr.shouldAcceptGdpr) {
            eventsChannel.trySend(Event.NavigateToGdpr)
        } else {
            navigateAfterGdpr()
        }

        repositoryMonetizationOnboardingFirstStartLocation.fetchFirstStartLocation()
    }

    /**
     * Resumes the flow exactly as init does when no GDPR acceptance is needed.
     */
    fun onGdprAccepted() {
        navigateAfterGdpr()
    }

    private fun navigateAfterGdpr() {
        // Only the AFTER_GDPR location opens monetization here; the other locations are checked
        // later by onFacesGenerated, onFaceWithStyleSelected and moveToNextFragment.
        if (monetizationOnboardingFirstStartLocation == MonetizationOnboardingFirstStartLocation.AFTER_GDPR) {
            eventsChannel.trySend(Event.NavigateToMonetizationOnboardingAfterGdpr)
        } else {
            eventsChannel.trySend(Event.NavigateToCamera)
        }
    }

    /**
     * On activity result.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Pairs of codes that match no branch send nothing.
        when (requestCode) {
            2 -> {
                when (resultCode) {
                    1 -> {
                        eventsChannel.trySendBlocking(Event.PopBackStack)
                    }
                    // Two events are queued in this order, so the dismissal reaches the UI before
                    // the toast with the missing emoji message.
                    3 -> {
                        eventsChannel.trySendBlocking(Event.DismissAndNavigateToCamera)

                        eventsChannel.trySendBlocking(
                            Event.ShowToast(
                                repositoryString.getString(
                                    R.string.error_message_missing_emoji
                                )
                            )
                        )
                    }
                    2 -> {
                        eventsChannel.trySendBlocking(Event.NavigateToHome(true))
                    }
                }
            }
            6 -> {
                when (resultCode) {
                    2 ->
                        eventsChannel.trySendBlocking(Event.PopBackStack)
                    1 ->
                        eventsChannel.trySendBlocking(Event.NavigateToInviteFriends)
                }
            }
            // Unlike request 2 with result 2, which always passes true, this passes the remote
            // config flag for showing keyboard onboarding.
            4 -> {
                when (resultCode) {
                    0 -> {
                        eventsChannel.trySendBlocking(Event.NavigateToHome(repositoryRemoteConfig.getShouldDisplayKeyboardOnboardingOnStart()))
                    }
                }
            }
        }
    }

    /**
     * On faces generated.
     */
    fun onFacesGenerated() {
        // Uses the cached hasSubscription, so a premium state that the collector has not yet
        // received counts as no subscription.
        if (!hasSubscription && monetizationOnboardingFirstStartLocation == MonetizationOnboardingFirstStartLocation.AFTER_CAMERA) {
            navigateToMonetizationOnboarding(MonetizationOnboardingFirstStartLocation.AFTER_CAMERA)
        }
    }

    /**
     * On face with style selected.
     */
    fun onFaceWithStyleSelected() {
        if (!hasSubscription && monetizationOnboardingFirstStartLocation == MonetizationOnboardingFirstStartLocation.AFTER_FACE_STYLE) {
            navigateToMonetizationOnboarding(MonetizationOnboardingFirstStartLocation.AFTER_FACE_STYLE)
        }
    }

    /**
     * Select a [face] and go to the next fragment.
     */
    fun onFaceSubmit(face: Face) {
        selectFaceAndMoveToNextFragment(face.id)
    }

    /**
     * Work runs on the IO dispatcher, while UI-facing calls switch to the main dispatcher.
     */
    private fun selectFaceAndMoveToNextFragment(faceId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val progressId = progressBarManager.show()
            // The outer finally hides the progress bar by the id returned from show, whether the
            // inner block succeeds or fails.
            try {
                // The inner catch covers failures from both the use case and moveToNextFragment,
                // so any of them is logged and shown in an error dialog.
                try {
                    useCaseSelectFaceAndProbablyAddFriend.selectFaceAndProbablyAddFriend(faceId)

                    moveToNextFragment()
                } catch (throwable: Throwable) {
                    log.e(throwable)

                    withContext(Dispatchers.Main) {
                        errorDialogManager.showErrorDialog(throwable)
                    }
                }
            } finally {
                progressBarManager.hide(progressId)
            }
        }
    }

    private suspend fun moveToNextFragment() {
        // Without an own face it returns quietly: no event is sent and the rating counter is not
        // increased.
        val face = repositoryFace.getFaceMyself() ?: return

        withContext(Dispatchers.Main) {
            profileStorage.apply {
                // The counter is raised before the check, so the check sees the new count: for
                // example, 2 becomes 3, and if the remote config period contains 3 the user goes
                // to face rating, otherwise to invite friends.
                facesCountForRating = facesCountForRating + 1
            }

            if (repositoryRemoteConfig
                    .getFaceRatePeriod()
                    .contains(profileStorage.facesCountForRating)
            ) {
                eventsChannel.send(Event.NavigateToFaceRating(face))
            } else {
                eventsChannel.send(Event.NavigateToInviteFriends)
            }

            // Checked after the navigation event is queued, and only when the sticker list has
            // never been opened and the location is AFTER_CONSTRUCTOR; this path reads premium
            // straight from the billing repository rather than hasSubscription.
            if (!profileStorage.isStickerListOpenedOnce && monetizationOnboardingFirstStartLocation == MonetizationOnboardingFirstStartLocation.AFTER_CONSTRUCTOR) {
                if (!repositoryBilling.hasPremium) {
                    navigateToMonetizationOnboarding(MonetizationOnboardingFirstStartLocation.AFTER_CONSTRUCTOR)
                }
            }
        }
    }

    /**
     * The parameter has the same name as the lazy property and hides it, so the location passed in
     * is what reaches the navigator.
     */
    private fun navigateToMonetizationOnboarding(monetizationOnboardingFirstStartLocation: MonetizationOnboardingFirstStartLocation) {
        navigatorMirror.navigateToMonetizationOnboarding(monetizationOnboardingFirstStartLocation)
    }
}
