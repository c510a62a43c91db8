/*
 * Drives a sign-up screen in which every successful path, whether a stored AccountKit or Facebook
 * token or a fresh login result, ends in handleSuccessfullLogin. That method logs analytics,
 * exchanges the provider token through the associate call, stores the profile, then fetches remote
 * data before telling the view to move on. On first attach it reuses an existing session or, when
 * the sign-in screen is hidden, loads preview stickers in a coroutine. Rx subscriptions collect in
 * disposeBag and coroutines run under one SupervisorJob, and onDestroy tears both down.
 * loginSource must be set before a flow starts so that the later success and failure events can be
 * tagged.
 */
package com.velralia.app.fragments.signup

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.LoginEvent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.accountkit.AccountKit
import com.facebook.accountkit.AccountKitLoginResult
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.analytics.FirebaseAnalytics
import com.velralia.app.MirrorFirebaseAnalytics
import com.velralia.app.R
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.utils.OneSignalUtils
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.MirrorAnalyticsLoginSource
import com.velralia.core.analytics.answers.BeforeLoginEvent
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.exception.MissingEmojisException
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.response.AssociateResponse
import com.velralia.core.network.service.MirrorNetworkService

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.identity.Registration
import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

@InjectViewState
class SignUpMvpPresenter(context: Context, arguments: Bundle): MvpPresenter<SignUpMvpView>(), KodeinAware {

    companion object {
        /**
         * Only public profile access is requested; the list is handed to the view in
         * signUpWithFacebook, and the view starts the Facebook login.
         */
        private val FACEBOOK_READ_PERMISSIONS = listOf("public_profile")
    }

    /**
     * The instance delegates below resolve from this container on first use, not at construction.
     */
    override val kodein by kodein(context)

    private val profileStorage by instance<ProfileStorage>()

    private val repositoryFace by instance<FaceRepository>()

    private val repositorySticker by instance<StickerRepository>()

    private val mirrorNetworkService by instance<MirrorNetworkService>()

    private val firebaseAnalytics by instance<FirebaseAnalytics>()
    private val remoteDataFetcher by instance<RemoteDataFetcher>()

    /**
     * Only the application context is kept, so the passed Context, possibly an Activity, is not
     * held by the presenter; it is used for string lookup and the remote fetch.
     */
    private val context = context.applicationContext

    /**
     * Holds the associate and remote-fetch subscriptions so onDestroy can stop their callbacks
     * from reaching viewState.
     */
    private val disposeBag = CompositeDisposable()

    /**
     * Receives the activity results that onActivityResult forwards for every request code other
     * than 1, and dispatches them to the callback registered in signUpWithFacebook.
     */
    private val facebookCallbackManager = CallbackManager.Factory.create()

    /**
     * Bundle.getInt returns 0 for a missing key, so absent arguments make shouldDisplaySignIn
     * false and the sticker preview load.
     */
    private val loginScreenState by lazy { arguments.getInt("login_screen_state") }

    /**
     * A SupervisorJob keeps one failed child from cancelling the scope; it is cancelled as a whole
     * in onDestroy.
     */
    private val coroutineContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Stays null until a sign-up method or an existing token sets it; while null, the login
     * success and failure events in MirrorAnalytics are skipped.
     */
    private var loginSource: MirrorAnalyticsLoginSource? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        Answers.getInstance().logCustom(BeforeLoginEvent())

        // Check tokens
        val accountKitToken = AccountKit.getCurrentAccessToken()
        // AccountKit is checked first, so when both tokens exist the AccountKit one wins; with no
        // phone or email choice made in this session, the source is tagged as unknown.
        if (accountKitToken != null) {
            loginSource = MirrorAnalyticsLoginSource.ACCOUNT_KIT_UNKNOWN
            handleSuccessfullLogin("AccountKit", accountKitToken.token)
            return
        }

        val facebookToken = AccessToken.getCurrentAccessToken()
        if (facebookToken != null && facebookToken.token != null) {
            loginSource = MirrorAnalyticsLoginSource.FACEBOOK
            handleSuccessfullLogin("Facebook", facebookToken.token)
            return
        }

