/*
 * Drives the sign-in and sign-up screen, from starting a login to telling the UI where to go next.
 * On construction it checks whether the user is already authenticated and, if so, treats that as a
 * successful login. In sign-up mode with the KENGA face style it also loads three sticker previews
 * into state flows that emit only once set. signUp starts an email, phone or Huawei login, and the
 * results come back through the registerForActivityResult callback or through onActivityResult.
 * Every outcome ends in the success, failure or cancel handlers, which update ProfileStorage and
 * Mira login state and post Events to a channel the UI collects through eventsFlow. loginSource is
 * shared mutable state: the login starters and onInit set it, and the handlers read it for Mira
 * logging.
 */
package com.velralia.app.signup.viewmodels

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.touchlab.kermit.Logger
import com.velralia.app.feature.termstext.TermsTextUseCase
import com.velralia.app.signup.LoginScreenState
import com.velralia.app.signup.R
import com.velralia.app.signup.SignUpMethod
import com.velralia.core.AnalyticsService
import com.velralia.core.ApplicationContext
import com.velralia.core.AuthenticationLoginSource
import com.velralia.core.AuthenticationResult
import com.velralia.core.Authenticator
import com.velralia.core.ErrorDialogManager
import com.velralia.core.IsAuthenticatedResult
import com.velralia.core.ProfileSender
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeUserIdRepository
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.Store
import com.velralia.core.data.StoreRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.kermit.e
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.mira.Mira
import com.velralia.mira.MiraLoginSource
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.factory
import org.kodein.di.instance

/**
 * The Bundle must carry a LoginScreenState under "login_screen_state". The other dependencies come
 * from the DI container found through the context.
 */
