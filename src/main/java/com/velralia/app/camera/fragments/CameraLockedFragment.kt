/*
 * Screen shown when the camera can't be used. It offers camera access and a gallery pick, plus
 * sign-in and skip buttons whose visibility comes from the two boolean arguments set by
 * newInstance. Clicks are forwarded to CameraLockedViewModel, which answers through eventsFlow,
 * and the fragment turns those events into a gallery chooser or the app's system settings screen.
 * The picked image comes back through onActivityResult and is handed to the view model for upload.
 * Skip goes to the parent as a fragment result under RequestKey.Skip instead of through the view
 * model.
 */
package com.velralia.app.camera.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.velralia.app.camera.R
import com.velralia.core.IntentUtils
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

/**
 * Fragment shown when the camera can't be used.
 *
 */
class CameraLockedFragment : MirrorFragment(), DIAware {

    companion object {

        /**
         * Creates and returns a new instance of [CameraLockedFragment].
         */
        fun newInstance(
            isSignInAllowed: Boolean,
            isSkipAllowed: Boolean,
        ) = CameraLockedFragment().apply {
            // Fragment arguments are restored when the fragment is recreated, so the flags are
            // stored here and read lazily later instead of being kept in fields.
            arguments = Bundle().apply {
                putBoolean(ARGUMENT_IS_SIGN_IN_ALLOWED, isSignInAllowed)
                putBoolean(ARGUMENT_IS_SKIP_ALLOWED, isSkipAllowed)
            }
        }

        /**
         * Request code for picking galerie image picker.
         */
        private const val REQUEST_CODE_PICK_IMAGE = 1

        /**
         * Argument name of whether sign in in the mirror is allowed.
         *
         * Argument is passed via fragment arguments.
         */
        private const val ARGUMENT_IS_SIGN_IN_ALLOWED = "is_sign_in_allowed"

        /**
         * Argument name of whether skip of the mirror is allowed.
         *
         * Argument is passed via fragment arguments.
         */
        private const val ARGUMENT_IS_SKIP_ALLOWED = "is_skip_allowed"
    }

    /**
     * Result request keys for [CameraLockedFragment] results.
     */
    enum class RequestKey(val value: String) {
        /**
         * Result request key for skip button click handling
         */
        Skip("com.velralia.app.camera.fragments.CameraLockedFragment.RequestKey.Skip")
    }

    /**
     * Resolved from the nearest DI container in the fragment's host chain, and both mira and the
     * view-model factory depend on it.
     */
    override val di by closestDI()

    /**
     * Application Mirra.
     */
    private val mira by instance<Mira>()

    /**
     * Whether sign in in the mirror is allowed.
     */
    private val isSignInAllowed by lazy {
        // This is read on first access. requireArguments throws if the fragment was created
        // without arguments, and a missing key reads as false.
        requireArguments().getBoolean(ARGUMENT_IS_SIGN_IN_ALLOWED)
    }

    /**
     * Whether skip the mirror is allowed.
     */
    private val isSkipAllowed by lazy {
        requireArguments().getBoolean(ARGUMENT_IS_SKIP_ALLOWED)
    }

    /**
     * Locked camera fragment view model.
     */
    private val viewModel by viewModels<CameraLockedViewModel> { DIViewModelFactory(di) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_camera_locked, container, false).also { view ->
            view.findViewById<View>(R.id.imageButtonBack).apply {
                // The back button and the sign-in button use opposite visibility, so exactly one
                // of them shows for a given isSignInAllowed.
                visibility = if (isSignInAllowed) View.GONE else View.VISIBLE

                setOnClickListener {
                    viewModel.navigateBack()
                }
            }

            view.findViewById<View>(R.id.fragment_camera_locked_startup_button_camera_access)
                .setOnClickListener {
                    viewModel.requestCameraAccess()
                }

            view.findViewById<View>(R.id.fragment_camera_locked_startup_button_use_gallery)
                .setOnClickListener {
                    viewModel.takePhotoFromGallery()
                }

            view.findViewById<View>(R.id.fragment_camera_locked_startup_button_sign_in).apply {
                visibility = if (isSignInAllowed) View.VISIBLE else View.GONE

                setOnClickListener {
                    mira.logEventNoCameraSkipButtonTapped()

                    viewModel.signIn()
                }
            }

            view.findViewById<View>(R.id.fragment_camera_locked_startup_button_skip).apply {
                visibility = if (isSkipAllowed) View.VISIBLE else View.GONE

                setOnClickListener {
                    // The empty bundle carries no data, so the listener registered for
                    // RequestKey.Skip.value only learns that skip was pressed.
                    setFragmentResult(
                        requestKey = RequestKey.Skip.value,
                        result = bundleOf()
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Events are handled only while the view lifecycle is resumed, so the chooser or the
        // settings screen is started only with a live view and context.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is CameraLockedViewModel.TakePhotoFromGalleryEvent -> {
                    takePhotoFromGallery()
                }
                is CameraLockedViewModel.NavigateToSystemSettingsEvent -> {
                    moveToApplicationSettings()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, including the return from system settings, so access granted
        // there lets the view model move on to the camera.
        viewModel.moveToCameraIfPermissionGranted()
    }

    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results with another request code, a cancelled pick or a null intent are ignored.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                viewModel.uploadPhotoFromGallery(data)
            }
        }
    }

    /**
     * Navigates to application system settings where user can allow camera access.
     */
    private fun moveToApplicationSettings() {
        // This is reached only from the resumed event collector, so requireContext has an attached
        // context here.
        requireContext().startActivity(IntentUtils.createShowApplicationSystemSettingsIntent(requireContext()))
    }

    /**
     * Starts activity to take avatar photo from galerie.
     */
    private fun takePhotoFromGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            REQUEST_CODE_PICK_IMAGE
        )
    }
}