        // If the login screen should not be displayed, load the user's stickers
        if (!shouldDisplaySignIn()) {
            // Runs on the IO dispatcher. Without the user's own face nothing loads. A missing
            // sticker skips only its setter, but an exception ends all remaining lookups silently.
            coroutineScope.launch {
                try {
                    val face = repositoryFace.getFaceMyself() ?: return@launch

                    // Fetch the neutral sticker
                    repositorySticker.getStickerWithEmotion("neutral")?.let {
                        // View calls are switched to the main dispatcher because the coroutine
                        // itself runs on IO.
                        withContext(Dispatchers.Main) { viewState.setStickerNeutral(StickerData(face, emoji = it, locale = Locale.getDefault())) }
                    }
                    // Fetch the sob sticker
                    repositorySticker.getStickerWithEmotion("sob")?.let {
                        withContext(Dispatchers.Main) { viewState.setStickerSob(StickerData(face, emoji = it, locale = Locale.getDefault())) }
                    }
                    // Fetch the kissing_heart sticker
                    repositorySticker.getStickerWithEmotion("kissing_heart")?.let {
                        withContext(Dispatchers.Main) { viewState.setStickerKissingHeart(StickerData(face, emoji = it, locale = Locale.getDefault())) }
                    }
                } catch (t: Throwable) {
                    // Failures while loading the preview stickers are ignored
                }
            }
        }
    }

    override fun onDestroy() {
        // Disposables are cleared and coroutines cancelled before super.onDestroy, so no pending
        // result touches the view after teardown.
        disposeBag.clear()
        coroutineContext.cancel()
        super.onDestroy()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request code 1 is treated as the AccountKit activity result; the view must start
            // AccountKitActivity with that same code.
            1 -> handleAccountKitLoginResult(AccountKit.loginResultWithIntent(data))
            else -> facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Should display sign in view
    fun shouldDisplaySignIn() : Boolean = (loginScreenState == 1)

    /**
     * Handle Account Kit result
     *
     * @param result Result
     */
    private fun handleAccountKitLoginResult(result: AccountKitLoginResult?) {
        // A null result, as from a null intent, counts as a cancellation rather than a failure.
        if (result == null || result.wasCancelled()) {
            handleCancelledLogin("AccountKit")
            return
        }

        if (result.error != null) {
            handleFailedLogin("AccountKit", result.error?.userFacingMessage)
            return
        }

        // A result that is neither cancelled, failed nor holding a token falls through with no
        // view update.
        if (result.accessToken != null) {
            handleSuccessfullLogin("AccountKit", result.accessToken!!.token)
            return
        }
    }

    /**
     * Sign up with Facebook
     */
    fun signUpWithFacebook() {
        // Set before the token shortcut so that handleSuccessfullLogin tags its event with
        // FACEBOOK even when no dialog is shown.
        loginSource = MirrorAnalyticsLoginSource.FACEBOOK

        MirrorAnalytics.logEventLoginStarted(MirrorAnalyticsLoginSource.FACEBOOK)

        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken != null && accessToken.token != null) {
            handleSuccessfullLogin("Facebook", accessToken.token!!)
            return
        }

        // The callback is registered before the view launches the login, so the result forwarded
        // through facebookCallbackManager has a receiver.
        LoginManager.getInstance().registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                handleSuccessfullLogin("Facebook", loginResult.accessToken.token)
            }

            override fun onCancel() {
                handleCancelledLogin("Facebook")
            }

            override fun onError(e: FacebookException) {
                handleFailedLogin("Facebook", e.localizedMessage)
            }
        })

        viewState.startFacebookLoginWithReadPermissions(FACEBOOK_READ_PERMISSIONS)
    }

    /**
     * Handle successfull login
     *
     * @param provider Provider
     * @param token Token
     */
    private fun handleSuccessfullLogin(provider: String, token: String) {
        // Log Answers and Firebase Analytics events
        Answers.getInstance().logLogin(LoginEvent()
                .putMethod(provider)
                .putSuccess(true))
        // These success events are logged as soon as a provider token exists, before the associate
        // call, so they fire even if that call later fails.
        MirrorFirebaseAnalytics.logSignUp(firebaseAnalytics, provider, true)
        loginSource?.let {
            MirrorAnalytics.logEventLoginSuccess(it)
        }

        // The spinner stays on through both the associate and fetch steps; each terminal branch
        // below turns it off.
        viewState.setRefreshing(true)
        NetworkCallHelper.callSingle(mirrorNetworkService.associate(provider, token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // Throw an exception when the response has no face
                    if (it.faceId == null)
                        // Throwing inside doOnSuccess turns the success into onError, so a
                        // response without faceId shows the missing-emoji message and resets the
                        // login flags.
                        throw MissingEmojisException(context.getString(R.string.error_message_missing_emoji))
                }
                .subscribe(object : SingleObserver<AssociateResponse> {
                    override fun onSubscribe(d: Disposable) {
                        disposeBag.add(d)
                    }

                    override fun onSuccess(associateResponse: AssociateResponse) {
                        MirrorAnalytics.setProfileId(associateResponse.profileId)

                        Crashlytics.setUserIdentifier(associateResponse.name)

                        // isLoggedIn is set here, but the error paths below set it back to false
                        // if the remote fetch then fails.
                        profileStorage.isLoggedIn = true
                        profileStorage.profileId = associateResponse.profileId

                        // Send the ID to Intercom
                        Registration.create().withUserId(associateResponse.profileId).let {
                            Intercom.client().registerIdentifiedUser(it)
                        }

                        // Send the tag for user login success
                        OneSignalUtils.sendLoggedIn(true)

                        // The spinner is not cleared here; that waits for the fetch to finish or
                        // fail.
                        fetchRemoteAndMoveToMainFragment(associateResponse)
                    }

                    override fun onError(throwable: Throwable) {
                        // Only the login flag and push tag are reset; the view shows the throwable
                        // itself.
                        profileStorage.isLoggedIn = false
                        OneSignalUtils.sendLoggedIn(false)

                        viewState.setRefreshing(false)
                        viewState.showError(throwable)
                        Timber.e(throwable)
                    }
                })
    }

    private fun fetchRemoteAndMoveToMainFragment(associateResponse: AssociateResponse) {
        // faceId is non-null here because the doOnSuccess check rejected responses without it.
        remoteDataFetcher.fetchWithDefaultLocaleCompletable(context, true, associateResponse.faceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {
                        disposeBag.add(d)
                    }

                    override fun onComplete() {
                        // Marked only after the fetch completes, just before navigation.
                        profileStorage.hasEmojis = true

                        viewState.setRefreshing(false)
                        moveToMainFragment()
                    }

                    override fun onError(throwable: Throwable) {
                        // The login is rolled back, but the profileId stored in the associate
                        // success remains in profileStorage.
                        profileStorage.isLoggedIn = false
                        OneSignalUtils.sendLoggedIn(false)

                        viewState.setRefreshing(false)
                        viewState.showError(throwable)
                        Timber.e(throwable)
                    }
                })
    }

    // Move to the main fragment
    private fun moveToMainFragment() {
        viewState.moveToMainFragment()
    }

    /**
     * Handle failed login
     *
     * @param provider Provider
     * @param errorMessage Error message
     */
    private fun handleFailedLogin(provider: String, errorMessage: String?) {
        // Clears the login state first, then logs analytics with "Unknown error" when no message
        // exists; the view still receives the possibly null message.
        profileStorage.isLoggedIn = false
        OneSignalUtils.sendLoggedIn(false)

        Answers.getInstance().logLogin(LoginEvent()
                .putMethod(provider)
                .putSuccess(false))
        MirrorFirebaseAnalytics.logSignUp(firebaseAnalytics, provider, false)
        loginSource?.let {
            MirrorAnalytics.logEventLoginFailed(it, errorMessage ?: "Unknown error")
        }

        viewState.showError(errorMessage)
    }

    /**
     * Handle cancelled login
     *
     * @param provider Provider
     */
    private fun handleCancelledLogin(provider: String) {
        // A cancellation only logs the failed attempt: the view, the login flag and the
        // loginSource events are left untouched.
        Answers.getInstance().logLogin(LoginEvent()
                .putMethod(provider)
                .putSuccess(false))
        MirrorFirebaseAnalytics.logSignUp(firebaseAnalytics, provider, false)
    }

    /**
     * Sign up with phone number
     */
    fun signUpWithPhoneNumber() {
        // Mirrors signUpWithEmail except for the analytics source and LoginType; an existing
        // AccountKit token skips the UI entirely.
        loginSource = MirrorAnalyticsLoginSource.ACCOUNT_KIT_PHONE
        MirrorAnalytics.logEventLoginStarted(MirrorAnalyticsLoginSource.ACCOUNT_KIT_PHONE)

        val token = AccountKit.getCurrentAccessToken()
        if (token != null) {
            handleSuccessfullLogin("AccountKit", token.token)
            return
        }

        // Prepare login configuration
        val configurationBuilder = AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN)
        // The TOKEN response type makes the activity result carry the access token that
        // handleAccountKitLoginResult reads.
        viewState.startAccountKitActivity(configurationBuilder)
    }

    /**
     * Sign up with e-mail
     */
    fun signUpWithEmail() {
        // The same flow as the phone sign-up, with the email source and the EMAIL login type.
        loginSource = MirrorAnalyticsLoginSource.ACCOUNT_KIT_EMAIL
        MirrorAnalytics.logEventLoginStarted(MirrorAnalyticsLoginSource.ACCOUNT_KIT_EMAIL)

        val token = AccountKit.getCurrentAccessToken()
        if (token != null) {
            handleSuccessfullLogin("AccountKit", token.token)
            return
        }

        // Prepare login configuration
        val configurationBuilder = AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.EMAIL, AccountKitActivity.ResponseType.TOKEN)
        viewState.startAccountKitActivity(configurationBuilder)
    }
}
