/*
 * Drives the main navigation screen by turning sticker clicks, activity results and outside event
 * streams into Event values, which a screen collects from eventsFlow. Each click handler asks
 * ShareStickerUseCase whether to send a monetization onboarding event or a share event.
 * onActivityResult maps a request code and result code pair to one or more events, sent in a fixed
 * order. onCreate must run first: it configures Mira, starts MainNavigationInteractor and launches
 * collectors in a private IO scope that onCleared cancels. Network work such as adding a friend
 * face or deleting the account shows a progress bar and reports failures through
 * ErrorDialogManager.
 */
package com.velralia.app.fragments.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.app.LogoutUseCase
import com.velralia.app.MainNavigator
import com.velralia.app.MirrorNavigator
import com.velralia.app.R
import com.velralia.app.feature.characterconstructor.data.CharacterRoomBackgroundRepository
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.create.CreateEventsReceiver
import com.velralia.app.feature.zazzle.ZazzleNavigator
import com.velralia.app.feature.zazzle.ZazzleProduct
import com.velralia.app.review.RequestReviewUseCase
import com.velralia.app.share.ShareStickerUseCase
import com.velralia.app.stories.StoriesModule
import com.velralia.core.ActivityNavigator
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerCategoriesClickData
import com.velralia.core.data.StickerGridClickData
import com.velralia.core.data.mira
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.progress.ProgressBarManager
import com.velralia.feature.backgroundselector.BackgroundImageSource
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraConstructorSource
import com.velralia.mira.MiraMonetizationOnboardingSource
import com.velralia.mira.MiraStickerSource
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.factory
import org.kodein.di.instance

/**
 * Built by Factory from a DI factory keyed on MainNavigationFragmentArgs. The context only locates
 * the DI container, while the background repository and the arguments are passed in directly. The
 * class-wide suppression covers the generic cast in Factory.create.
 */