class SignUpViewModel(
    arguments: Bundle,
    context: ApplicationContext,
    private val serviceAnalytics: AnalyticsService,
    repositoryStore: StoreRepository,
    private val repositoryHumanReadableErrorMessage: HumanReadableErrorMessageRepository,
    useCaseTermsText: TermsTextUseCase,
    repositoryString: StringRepository,
) : ViewModel(), DIAware {

    /**
     * Lets ViewModelProvider build this view model from the Kodein factory binding that takes a
     * Bundle, so the fragment's arguments reach the constructor.
     */
    class Factory(
        di: DI,
        private val arguments: Bundle
    ) : ViewModelProvider.Factory {
        private val factory: (Bundle) -> SignUpViewModel by di.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked, so a SignUpViewModel is returned whatever modelClass was
            // asked for.
            return factory(arguments) as T
        }
    }

    /**
     * The container that every "by instance()" field below is resolved from; Kodein resolves each
     * one lazily, on first access.
     */
    override val di: DI by closestDI(context)

    private val mira: Mira by instance()
    private val repositoryAmplitudeUserId: AmplitudeUserIdRepository by instance()
    private val profileStorage: ProfileStorage by instance()
    private val repositoryFace: FaceRepository by instance()
    private val repositoryEmoji: EmojiRepository by instance()
    private val repositoryMirrorApi: MirrorApiRepository by instance()
    private val remoteDataFetcher: RemoteDataFetcher by instance()
    private val profileSender: ProfileSender by instance()
    private val authenticator: Authenticator by instance()
    private val errorDialogManager: ErrorDialogManager by instance()

    private val log = Logger.withTag("SignUpViewModel")

    /**
     * Events are one-shot UI commands. NavigateToMainFragment is a class, so each send creates a
     * new instance.
     */
    sealed interface Event {
        object NavigateToCameraAfterSignUpWithZeroFaces : Event
    }

    class NavigateToMainFragment : Event

    data class ShowErrorMessageEvent(val errorMessage: String) : Event

    data class ShowLoadingEvent(val isLoading: Boolean) : Event

    /**
     * If the key is missing, the cast of null to a non-null type throws, so construction fails.
     */
    private val loginScreenState: LoginScreenState = arguments.getSerializable("login_screen_state") as LoginScreenState
    /**
     * Stays null until onInit or a login starter sets it; while it is null, the Mira success and
     * failure events are skipped.
     */
    private var loginSource: MiraLoginSource? = null

    val shouldDisplaySignIn: Boolean = loginScreenState == LoginScreenState.SIGN_IN

    /**
     * Read on each access, so a change to profileStorage.faceStyle is seen the next time this is
     * checked.
     */
    private val shouldDisplayStickers: Boolean
        get() = profileStorage.faceStyle == FaceStyle.KENGA

    /**
     * A SupervisorJob stops one failing launch from cancelling its siblings. onCleared cancels it,
     * which stops every coroutine started on this scope.
     */
    private val coroutineContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * With UNLIMITED capacity, send never suspends and trySendBlocking succeeds while the channel
     * is open. Events wait in the buffer until collected, and receiveAsFlow hands each event to
     * only one collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Each starts at null and is exposed through filterNotNull, so collectors see nothing until
     * prepareSticker sets a value; being StateFlows, they replay the latest sticker to late
     * collectors.
     */
    private val stickerNeutralMutableSharedFlow = MutableStateFlow<Sticker?>(null)
    private val stickerSobMutableSharedFlow = MutableStateFlow<Sticker?>(null)
    private val stickerKissingHeartMutableSharedFlow = MutableStateFlow<Sticker?>(null)

    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    val stickerNeutralFlow: Flow<Sticker>
        get() = stickerNeutralMutableSharedFlow.filterNotNull()

    val stickerSobFlow: Flow<Sticker>
        get() = stickerSobMutableSharedFlow.filterNotNull()

    val stickerKissingHeartFlow: Flow<Sticker>
        get() = stickerKissingHeartMutableSharedFlow.filterNotNull()

    val store: Store = repositoryStore.store
    /**
     * Built once at construction from the sign-in string and a color resolved through the
     * application context.
     */
    val termsText: SpannableString = useCaseTermsText.getTermsText(
        repositoryString.getString(R.string.profile_menu_item_sign_in),
        ContextCompat.getColor(context, R.color.tanyaWhite)
    )

    /**
     * onInit runs on the IO scope, so the constructor does not wait for it. Any error escaping
     * onInit is shown as an error dialog and does not crash the app.
     */
    init {
        coroutineScope.launch {
            try {
                onInit()
            } catch (e: Throwable) {
                errorDialogManager.showErrorDialog(e)
            }
        }
    }

    /**
     * Authentication already in place at startup counts as a login success at once, and the
     * provider passed is FIREBASE whatever the source. handleSuccessfullLogin only launches its
     * work, so the sticker step below still runs after it.
     */
    private suspend fun onInit() {
        val isAuthenticated = authenticator.isAuthenticated()
        if (isAuthenticated is IsAuthenticatedResult.Authenticated) {
            loginSource = when (isAuthenticated.loginSource) {
                AuthenticationLoginSource.FIREBASE_EMAIL -> MiraLoginSource.EMAIL
                AuthenticationLoginSource.FIREBASE_PHONE -> MiraLoginSource.PHONE
                AuthenticationLoginSource.HUAWEI -> MiraLoginSource.HUAWEI
                else -> MiraLoginSource.UNKNOWN
            }
            handleSuccessfullLogin(AuthenticationProvider.FIREBASE, isAuthenticated.token)
        }

        if (!shouldDisplaySignIn && shouldDisplayStickers) {
            try {
                // If there is no own face, no sticker flow ever emits and the sticker views get
                // nothing.
                val face = repositoryFace.getFaceMyself() ?: return
                prepareSticker(
                    stickerNeutralMutableSharedFlow,
                    emojiName = "neutral",
                    face = face
                )
                prepareSticker(
                    stickerSobMutableSharedFlow,
                    emojiName = "waaah_crying_puddle",
                    face = face
                )
                prepareSticker(
                    stickerKissingHeartMutableSharedFlow,
                    emojiName = "kissing_heart_kenga_ok",
                    face = face
                )
            } catch (e: Throwable) {
                // Errors while preparing stickers are ignored
            }
        }
    }

    /**
     * Looks up the emoji by name. If the lookup returns null, the flow keeps its previous value,
     * null at startup, so that sticker never appears.
     */
    private suspend fun prepareSticker(
        flow: MutableStateFlow<Sticker?>,
        emojiName: String,
        face: Face
    ) {
        repositoryEmoji.getEmojiWithEmotion(emojiName)?.let { neutralEmoji ->
            flow.value = StickerData(
                face,
                null,
                neutralEmoji,
                Locale.getDefault()
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any login work still running, including an unfinished associate or
        // fetchAfterSignUp.
        coroutineContext.cancel()
    }

    /**
     * Only request code 2, the code signUpWithHuawei starts with, is handled. Email and phone
     * start with code 1 and are ignored here.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 2 is the one used for Huawei sign-in
        when (requestCode) {
            2 -> handleLoginResult(AuthenticationProvider.HUAWEI, requestCode, resultCode, data)
        }
    }

    /**
     * Returns the launched Job. An exception from the authenticator is logged and then reported
     * through the failure path with its message.
     */
    private fun handleLoginResult(provider: AuthenticationProvider, requestCode: Int, resultCode: Int, data: Intent?) = coroutineScope.launch {
        try {
            val result = authenticator.onActivityResult(requestCode, resultCode, data)
            when (result) {
                is AuthenticationResult.Success -> {
                    handleSuccessfullLogin(provider, result.token)
                }
                is AuthenticationResult.Failed -> {
                    handleFailedLogin(provider, result.throwable.message)
                }
                is AuthenticationResult.Cancelled -> {
                    handleCancelledLogin(provider)
                }
            }
        } catch (e: Throwable) {
            log.e(e)
            handleFailedLogin(provider, e.message)
        }
    }

    /**
     * Analytics and the Mira success event run right away on the caller's thread; the backend work
     * runs in a new coroutine. If associate fails, the login flags and profileId are reset before
     * the error reaches the outer catch.
     */
    private fun handleSuccessfullLogin(provider: AuthenticationProvider, token: String) {
        serviceAnalytics.logSignUp(provider.value, true)
        loginSource?.let {
            mira.logEventLoginSuccess(it)
        }
        coroutineScope.launch {
            eventsChannel.send(ShowLoadingEvent(true))

            try {
                val associateResponse = try {
                    repositoryMirrorApi.associate(provider.value, token).apply {
                        repositoryAmplitudeUserId.setUserId(profileId)
                        profileStorage.loggedIn = true
                        profileStorage.profileId = profileId
                        mira.setLoggedIn(true)
                    }
                } catch (e: Throwable) {
                    profileStorage.loggedIn = false
                    profileStorage.profileId = null
                    mira.setLoggedIn(false)
                    throw e
                }

                try {
                    val faceId = associateResponse.faceId
                    // With no face, the result is ShowLoading(true), ShowLoading(false), then
                    // NavigateToCameraAfterSignUpWithZeroFaces, and return@launch skips
                    // profileSender.updateProfile.
                    if (faceId == null) {
                        eventsChannel.send(ShowLoadingEvent(false))
                        eventsChannel.send(Event.NavigateToCameraAfterSignUpWithZeroFaces)
                        return@launch
                    }
                    // If this throws, loggedIn stays true from associate, hasEmojis becomes false,
                    // and the outer catch sends ShowLoading(false) and an error message.
                    remoteDataFetcher.fetchAfterSignUp(faceId)
                    profileStorage.hasEmojis = true
                    eventsChannel.send(ShowLoadingEvent(false))
                    eventsChannel.trySendBlocking(NavigateToMainFragment())
                } catch (e: Throwable) {
                    profileStorage.hasEmojis = false
                    throw e
                }
            } catch (error: Throwable) {
                eventsChannel.send(ShowLoadingEvent(false))
                eventsChannel.send(ShowErrorMessageEvent(repositoryHumanReadableErrorMessage.getMessage(error)))
                log.e(error)
            }

            profileSender.updateProfile()
        }
    }

    /**
     * profileId is left as it is; only the associate failure path above clears it. Mira gets
     * "Unknown error" when the message is null, while the UI gets an empty string.
     */
    private fun handleFailedLogin(provider: AuthenticationProvider, errorMessage: String?) {
        profileStorage.loggedIn = false
        mira.setLoggedIn(false)
        serviceAnalytics.logSignUp(provider.value, false)

        loginSource?.let {
            mira.logEventLoginFailed(it, errorMessage ?: "Unknown error")
        }

        eventsChannel.trySendBlocking(ShowErrorMessageEvent(errorMessage ?: ""))
    }

    /**
     * Only analytics is recorded. No event is sent, so the UI gets no loading change or error
     * message.
     */
    private fun handleCancelledLogin(provider: AuthenticationProvider) {
        serviceAnalytics.logSignUp(provider.value, false)
    }

    /**
     * The source is set before the check, so if the user is already authenticated, the success is
     * logged as PHONE and the phone screen is skipped.
     */
    fun signUpWithPhoneNumber(activity: Activity, requestCode: Int) = coroutineScope.launch {
        loginSource = MiraLoginSource.PHONE
        mira.logEventLoginStarted(MiraLoginSource.PHONE)

        try {
            when (val isAuthenticatedResult = authenticator.isAuthenticated()) {
                is IsAuthenticatedResult.Authenticated -> {
                    handleSuccessfullLogin(AuthenticationProvider.FIREBASE, isAuthenticatedResult.token)
                }
                is IsAuthenticatedResult.NotAuthenticated -> {
                    authenticator.startPhoneAuthentication(activity, requestCode)
                }
            }
        } catch (e: Throwable) {
            log.e(e)
            errorDialogManager.showErrorDialog(e)
        }
    }

    /**
     * Mirrors the phone flow: if the user is already authenticated, it goes straight to success
     * logged as EMAIL; otherwise it starts email authentication.
     */
    fun signUpWithEmail(activity: Activity, requestCode: Int) = coroutineScope.launch {
        loginSource = MiraLoginSource.EMAIL
        mira.logEventLoginStarted(MiraLoginSource.EMAIL)

        try {
            when (val isAuthenticatedResult = authenticator.isAuthenticated()) {
                is IsAuthenticatedResult.Authenticated -> {
                    handleSuccessfullLogin(AuthenticationProvider.FIREBASE, isAuthenticatedResult.token)
                }
                is IsAuthenticatedResult.NotAuthenticated -> {
                    authenticator.startEmailAuthentication(activity, requestCode)
                }
            }
        } catch (e: Throwable) {
            log.e(e)
            errorDialogManager.showErrorDialog(e)
        }
    }

    /**
     * Runs on the caller's thread with no coroutine. Request code 2 ties the result to the
     * onActivityResult branch.
     */
    private fun signUpWithHuawei(activity: Activity) {
        loginSource = MiraLoginSource.HUAWEI
        mira.logEventLoginStarted(MiraLoginSource.HUAWEI)

        try {
            authenticator.startAuthentication(activity, 2)
        } catch (e: Throwable) {
            log.e(e)
            errorDialogManager.showErrorDialog(e)
        }
    }

    fun signUp(activity: Activity, method: SignUpMethod) {
        when (method) {
            // Email and phone both start with request code 1.
            SignUpMethod.EMAIL -> signUpWithEmail(activity, 1)
            SignUpMethod.PHONE -> signUpWithPhoneNumber(activity, 1)
            SignUpMethod.HUAWEI -> signUpWithHuawei(activity)
        }
    }

    /**
     * Every result delivered through this callback is reported as the FIREBASE provider, whichever
     * login started it.
     */
    fun registerForActivityResult(fragment: Fragment) {
        authenticator.registerForActivityResult(fragment) { result ->
            when (result) {
                is AuthenticationResult.Success -> {
                    handleSuccessfullLogin(AuthenticationProvider.FIREBASE, result.token)
                }
                is AuthenticationResult.Failed -> {
                    handleFailedLogin(AuthenticationProvider.FIREBASE, result.throwable.message)
                }
                is AuthenticationResult.Cancelled -> {
                    handleCancelledLogin(AuthenticationProvider.FIREBASE)
                }
            }
        }
    }

    /**
     * value is the provider name passed both to analytics logSignUp and to associate.
     */
    private enum class AuthenticationProvider(val value: String) {
        FIREBASE("Firebase"),
        HUAWEI("Huawei")
    }
}
