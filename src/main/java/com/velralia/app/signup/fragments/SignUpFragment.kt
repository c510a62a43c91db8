/*
 * Shows the sign-up screen as a child fragment and reports its outcome to the parent fragment by
 * calling the parent's onActivityResult with one of three private result codes. The view model is
 * built from the DI container and this fragment's arguments; the fragment hands it itself in
 * onCreate and forwards its own activity results to it. onViewCreated wires the back button, the
 * create-emoji button, the sign-up method view and the terms text, then collects view-model events
 * and three sticker flows. Events drive the loading indicator, the error dialog and the two
 * navigation results.
 */
package com.velralia.app.signup.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.text.method.LinkMovementMethodCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.velralia.app.signup.LoginScreenState
import com.velralia.app.signup.R
import com.velralia.app.signup.viewmodels.SignUpViewModel
import com.velralia.app.signup.views.SignUpAvatarsWithRacoonView
import com.velralia.app.signup.views.SignUpMethodView
import com.velralia.core.ErrorDialogManager
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.DIContext
import org.kodein.di.DITrigger
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

internal class SignUpFragment : MirrorFragment(), DIAware {

    companion object {
        const val REQUEST_CODE_FIREBASE = 1
        const val REQUEST_CODE_HUAWEI = 2
        /**
         * Key under which newInstance stores the state; the view model factory receives the whole
         * arguments bundle rather than this value alone.
         */
        const val ARGUMENT_LOGIN_SCREEN_STATE = "login_screen_state"

        // Result codes for onActivityResult
        private const val RESULT_CODE_CANCEL_SIGNUP = 1
        private const val RESULT_CODE_MOVE_TO_HOME = 2
        private const val RESULT_CODE_NAVIGATE_TO_CAMERA_AFTER_SIGN_UP_WITH_ZERO_FACES = 3

        /**
         * Storing the state in arguments lets it survive fragment recreation; LoginScreenState
         * must be Serializable for putSerializable.
         */
        fun newInstance(loginScreenState: LoginScreenState): SignUpFragment {
            val args = Bundle().apply {
                putSerializable(ARGUMENT_LOGIN_SCREEN_STATE, loginScreenState)
            }

            return SignUpFragment().apply {
                arguments = args
            }
        }
    }

    override val di: DI by closestDI()

    private val mira: Mira by instance()

    private val managerErrorDialog: ErrorDialogManager by instance()

    /**
     * The factory runs only when the view model is first created; requireArguments throws if the
     * fragment was built without newInstance.
     */
    private val viewModel: SignUpViewModel by viewModels {
        SignUpViewModel.Factory(di, requireArguments())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every fragment creation, including after recreation, so the view model always
        // holds the current fragment instance.
        viewModel.registerForActivityResult(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_signup_signup,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed;
        // enabled from the start, it replaces the default back handling.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CANCEL_SIGNUP, null)
                }
            }
        )

        val avatarsRacoon = view.findViewById<SignUpAvatarsWithRacoonView>(R.id.fragment_signup_signup_avatars)

        // Exactly one of the two avatar views is made visible here; the other keeps its layout
        // default.
        if (!viewModel.shouldDisplaySignIn) {
            avatarsRacoon.isVisible = true
        }

        val avatarsNoRacoon = view.findViewById<View>(R.id.fragment_signup_signin_avatars)

        if (viewModel.shouldDisplaySignIn) {
            avatarsNoRacoon.isVisible = true
        }

        view.findViewById<View>(R.id.button_create_emoji).setOnClickListener {
            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CANCEL_SIGNUP, null)
        }

        val signInMethodView = view.findViewById<SignUpMethodView>(R.id.fragment_signup_view_method)
        signInMethodView.setStore(viewModel.store)
        // Each chosen method starts sign-up with the current activity, which the view model may
        // need to launch an external screen.
        signInMethodView.listenerOnSignUpRequest = { signUpMethodType ->
            viewModel.signUp(requireActivity(), signUpMethodType)
        }

        val textViewTerms = view.findViewById<TextView>(R.id.fragment_signup_tos)

        var termsText = viewModel.termsText

        textViewTerms.text = termsText
        // Without a link movement method, links inside the terms text would not respond to taps.
        textViewTerms.movementMethod = LinkMovementMethodCompat.getInstance()

        // Each event maps to one UI action; both navigation events end up as results sent to the
        // parent fragment.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is SignUpViewModel.ShowLoadingEvent -> {
                    showLoading(event.isLoading, R.string.loading)
                }
                is SignUpViewModel.ShowErrorMessageEvent -> {
                    managerErrorDialog.showErrorDialog(event.errorMessage)
                }
                is SignUpViewModel.NavigateToMainFragment -> {
                    moveToMainFragment()
                }
                is SignUpViewModel.Event.NavigateToCameraAfterSignUpWithZeroFaces -> {
                    navigateToCameraAfterSignUpWithZeroFaces()
                }
            }
        }

        // The three sticker flows run in separate coroutines so one flow never blocks another;
        // they update the racoon view even when it is hidden.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.stickerNeutralFlow.collect {
                avatarsRacoon.setStickerNeutral(it)
            }
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.stickerSobFlow.collect {
                avatarsRacoon.setStickerSob(it)
            }
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.stickerKissingHeartFlow.collect {
                avatarsRacoon.setStickerKissingHeart(it)
            }
        }
    }

    @Deprecated("Deprecated by Android")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Pass handling of activity result to the view model
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning from another activity or screen logs the event
        // again.
        mira.logEventLoginScreenOpened()
    }

    /**
     * The parent decides what to show next; nothing is sent if there is no parent fragment.
     */
    private fun moveToMainFragment() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_MOVE_TO_HOME, null)
    }

    private fun navigateToCameraAfterSignUpWithZeroFaces() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_NAVIGATE_TO_CAMERA_AFTER_SIGN_UP_WITH_ZERO_FACES, null)
    }
}