@Suppress("UNCHECKED_CAST")
class MainNavigationViewModel(
    context: ApplicationContext,
    private val characterRoomBackgroundRepository: CharacterRoomBackgroundRepository,
    private val arguments: MainNavigationFragmentArgs
) : ViewModel(), DIAware {

    /**
     * Resolved lazily from the context, so each property delegated to instance() below is looked
     * up on first access rather than when the object is constructed.
     */
    override val di by closestDI(context)

    private val profileStorage: ProfileStorage by instance()
    private val remoteConfigRepository: RemoteConfigRepository by instance()
    private val repositoryMirrorApi: MirrorApiRepository by instance()
    private val remoteDataFetcher: RemoteDataFetcher by instance()
    private val serviceBilling: BillingService by instance()
    private val progressBarManager: ProgressBarManager by instance()
    private val errorDialogManager: ErrorDialogManager by instance()
    /**
     * Internal rather than private, like navigatorMain and navigatorMirror, so other code in the
     * module can use these dependencies.
     */
    internal val mira: Mira by instance()
    private val moduleStories: StoriesModule by instance()
    private val navigatorZazzle: ZazzleNavigator by instance()
    private val useCaseRequestReview: RequestReviewUseCase by instance()
    private val navigatorActivity: ActivityNavigator by instance()
    private val interactorMainNavigation: MainNavigationInteractor by instance()
    private val useCaseShareSticker: ShareStickerUseCase by instance()
    private val useCaseLogout: LogoutUseCase by instance()
    private val repositoryKeyboardMetadata: KeyboardMetadataRepository by instance()
    internal val navigatorMain: MainNavigator by instance()
    internal val navigatorMirror: MirrorNavigator by instance()
    private val eventsReceiverCreate: CreateEventsReceiver by instance()
    private val repositoryFace: FaceRepository by instance()
    private val managerPermissionRequests: PermissionRequestsManager by instance()

    /**
     * Read in the initializer, so serviceBilling is resolved as soon as the view model is
     * constructed. onCreate hands this same flow to sendSubscriptionStatus.
     */
    val premiumSubscriptionExtendedPurchaseStatusFlow: Flow<ExtendedPurchaseStatus> = serviceBilling.premiumExtendedStatusFlow

    /**
     * Private scope for the collectors and the account work. SupervisorJob keeps one failed child
     * from cancelling the others, and Dispatchers.IO runs them off the main thread. It is not
     * viewModelScope, so onCleared must cancel it explicitly.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Int.MAX_VALUE is the unlimited capacity, so trySend fails only once the channel is closed.
     * Events sent before any collector subscribes wait in the buffer in send order. Internal so
     * other classes in the module can send into it.
     */
    internal val _events = Channel<Event>(Int.MAX_VALUE)
    /**
     * Each access wraps the same channel and every event is received once, so with two active
     * collectors each event reaches only one of them.
     */
    val eventsFlow: Flow<Event>
        get() = _events.receiveAsFlow()

    /**
     * Sets the face style on Mira, gives the review use case its activity, starts the interactor
     * with the deeplink and launches the long-lived collectors. Every call launches more
     * coroutines in coroutineScope, and they all run until onCleared.
     */
    fun onCreate(activity: Activity) {
        mira.setFaceStyle(profileStorage.faceStyle.mira)
        useCaseRequestReview.setActivity(activity)
        interactorMainNavigation.start(activity, arguments.deeplink)
        // Launches into coroutineScope and returns at once; the returned Job is not kept.
        sendSubscriptionStatus(
            premiumSubscriptionExtendedPurchaseStatusFlow
        )
        // Each stream is collected in its own coroutine, so under the SupervisorJob a slow or
        // failing collector does not hold up the others.
        coroutineScope.launch {
            moduleStories.eventsFlow
                .collect(StoriesEventCollector(this@MainNavigationViewModel))
        }
        coroutineScope.launch {
            navigatorZazzle.eventsFlow
                .collect(ZazzleEventCollector(this@MainNavigationViewModel))
        }
        coroutineScope.launch {
            eventsReceiverCreate.events
                .collect(CreateEventCollector(this@MainNavigationViewModel))
        }
        coroutineScope.launch {
            // POST_NOTIFICATIONS exists only from API 33, so earlier versions skip the request
            // entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val permission = Manifest.permission.POST_NOTIFICATIONS
                managerPermissionRequests.requestPermission(permission)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the collectors started in onCreate and any addFace or deleteAccount job still
        // running. Work launched in viewModelScope is cancelled by the ViewModel itself.
        coroutineScope.cancel()
    }

    /**
     * Forwards the GDPR acceptance, the activity and the deeplink to the interactor unchanged.
     */
    fun onGdprAccepted(activity: Activity, deeplink: Uri?) {
        interactorMainNavigation.onGdprAccepted(activity, deeplink)
    }

    /**
     * If the sticker needs onboarding, sends monetization onboarding tagged MAIN. Otherwise it
     * opens the share screen with the MEMOJI source. Exactly one event is sent per click.
     */
    fun onStickerClickFromSearchGrid(clickData: StickerGridClickData) {
        val shouldShowMonetizationOnboarding = shouldShowMonetizationOnboarding(clickData.sticker)
        if (shouldShowMonetizationOnboarding) {
            _events.trySend(
                Event.NavigateToMonetizationOnboarding(
                    from = MiraMonetizationOnboardingSource.MAIN
                )
            )
        } else {
            _events.trySend(
                Event.NavigateToShareStickerFromSource(
                    sticker = clickData.sticker,
                    source = MiraStickerSource.MEMOJI
                )
            )
        }
    }

    /**
     * Makes the same decision as the search grid, but both the onboarding source and the share
     * source are FRIENDMOJI.
     */
    fun onStickerClickFromFriendmojiGrid(clickData: StickerGridClickData) {
        val shouldShowMonetizationOnboarding = shouldShowMonetizationOnboarding(clickData.sticker)
        if (shouldShowMonetizationOnboarding) {
            _events.trySend(
                Event.NavigateToMonetizationOnboarding(
                    from = MiraMonetizationOnboardingSource.FRIENDMOJI
                )
            )
        } else {
            _events.trySend(
                Event.NavigateToShareStickerFromSource(
                    sticker = clickData.sticker,
                    source = MiraStickerSource.FRIENDMOJI
                )
            )
        }
    }

    /**
     * Category clicks keep their full position context. Section, position, sticker source,
     * category source and id all travel into NavigateToShareStickerFromGrid, and packName is
     * always null here.
     */
    fun onStickerClickFromEmojisNavigation(clickData: StickerCategoriesClickData) {
        val sticker = clickData.sticker
        val section = clickData.section
        val positionInSection = clickData.positionInSection
        val stickerSource = clickData.stickerSource
        val categorySource = clickData.categorySource
        val categoryId = clickData.categoryId

        // Calls the use case directly; the result matches that of the private
        // shouldShowMonetizationOnboarding helper.
        val shouldShowMonetizationOnboarding = useCaseShareSticker.shouldShowMonetizationOnboarding(
            sticker = sticker
        )

        if (shouldShowMonetizationOnboarding) {
            _events.trySend(
                Event.NavigateToMonetizationOnboarding(
                    from = MiraMonetizationOnboardingSource.MAIN
                )
            )
        } else {
            _events.trySend(
                Event.NavigateToShareStickerFromGrid(
                    sticker = sticker,
                    emojiSection = section,
                    emojiPosition = positionInSection,
                    source = stickerSource,
                    packName = null,
                    categorySource = categorySource,
                    categoryId = categoryId
                )
            )
        }
    }

    /**
     * Maps a request code and a result code to events. Pairs not listed fall through both when
     * blocks and do nothing. Where one pair sends two events, the collector sees them in send
     * order: for request 20, result 3, PopBackStack arrives before
     * NavigateToStickerPackConstructor.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> when (resultCode) {
                6 -> {
                    // With no data intent this result is ignored. Otherwise the take_photo_source
                    // extra must be present, because casting a missing extra to
                    // MiraCameraOpenedFrom throws.
                    data?.let {
                        val isFriendmoji = it.getBooleanExtra("is_friendmoji", false)
                        val source = it.getSerializableExtra("take_photo_source") as MiraCameraOpenedFrom
                        interactorMainNavigation.takePhoto(
                            isFriendmoji = isFriendmoji,
                            source = source
                        )
                    }
                }
                8 -> {
                    _events.trySend(Event.NavigateToStickerSearch())
                }
                9 -> {
                    // Requires data and a suggestion extra; the non-null assertions throw if
                    // either is missing. should_display_memoji defaults to true.
                    val hashtag = data!!.getParcelableExtra<Hashtag>("suggestion")!!
                    val shouldDisplayMemoji = data.getBooleanExtra("should_display_memoji", true)
                    val face = data.getParcelableExtra<Face>("face")

                    // Without a face, the friendmoji flag is the inverse of the memoji flag:
                    // should_display_memoji false gives shouldDisplayMemoji false and
                    // shouldDisplayFriendmoji true. With a face, neither flag is used.
                    if (face == null) {
                        _events.trySend(
                            Event.NavigateToHashtag(
                                hashtag = hashtag,
                                shouldDisplayMemoji = shouldDisplayMemoji,
                                shouldDisplayFriendmoji = !shouldDisplayMemoji
                            )
                        )
                    } else {
                        _events.trySend(
                            Event.NavigateToHashtagWithFace(
                                face = face,
                                hashtag = hashtag
                            )
                        )
                    }
                }
                16 -> {
                    _events.trySend(Event.ShowLogoutConfirmation)
                }
                17 -> {
                    // Sign-up navigation is queued before the status bar colour reset, and both
                    // are sent for this one result.
                    _events.trySend(Event.NavigateToSignUp)
                    _events.trySend(Event.SetStatusBarColor(R.color.status_bar_default))
                }
                18 -> {
                    _events.trySend(Event.NavigateToLocaleSelector)
                }
                19 -> {
                    _events.trySend(Event.NavigateToStickerPackConstructor)
                }
                20 -> {
                    _events.trySend(Event.ShowFacePicker)
                }
                24 -> {
                    // Requires data carrying a story extra; if either is null, the non-null
                    // assertion throws.
                    val storyBackground = data?.getParcelableExtra<RemoteBackground>("story")!!
                    _events.trySend(
                        Event.NavigateToStoryConstructorWithBackground(storyBackground)
                    )
                }
                25 -> {
                    // Ignored without data. With data, monetization_from must hold a
                    // MiraMonetizationOnboardingSource, and that value becomes the event's source.
                    data?.let {
                        val from = it.getSerializableExtra("monetization_from")
                                as MiraMonetizationOnboardingSource
                        _events.trySend(Event.NavigateToMonetizationOnboarding(from))
                    }
                }
                26 -> {
                    _events.trySend(Event.ShowDeleteAccount)
                }
            }
            // Result 1 pops one entry, while result 2 clears the entire back stack.
            2 -> when (resultCode) {
                1 -> {
                    _events.trySend(Event.PopBackStack)
                }
                2 -> {
                    _events.trySend(Event.PopEntireBackStack)
                }
            }
            3 -> when (resultCode) {
                1 -> {
                    // Pops first, then asks the review use case to request a review.
                    _events.trySend(Event.PopBackStack)
                    useCaseRequestReview.requestReview()
                }
                2 -> {
                    _events.trySend(Event.PopBackStack)
                    // The pop always happens. The survey follows only when remote config enables
                    // sticker feedback and data is present, and in that case the sticker extra is
                    // required.
                    if (remoteConfigRepository.getShouldDisplayStickerFeedback() && data != null) {
                        val sticker = data.getParcelableExtra<Sticker>("sticker")!!
                        _events.trySend(
                            Event.NavigateToStickerSurvey(sticker)
                        )
                    }
                }
                3 -> {
                    _events.trySend(
                        Event.NavigateToMonetizationOnboarding(
                            from = MiraMonetizationOnboardingSource.STICKER_SHARE
                        )
                    )
                }
            }
            4 -> {
                when (resultCode) {
                    // Confirmation logs out and then opens startup through the activity navigator,
                    // without sending any event. Cancelling only pops the back stack.
                    LogoutConfirmationFragment.RESULT_CODE_OK -> {
                        logout()
                        navigatorActivity.navigateToStartup()
                    }
                    LogoutConfirmationFragment.RESULT_CODE_CANCEL -> {
                        _events.trySend(Event.PopBackStack)
                    }
                }
            }
            5 -> {
                when (resultCode) {
                    1 -> {
                        _events.trySend(Event.PopBackStack)
                    }
                }
            }
            6 -> {
                when (resultCode) {
                    SelectLocaleFragment.RESULT_CODE_DISMISS -> {
                        _events.trySend(Event.PopBackStack)
                    }
                }
            }
            7 -> when (resultCode) {
                1 -> {
                    _events.trySend(Event.PopBackStack)
                }
                2 -> {
                    _events.trySend(
                        Event.NavigateToMonetizationOnboarding(
                            from = MiraMonetizationOnboardingSource.FACE_CONSTRUCTOR
                        )
                    )
                }
            }
            12 -> when (resultCode) {
                1 -> {
                    _events.trySend(Event.PopBackStack)
                }
                2 -> {
                    // Both the sticker and the text extras are required; the text becomes
                    // customName on the share event.
                    val sticker = data!!.getParcelableExtra<Sticker>("sticker")!!
                    val customTextString = data.getStringExtra("text")!!
                    _events.trySend(
                        Event.NavigateToShareStickerFromConstructor(
                            sticker = sticker,
                            customName = customTextString
                        )
                    )
                }
            }
            13 -> when (resultCode) {
                1 -> {
                    _events.trySend(Event.PopBackStack)
                }
                2 -> {
                    _events.trySend(Event.PopBackStack)
                }
            }
            14 -> when (resultCode) {
                3 -> {
                    _events.trySend(Event.ShowFacePicker)
                }
                4 -> {
                    _events.trySend(Event.PopEntireBackStack)
                }
                // Handles the hashtag the same way as request 1, result 9, but reads it from the
                // hashtag extra instead of suggestion.
                5 -> {
                    val hashtag = data!!.getParcelableExtra<Hashtag>("hashtag")!!
                    val shouldDisplayMemoji = data.getBooleanExtra("should_display_memoji", true)
                    val face = data.getParcelableExtra<Face>("face")

                    if (face == null) {
                        _events.trySend(
                            Event.NavigateToHashtag(
                                hashtag = hashtag,
                                shouldDisplayMemoji = shouldDisplayMemoji,
                                shouldDisplayFriendmoji = !shouldDisplayMemoji
                            )
                        )
                    } else {
                        _events.trySend(
                            Event.NavigateToHashtagWithFace(
                                face = face,
                                hashtag = hashtag
                            )
                        )
                    }
                }
                6 -> {
                    // Both the hashtag and face_friend extras are required; the friend face is
                    // passed on as friendFace.
                    val hashtag = data!!.getParcelableExtra<Hashtag>("hashtag")!!
                    val face = data.getParcelableExtra<Face>("face_friend")!!
                    _events.trySend(
                        Event.NavigateToPairedStickers(
                            hashtag = hashtag,
                            friendFace = face
                        )
                    )
                }
            }
            16 -> when (resultCode) {
                1 -> {
                    _events.trySend(Event.PopBackStack)
                }
                2 -> {
                    _events.trySend(Event.ShowFacePicker)
                }
            }
            17 -> when (resultCode) {
                1 -> {
                    // Both answers log the face_id from data. Only the yes answer also calls
                    // addFace, which runs asynchronously in coroutineScope.
                    val faceId = data!!.getStringExtra("face_id")!!
                    mira.logEventFaceLinkDialogYesTapped(faceId)
                    addFace(faceId)
                }
                2 -> {
                    val faceId = data!!.getStringExtra("face_id")!!
                    mira.logEventFaceLinkDialogNoTapped(faceId)
                }
            }
            18 -> when (resultCode) {
                // Result 1 opens the character constructor on the face section with FACEPICKER as
                // the source. Result 2 asks the interactor for a non-friendmoji photo opened from
                // APP_FACEPICKER.
                1 -> {
                    _events.trySend(
                        Event.NavigateToCharacterConstructor(
                            section = CharacterSection.Face,
                            from = MiraConstructorSource.FACEPICKER
                        )
                    )
                }
                2 -> {
                    interactorMainNavigation.takePhoto(
                        isFriendmoji = false,
                        source = MiraCameraOpenedFrom.APP_FACEPICKER
                    )
                }
            }

            19 -> {
                when (resultCode) {
                    1 -> {
                        _events.trySend(Event.PopBackStack)
                    }
                    2 -> {
                        // The back stack is popped before the confirmation is shown.
                        _events.trySend(Event.PopBackStack)
                        _events.trySend(Event.ShowFeedbackSentConfirmation)
                    }
                }
            }

            20 -> {
                when (resultCode) {
                    1 -> {
                        _events.trySend(Event.PopBackStack)
                    }
                    2 -> {
                        _events.trySend(Event.ShowFacePicker)
                    }
                    3 -> {
                        _events.trySend(Event.PopBackStack)
                        _events.trySend(Event.NavigateToStickerPackConstructor)
                    }
                    4 -> {
                        // Without data this result does nothing. Missing section and position
                        // extras fall back to 2 and -1, and packName may stay null. The sticker
                        // and share source extras are required.
                        if (data != null) {
                            val sticker = data.getParcelableExtra<Sticker>("com.velralia.core.StickerShareArguments.STICKER")!!
                            val emojiSection = data.getIntExtra("com.velralia.core.StickerShareArguments.SECTION", 2)
                            val emojiPosition = data.getIntExtra("com.velralia.core.StickerShareArguments.POSITION_IN_SECTION", -1)
                            val packName = data.getStringExtra("com.velralia.core.StickerShareArguments.STICKER_PACK_NAME")
                            val source = data.getSerializableExtra("com.velralia.core.StickerShareArguments.SHARE_SOURCE") as MiraStickerSource

                            val shouldShowMonetizationOnboarding = shouldShowMonetizationOnboarding(sticker)

                            // The onboarding check uses EXPORT_STICKERPACKS as its source, the
                            // same source that result 5 sends unconditionally.
                            if (shouldShowMonetizationOnboarding) {
                                _events.trySend(
                                    Event.NavigateToMonetizationOnboarding(
                                        from = MiraMonetizationOnboardingSource.EXPORT_STICKERPACKS
                                    )
                                )
                            } else {
                                _events.trySend(
                                    Event.NavigateToShareStickerFromGrid(
                                        sticker = sticker,
                                        emojiSection = emojiSection,
                                        emojiPosition = emojiPosition,
                                        source = source,
                                        packName = packName,
                                        categorySource = null,
                                        categoryId = null
                                    )
                                )
                            }
                        }
                    }
                    5 -> {
                        _events.trySend(
                            Event.NavigateToMonetizationOnboarding(
                                from = MiraMonetizationOnboardingSource.EXPORT_STICKERPACKS
                            )
                        )
                    }
                }
            }
            22 -> {
                when (resultCode) {
                    1 -> {
                        // Starts deleteAccount asynchronously; no event is sent here.
                        deleteAccount()
                    }
                }
            }
            24 -> {
                when (resultCode) {
                    5 -> {
                        _events.trySend(Event.PopBackStack)
                    }
                }
            }
        }
    }

    private fun logout() {
        useCaseLogout.logout()
    }

    /**
     * Runs in coroutineScope and returns its Job. The data refetch runs only after addFriend
     * succeeds. A failure from either is shown in an error dialog, and the finally block hides the
     * progress bar however the block exits.
     */
    private fun addFace(faceId: String) = coroutineScope.launch {
        val progressBarId = progressBarManager.show()
        try {
            repositoryMirrorApi.addFriend(faceId)
            remoteDataFetcher.fetchWithDefaultLocaleCoroutine(true, profileStorage.faceStyle, null)
        } catch (ex: Throwable) {
            errorDialogManager.showErrorDialog(ex)
        } finally {
            progressBarManager.hide(progressBarId)
        }
    }

    /**
     * Logout and navigation to startup happen only after exterminate returns. If it throws, the
     * user stays signed in and sees an error dialog. The progress bar is hidden in every case.
     */
    private fun deleteAccount() = coroutineScope.launch {
        val progressBarId = progressBarManager.show()
        try {
            repositoryMirrorApi.exterminate()
            logout()
            navigatorActivity.navigateToStartup()
        } catch (ex: Throwable) {
            errorDialogManager.showErrorDialog(ex)
        } finally {
            progressBarManager.hide(progressBarId)
        }
    }

    /**
     * With the unlimited channel capacity this does not block in practice; the ChannelResult is
     * returned to the caller.
     */
    fun showFeedback(sticker: Sticker) =
        _events.trySendBlocking(Event.NavigateToStickerFeedback(sticker))

    /**
     * Single place for the onboarding check used by the two grid handlers and by request 20.
     */
    private fun shouldShowMonetizationOnboarding(sticker: Sticker): Boolean =
        useCaseShareSticker.shouldShowMonetizationOnboarding(sticker = sticker)

    /**
     * Launches the two-argument sendSubscriptionStatus overload with this view model inside
     * coroutineScope, so onCleared cancels it.
     */
    private fun sendSubscriptionStatus(
        premiumSubscriptionExtendedPurchaseStatusFlow: Flow<ExtendedPurchaseStatus>,
    ) = coroutineScope.launch {
        sendSubscriptionStatus(
            premiumSubscriptionExtendedPurchaseStatusFlow,
            this@MainNavigationViewModel
        )
    }

    /**
     * Counts calls to displayKeyboardOnboardingIfRequired on this view model, whether or not the
     * onboarding was shown. A new view model starts again from 0.
     */
    private var keyboardOnboaringDisplayTries = 0

    /**
     * Never allowed while a deeplink is present. Otherwise the first call is allowed only if the
     * arguments allow it, and every later call is allowed. With allowDisplayKeyboardOnboarding
     * false, tries is 0 on the first call, so this returns false; on the second call tries is 1,
     * so it returns true.
     */
    private fun getAllowDisplayKeyboardOnboarding() = arguments.deeplink == null &&
            (arguments.allowDisplayKeyboardOnboarding || keyboardOnboaringDisplayTries > 0)

    fun displayKeyboardOnboardingIfRequired() {
        // All three checks must pass. The stored count caps how often the onboarding appears: with
        // a remote maximum of 3 and a count of 2, it is shown once more and the count becomes 3,
        // after which 3 < 3 fails.
        if (!repositoryKeyboardMetadata.isKeyboardEnabled &&
            profileStorage.keyboardOnboardingDisplayedCount <
            remoteConfigRepository.getKeyboardOnboardingNumberOfOutputsAfterResumeMax() &&
            getAllowDisplayKeyboardOnboarding()
        ) {
            profileStorage.incrementKeyboardOnboardingDisplayedCount()
            navigatorMain.navigateToInstallKeyboard(true)
        }

        // Incremented on every call and only after the check, so it affects the next call only.
        ++keyboardOnboaringDisplayTries
    }

    fun onFacesGenerated(
        face: Face,
        isFriendmoji: Boolean,
        source: MiraCameraOpenedFrom
    ) {
        // Forwards the generated face, the friendmoji flag and the camera source to the interactor
        // unchanged.
        interactorMainNavigation.onFacesGenerated(
            face,
            isFriendmoji,
            source
        )
    }

    /**
     * An unknown id ends the coroutine quietly with no event. It runs on viewModelScope, so it is
     * cancelled when the view model is cleared.
     */
    fun navigateToFriendmojiStickersWithFriendmojiFaceId(faceId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val face = repositoryFace.getFaceWithId(faceId) ?: return@launch
            navigateToFriendmojiStickersWithFriendmojiFace(face)
        }
    }

    fun navigateToFriendmojiStickersWithFriendmojiFace(faceFriend: Face) {
        // Suspends until faceMyselfFlow emits, then tries to load the emoji sort for the pair
        // using the default locale. A failed fetch is swallowed, so NavigateToFriendmojiStickers
        // is sent either way.
        viewModelScope.launch(Dispatchers.IO) {
            val locale = Locale.getDefault()
            val face = repositoryFace.faceMyselfFlow.first()
            try {
                remoteDataFetcher.fetchEmojiSort(
                    locale = locale,
                    faceMyself = face,
                    faceFriend = faceFriend
                )
            } catch (ex: Throwable) {
                // Navigation proceeds even if the sort could not be fetched
            }
            // Uses send rather than trySend because this already runs in a coroutine; with
            // unlimited capacity it does not suspend.
            _events.send(Event.NavigateToFriendmojiStickers(faceFriend))
        }
    }

    fun updateCharacterRoomBackground(uri: Uri, type: BackgroundImageSource) {
        // Runs on viewModelScope's default dispatcher. The inner finally hides the progress bar
        // even when the update throws, and PopBackStack is sent only after a successful update.
        viewModelScope.launch {
            try {
                val progressBarId = progressBarManager.show()
                try {
                    characterRoomBackgroundRepository.updateBackgroundWithUri(uri, type)
                } finally {
                    progressBarManager.hide(progressBarId)
                }
                _events.send(Event.PopBackStack)
            } catch (ex: CancellationException) {
                // Ignored
            } catch (ex: Throwable) {
                // Cancellation is caught separately above, so a cleared view model shows no error
                // dialog; every other failure is reported here.
                errorDialogManager.showErrorDialog(ex)
            }
        }
    }

    /**
     * Lists everything the screen must react to. Because _events is internal, these cases can be
     * sent from elsewhere in the module as well as from this class.
     */
    sealed interface Event {
        data class NavigateToMonetizationOnboarding(val from: MiraMonetizationOnboardingSource) : Event
        data class NavigateToShareStickerFromSource(
            val sticker: Sticker,
            val source: MiraStickerSource
        ) : Event
        object NavigateToLocaleSelector : Event
        /**
         * emojiSection and emojiPosition come from the click or from request 20 extras. packName,
         * categorySource and categoryId are nullable because each caller fills in only some of
         * them.
         */
        data class NavigateToShareStickerFromGrid(
            val sticker: Sticker,
            val emojiSection: Int,
            val emojiPosition: Int,
            val source: MiraStickerSource,
            val packName: String?,
            val categorySource: MiraCategorySource?,
            val categoryId: String?
        ) : Event
        /**
         * query defaults to null; request 1, result 8 sends the event without one.
         */
        data class NavigateToStickerSearch(val query: String? = null) : Event
        data class NavigateToShareStickerFromConstructor(
            val sticker: Sticker,
            val customName: String
        ) : Event

        data class NavigateToFriendmojiStickers(val face: Face) : Event
        data class NavigateToHashtag(
            val hashtag: Hashtag,
            val shouldDisplayMemoji: Boolean,
            val shouldDisplayFriendmoji: Boolean
        ) : Event
        data class NavigateToHashtagWithFace(
            val face: Face,
            val hashtag: Hashtag
        ) : Event
        data class NavigateToPairedStickers(
            val hashtag: Hashtag,
            val friendFace: Face
        ) : Event
        object NavigateToContactSearch : Event
        data class NavigateToStickerFeedback(val sticker: Sticker) : Event
        object PopBackStack : Event
        data class PopBackStackTo(val tag: String) : Event
        object PopEntireBackStack : Event
        object ShowFeedbackSentConfirmation : Event
        object NavigateToSignUp : Event
        object NavigateToStickerPackConstructor : Event
        object ShowLogoutConfirmation : Event
        object ShowFacePicker : Event
        object ShowDeleteAccount : Event
        data class SetStatusBarColor(val id: Int) : Event
        data class NavigateToStoryConstructorWithBackground(val storyBackground: RemoteBackground) : Event
        data class NavigateToStickerSurvey(val sticker: Sticker) : Event
        object NavigateToZazzleProducts : Event
        object NavigateToZazzleStickerSelector : Event

        data class NavigateToZazzleProductDetails(val product: ZazzleProduct) : Event

        data class NavigateToCharacterConstructor(val section: CharacterSection, val from: MiraConstructorSource?) : Event

        data class NavigateToCharacterConstructorOfContact(
            val contactId: String,
            val source: MiraCameraOpenedFrom
        ) :Event
    }

    /**
     * Feeds the fragment arguments into the DI factory binding for MainNavigationViewModel.
     */
    class Factory(
        di: DI,
        private val arguments: MainNavigationFragmentArgs
    ) : ViewModelProvider.Factory {

        private val factory by di.factory<MainNavigationFragmentArgs, MainNavigationViewModel>()

        /**
         * Ignores modelClass and casts the factory's result to T, so it must only be asked for
         * MainNavigationViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(arguments) as T
        }
    }
}
