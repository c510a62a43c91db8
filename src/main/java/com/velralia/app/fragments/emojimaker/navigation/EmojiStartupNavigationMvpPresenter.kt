/*
 * Drives the start of emoji creation: when the view first attaches it wires the face-generation
 * callback, tracks premium status, activates Firebase Remote Config, schedules an onboarding
 * notification, and then either asks for GDPR consent or starts from the camera or from predefined
 * faces, as remote config decides. Results from other screens come back through onActivityResult,
 * keyed by request and result codes, and are turned into navigation calls on viewState. Network
 * and storage work runs in an IO coroutine scope whose SupervisorJob is cancelled in onDestroy,
 * and UI calls switch to Dispatchers.Main. The billing collector writes hasSubscription, and the
 * navigation methods read it to decide whether to show monetization onboarding.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Context
import android.content.Intent
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.crashlytics.android.answers.Answers
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.ABTestService
import com.velralia.app.ErrorDialogManager
import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import com.velralia.app.progress.ProgressBarManager
import com.velralia.app.workers.notification.local.onboarding.OnboardingLocalNotification001LookAtStickersWorker
import com.velralia.core.FirstStartLocation
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.answers.CreatingEmojiStartedEvent
import com.velralia.core.data.Face
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.mira
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.DevelopmentUtils
import com.velralia.mira.Mira
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.instance
import retrofit2.HttpException
import timber.log.Timber

@InjectViewState
class EmojiStartupNavigationMvpPresenter(context: Context) : MvpPresenter<EmojiStartupNavigationMvpView>(), KodeinAware {

    override val kodein by kodein(context)

    /**
     * Only the application context is stored, so the presenter keeps no reference to the Activity
     * or Fragment context it was built with; it is used for the notification worker and data
     * fetching.
     */
    private val context = context.applicationContext

    private val repositoryFace: FaceRepository by instance()
    private val profileStorage: ProfileStorage by instance()
    private val remoteConfig: RemoteConfigRepository by instance()
    private val networkService: MirrorNetworkService by instance()
    private val firebaseRemoteConfig: FirebaseRemoteConfig by instance()
    private val remoteDataFetcher: RemoteDataFetcher by instance()
    private val mira: Mira by instance()
    private val serviceAbTest: ABTestService by instance()
    private val repositoryBilling: BillingRepository by instance()
    private val remoteConfigRepository: RemoteConfigRepository by instance()
    private val progressBarManager: ProgressBarManager by instance()
    private val errorDialogManager: ErrorDialogManager by instance()
    private val callbackGenerateFace: GenerateFaceCallback by instance()

    private val disposeBag = CompositeDisposable()

    /**
     * A SupervisorJob lets one child coroutine fail without cancelling the others, such as the
     * premium collector; cancelling it in onDestroy stops every coroutine launched here.
     */
    private val coroutineContext: CompletableJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)
    /**
     * Stays false until the billing channel delivers its first value.
     */
    private var hasSubscription = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Assigning the listener replaces whatever listener the shared callback held before;
        // onFace ignores isFriendmoji.
        callbackGenerateFace.listener = object : GenerateFaceCallback.Listener {
            override fun onCancel() {
                viewState.popBackStackImmediate()
            }

            override fun onFace(faces: GeneratedFaces, isFriendmoji: Boolean) {
                navigateToChooseFaceStyle(faces)
            }

            override fun onSignIn() {
                viewState.moveToSignup()

            }
        }

        coroutineScope.launch {
            // Runs until the channel closes or the scope is cancelled, and each emitted value
            // overwrites the flag.
            for (hasPremium in repositoryBilling.hasPremiumSubscriptionReceiveChannel) {
                hasSubscription = hasPremium
            }
        }

        // onComplete runs whether the fetch succeeds or fails, so on first launch the default face
        // style is still read from whatever config values are active, and mira is always given the
        // stored style.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(object : OnCompleteListener<Boolean> {
            override fun onComplete(task: Task<Boolean>) {
                if (profileStorage.isFirstLaunch) {
                    profileStorage.startupFaceStyle = remoteConfig.getDefaultFaceStyle()
                    serviceAbTest.sendAnalytics()
                }

                mira.faceStyle = profileStorage.faceStyle.mira
            }

        })

        OnboardingLocalNotification001LookAtStickersWorker.enqueue(context)
        Answers.getInstance().logCustom(CreatingEmojiStartedEvent())

        // Nothing else starts until GDPR has been accepted; the GDPR screen's result comes back
        // through onActivityResult.
        if (!profileStorage.isGdprAccepted) {
            viewState.openGdpr()
        } else {
            takePhotoOrNavigateToStickersGrid()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        disposeBag.dispose()
        coroutineContext.cancel()
    }

    /**
     * Unlisted request or result codes are ignored. Request 5 with result 3 and request 10 with
     * result 1 need their extras, because a null intent or a missing extra throws
     * NullPointerException at the !! operator.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2 -> {
                if (resultCode == 1) {
                    viewState.cancelSignup()
                } else if (resultCode == 2) {
                    viewState.moveToHome(true)
                }
            }

            5 -> {
                if (resultCode == 1) {
                    viewState.dismiss()
                } else if (resultCode == 3) {
                    // For example, request 5 returning result 3 with face_id "abc" selects face
                    // "abc" and then continues to rating or invites.
                    selectStickerAndMoveToNextFragment(data?.getStringExtra("face_id")!!)
                }
            }

            6 -> {
                if (resultCode == 0) {
                    // justOnboarded is true only when remote config sets the first start location
                    // to CAMERA.
                    val justOnboarded = remoteConfig.getFirstStartLocation() == FirstStartLocation.CAMERA
                    viewState.moveToHome(justOnboarded)
                }
            }

            7 -> {
                if (resultCode == 0) {
                    // Result 0 on request 7 restarts the start flow from the beginning.
                    takePhotoOrNavigateToStickersGrid()
                }
            }

            8 -> {
                when (resultCode) {
                    1 -> viewState.openInviteFriends()
                    2 -> viewState.popBackStackImmediate()
                }
            }

            9 -> {
                if (resultCode == 1) {
                    viewState.popBackStackImmediate()
                }
            }

            10 -> {
                if (resultCode == 1) {
                    navigateToFaceConstructor(data?.getParcelableExtra("face")!!)
                }
            }
        }
    }

    private fun navigateToChooseFaceStyle(faces: GeneratedFaces) {
        // In builds where isOblik is true, the style choice is skipped and faceAnime goes straight
        // to the constructor.
        if (DevelopmentUtils.isOblik()) {
            viewState.navigateToFaceConstructor(faces.faceAnime)
        } else {
            viewState.navigateToChooseFaceStyle(faces)
        }

        // Monetization onboarding is layered over the new screen only for users who are not
        // subscribed and only when remote config places it AFTER_CAMERA.
        if (!hasSubscription
            && remoteConfig.getMonetizationOnboardingFirstStartLocation() == MonetizationOnboardingFirstStartLocation.AFTER_CAMERA
        ) {
            viewState.showOnboardingMonetization(MonetizationOnboardingFirstStartLocation.AFTER_CAMERA)
        }
    }

    private fun navigateToFaceConstructor(face: Face) {
        viewState.navigateToFaceConstructor(face)

        // The same check as after the camera, but tied to AFTER_FACE_STYLE.
        if (!hasSubscription
            && remoteConfig.getMonetizationOnboardingFirstStartLocation() == MonetizationOnboardingFirstStartLocation.AFTER_FACE_STYLE
        ) {
            viewState.showOnboardingMonetization(MonetizationOnboardingFirstStartLocation.AFTER_FACE_STYLE)
        }
    }

    private fun selectStickerAndMoveToNextFragment(id: String) {
        // The progress bar is hidden either in moveToNextFragment or in the error branch below.
        progressBarManager.show()

        coroutineScope.launch {
            // The flag is set before addFriend runs, so the default friend is tried at most once
            // even if the call fails; addFriend only logs its errors.
            if (!profileStorage.isDefaultFriendAddedOnce && remoteConfig.getShouldAddDefaultFace()) {
                profileStorage.isDefaultFriendAddedOnce = true
                addFriend()
            }

            try {
                // An exception thrown here or in moveToNextFragment, including the missing-face
                // case, hides the progress bar and opens the error dialog on Main.
                repositoryFace.selectFaceAndFetchData(context, id, isAuto = false)
                moveToNextFragment()
            } catch (tr: Throwable) {
                Timber.e(tr)

                withContext(Dispatchers.Main) {
                    progressBarManager.hide()
                    errorDialogManager.showErrorDialog(tr)
                }
            }
        }
    }

    private fun takePhotoOrNavigateToStickersGrid() {
        when (remoteConfig.getFirstStartLocation()) {
            FirstStartLocation.CAMERA -> {
                viewState.takePhoto()
            }

            FirstStartLocation.MEMOJI -> {
                coroutineScope.launch {
                    try {
                        progressBarManager.show()
                        addPredefinedFacesAndFetchData()

                        withContext(Dispatchers.Main) {
                            viewState.moveToHome(justOnboarded = false)
                        }
                    } catch (tr: Throwable) {
                        withContext(Dispatchers.Main) {
                            viewState.takePhoto()
                        }
                    } finally {
                        // The progress bar is hidden whether the attempt succeeds or fails.
                        progressBarManager.hide()
                    }
                }
            }
        }
    }

    private suspend fun addFriend() {
        try {
            // When remote config has no default friend for the current style, nothing is sent;
            // network errors are logged and not rethrown.
            val defaultFriendId = remoteConfig.getDefaultFriendId(profileStorage.faceStyle) ?: return

            NetworkCallHelper.callSingle(networkService.addFriend(defaultFriendId)).await()
        } catch (tr: Throwable) {
            Timber.e(tr)
        }
    }

    private suspend fun navigateToStickerGridWithPredefinedFaces() {
        progressBarManager.show()

        val ids = remoteConfig.getFirstStartFaceIds(profileStorage.faceStyle)
        if (ids.isEmpty()) throw Exception("Faces list is empty.")
    }

    private suspend fun addPredefinedFacesAndFetchData() {
        // For example, ids ["a","b"] become "a,b" and are sent in a single addFriend call.
        val ids = remoteConfig.getFirstStartFaceIds(profileStorage.faceStyle).joinToString(",")

        // Both steps retry every second on failure; HTTP errors are rethrown
        while (true) {
            try {
                networkService.addFriend(ids).await()
                break
            } catch (tr: HttpException) {
                throw tr
            } catch (tr: Throwable) {
                // Non-HTTP failures such as connectivity errors are retried with no limit; delay
                // is cancellable, so cancelling in onDestroy ends the loop.
                delay(1_000)
            }
        }

        while (true) {
            try {
                remoteDataFetcher.fetchWithDefaultLocaleCoroutine(
                    context,
                    true,
                    profileStorage.faceStyle,
                    null
                )
                // hasEmojis is set only after the fetch completes without throwing.
                profileStorage.hasEmojis = true
                break
            } catch (tr: HttpException) {
                throw tr
            } catch (ignore: Throwable) {
                delay(1_000)
            }
        }
    }

    private suspend fun moveToNextFragment() {
        // await on a Maybe gives null when it completes empty, so !! throws when there is no own
        // face, and the caller's catch shows the error dialog.
        val face = repositoryFace.faceMyselfMaybe.await()!!

        withContext(Dispatchers.Main) {
            progressBarManager.hide()

            // The counter grows by one for each selected face. If faceRatePeriod contains the new
            // value, for instance a count going from 2 to 3 with 3 in the period, rating is shown;
            // otherwise invites open.
            profileStorage.facesCountForRating++
            if (profileStorage.faceRatePeriod.contains(profileStorage.facesCountForRating)) {
                viewState.showFaceRating(face)
            } else {
                viewState.openInviteFriends()
            }

            // Premium status is read here from repositoryBilling directly, not from
            // hasSubscription.
            if (!profileStorage.isStickerListOpenedOnce
                && remoteConfigRepository.getMonetizationOnboardingFirstStartLocation() == MonetizationOnboardingFirstStartLocation.AFTER_CONSTRUCTOR
                && !repositoryBilling.hasPremiumSubscription
            ) {
                viewState.showOnboardingMonetization(MonetizationOnboardingFirstStartLocation.AFTER_CONSTRUCTOR)
            }
        }
    }
}
