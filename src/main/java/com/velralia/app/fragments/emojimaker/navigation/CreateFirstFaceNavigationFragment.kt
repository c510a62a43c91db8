package com.velralia.app.fragments.emojimaker.navigation

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.velralia.app.CreateFirstFaceNavigator
import com.velralia.app.MirrorNavigator
import com.velralia.app.R
import com.velralia.app.camera.CameraEventBus
import com.velralia.app.camera.CameraFacing
import com.velralia.app.fragments.emojimaker.GenerateFaceNavigationFragment
import com.velralia.app.fragments.emojimaker.RateFaceFragment
import com.velralia.app.fragments.main.InviteFriendsFragment
import com.velralia.app.gdpr.GdprApi
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.signup.SignUpModule
import com.velralia.core.ActivityNavigator
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Face
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.mira
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraConstructorSource
import com.velralia.mira.MiraMonetizationOnboardingFirstStartLocation
import com.velralia.mira.MiraMonetizationOnboardingSource
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

/**
 * Container for the first-face flow: every screen is shown inside the child container, and
 * navigation events from the view model, camera bus and navigators are handled here.
 */
class CreateFirstFaceNavigationFragment :
    MirrorContainerFragment(),
    KeyEventDispatchable,
    DIAware {

    override val di: DI by closestDI()

    private val moduleSignUp: SignUpModule by instance()
    private val mira: Mira by instance()
    private val repositoryRemoteConfig: RemoteConfigRepository by instance()
    private val navigatorCreateFirstFace: CreateFirstFaceNavigator by instance()
    private val navigatorMirror: MirrorNavigator by instance()
    private val apiGdpr: GdprApi by instance()
    private val eventBusCamera: CameraEventBus by instance()
    private val navigatorActivity: ActivityNavigator by instance()

    private val viewModel by viewModels<CreateFirstFaceNavigationViewModel> { DIViewModelFactory(di) }

    override fun childFragmentContainerId(): Int {
        return R.id.fragment_navigation_emoji_startup_child_container
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,

        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_navigation_create_first_face, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Events are collected with the view's lifecycle owner, so handlers that touch
        // childFragmentManager or requireContext run only while the view exists.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is CreateFirstFaceNavigationViewModel.Event.NavigateToFaceRating -> navigateToFaceRating(event.face)
                is CreateFirstFaceNavigationViewModel.Event.NavigateToHome -> navigateToHome(event.allowDisplayKeyboardOnboarding)
                is CreateFirstFaceNavigationViewModel.Event.NavigateToInviteFriends -> navigateToInviteFriends()
                is CreateFirstFaceNavigationViewModel.Event.DismissAndNavigateToCamera -> dismissAndNavigateToCamera()
                is CreateFirstFaceNavigationViewModel.Event.PopBackStack -> popBackStack()
                is CreateFirstFaceNavigationViewModel.Event.ShowToast -> showToast(event.message)
                is CreateFirstFaceNavigationViewModel.Event.NavigateToGdpr -> navigateToGdpr()
                is CreateFirstFaceNavigationViewModel.Event.NavigateToMonetizationOnboardingAfterGdpr -> navigateToMonetizationOnboardingAfterGdpr()
                is CreateFirstFaceNavigationViewModel.Event.NavigateToCamera -> navigateToCamera()
            }
        }

        // Each flow is collected with RESUMED as the state passed to launchRepeatOnLifecycle, and
        // the view's lifecycle owner scopes the collection.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            eventBusCamera.eventsFlow.collect(
                CameraEventCollector(
                    fragment = this@CreateFirstFaceNavigationFragment
                )
            )
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            navigatorCreateFirstFace.eventsFlow.collect(
                CreateFirstFaceNavigatorEventCollector(
                    fragment = this@CreateFirstFaceNavigationFragment
                )
            )
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            navigatorMirror.eventsFlow.collect(
                MirrorNavigatorEventCollector(
                    fragment = this@CreateFirstFaceNavigationFragment
                )
            )
        }
    }

    /**
     * Results are passed to the view model with their request codes; the codes in the companion
     * are the parent request codes set on the child fragments.
     */
    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        viewModel.onActivityResult(
            requestCode = requestCode,
            resultCode = resultCode,
            data = data
        )
    }

    /**
     * Only the fragment currently in the child container gets the key event; an empty container or
     * a fragment that is not KeyEventDispatchable returns false, leaving the event unhandled.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        val fragment = childFragmentManager.findFragmentById(childFragmentContainerId())

        return if (fragment is KeyEventDispatchable) {
            fragment.dispatchKeyEvent(keyEvent)
        } else {
            false
        }
    }

    /**
     * Replaced without a back-stack entry, so back does not return to the previous child screen.
     */
    private fun navigateToCamera() {
        val fragment = GenerateFaceNavigationFragment.newInstance(
            faceStyle = null,
            shouldDisplayConstructorAfterPhoto = true,
            shouldDisplayConstructorAfterSkipPhoto = true,
            isSkipFromCameraLockedAllowed = true,
            cameraFacing = CameraFacing.FRONT,
            isFriendmoji = false,
            source = MiraCameraOpenedFrom.ONBOARDING,
            isAllowedToMoveOnLogin = true,
            isSkipFromCameraAllowed = true,
            isCancelAllowed = false
        )

        // The result listeners below are registered after the transaction is built, because that
        // is when the fragment gets childFragmentManager as its parent manager, which is where the
        // listeners are registered.
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        // Если нужно показать онбординг подписки.
        fragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.Payment.value) { _, args ->
            // Получаем источник.
            val source =
                args.getSerializable(GenerateFaceNavigationFragment.RequestKeyPaymentArguments.Source.value) as MiraMonetizationOnboardingSource

            // Показываем онбординг подписки.
            navigateToMonetizationOnboarding(source)
        }

        // Сообщаем, что лица сгенерированы.
        fragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.AfterCameraMonetizationEvent.value) { _, _ ->
            viewModel.onFacesGenerated()
        }

        // Сообщаем, что выбрано лицо со стилем.
        fragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.AfterFaceStyleMonetizationEvent.value) { _, _ ->
            viewModel.onFaceWithStyleSelected()
        }

        // Логируем открытие конструктора.
        fragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.ConstructorOpenedEvent.value) { _, _ ->
            mira.logEventConstructorScreenOpened(source = MiraConstructorSource.CAMERA)
        }

        // Выбранное лицо со стилем.
        fragment.setFragmentResultListener(GenerateFaceNavigationFragment.RequestKey.FaceWithStyle.value) { _, args ->
            val face =
                args.getParcelable<Face>(GenerateFaceNavigationFragment.RequestKeyFaceWithStyleArguments.Face.value)!!

            viewModel.onFaceSubmit(face)
        }
    }

    /**
     * Открыть экран входа.
     */
    fun navigateToSignIn() {
        // Added on top, not replaced, with a back-stack entry, so back returns to the screen
        // underneath.
        val fragment = moduleSignUp
            .createSignInFragment()
            .apply {
                parentRequestCode = REQUEST_CODE_SIGN_UP
            }

        childFragmentManager
            .beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun navigateToHome(allowDisplayKeyboardOnboarding: Boolean) {
        navigatorActivity.navigateToMain(
            allowDisplayKeyboardOnboarding = allowDisplayKeyboardOnboarding,
            deeplink = null
        )
    }

    /**
     * Replaced with a back-stack entry, so back returns to the screen it replaced.
     */
    private fun navigateToInviteFriends() {
        val fragment = InviteFriendsFragment
            .newInstance(
                isOnboarding = true
            )
            .apply {
                parentRequestCode = REQUEST_CODE_INVITE_FRIENDS
            }

        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * A null location skips the analytics event, but the onboarding is still shown.
     */
    internal fun navigateToMonetizationOnboarding(
        location: MonetizationOnboardingFirstStartLocation?
    ) {
        if (location != null) {
            mira.logEventMonetizationOnboardingScreenOpenedV2(
                source = location.mira,
                version = repositoryRemoteConfig.monetizationOnboardingVersionV2
            )
        }

        val fragment = MonetizationOnboardingFragment.newInstance()

        childFragmentManager
            .beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        // Dismiss pops the back-stack entry added above, revealing the screen underneath.
        fragment.setFragmentResultListener("com.velralia.app.monetization.fragments.MonetizationOnboardingFragment.REQUEST_KEY_DISMISS") { _, _ ->
            childFragmentManager.popBackStack()
        }
    }

    /**
     * Onboarding shown right after GDPR acceptance: it replaces the GDPR screen without a
     * back-stack entry, and dismissing it goes straight to the camera.
     */
    private fun navigateToMonetizationOnboardingAfterGdpr() {
        mira.logEventMonetizationOnboardingScreenOpenedV2(
            source = MiraMonetizationOnboardingFirstStartLocation.AFTER_GDPR,
            version = repositoryRemoteConfig.monetizationOnboardingVersionV2
        )

        val fragment = MonetizationOnboardingFragment.newInstance()

        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        // После закрытия онбординга открываем камеру.
        fragment.setFragmentResultListener("com.velralia.app.monetization.fragments.MonetizationOnboardingFragment.REQUEST_KEY_DISMISS") { _, _ ->
            navigateToCamera()
        }
    }

    /**
     * Used for the payment result from the camera flow: the onboarding is added on top, so the
     * camera flow stays underneath and is shown again when the onboarding is dismissed.
     */
    internal fun navigateToMonetizationOnboarding(from: MiraMonetizationOnboardingSource) {
        mira.logEventMonetizationOnboardingScreenOpenedV2(
            source = from,
            version = repositoryRemoteConfig.monetizationOnboardingVersionV2
        )

        val fragment = MonetizationOnboardingFragment.newInstance()

        childFragmentManager
            .beginTransaction()
            .add(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()

        fragment.setFragmentResultListener("com.velralia.app.monetization.fragments.MonetizationOnboardingFragment.REQUEST_KEY_DISMISS") { _, _ ->
            childFragmentManager.popBackStack()
        }
    }

    /**
     * Replaced with a back-stack entry, so back returns to the previous screen. The face comes from
     * the constructor, which this flow always shows after the photo.
     */
    private fun navigateToFaceRating(face: Face) {
        val fragment = RateFaceFragment.newInstance(
            face = face,
            showAfterConstructor = true
        ).apply {
            parentRequestCode = REQUEST_CODE_FACE_RATING
        }

        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .addToBackStack(null)
            .commit()
    }

    private fun popBackStack() {
        childFragmentManager.popBackStack()
    }

    private fun dismissAndNavigateToCamera() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. The pop and the
        // camera replace are queued in this order, so the camera ends up as the only screen.
        childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        navigateToCamera()
    }

    private fun showToast(message: String) {
        Toast.makeText(
            requireContext(),
            message,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Replaced without a back-stack entry, so back cannot return to the screen before GDPR.
     */
    private fun navigateToGdpr() {
        val fragment = apiGdpr.createGdprFragment()
            .apply {
                parentRequestCode = REQUEST_CODE_GDPR
            }

        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        // Acceptance is reported to the view model, which decides the next screen.
        fragment.setFragmentResultListener("com.velralia.app.gdpr.GdprFragment.REQUEST_KEY_ACCEPT") { _, _ ->
            viewModel.onGdprAccepted()
        }
    }

    /**
     * Parent request codes given to child fragments, used to tell their results apart.
     */
    companion object {
        const val REQUEST_CODE_SIGN_UP = 2
        const val REQUEST_CODE_INVITE_FRIENDS = 4
        const val REQUEST_CODE_GDPR = 5
        const val REQUEST_CODE_FACE_RATING = 6
    }
}
