/*
 * Hosts either the taking-photo screen or the camera-locked screen in one child container,
 * switching whenever its view model emits a navigation event. Each switch replaces the current
 * child and relays that child's Skip fragment result upward under this fragment's own Skip key.
 * The whole arguments bundle goes to the taking-photo screen, while the locked screen receives
 * only the sign-in and skip-from-locked flags. Key events are forwarded to whichever child
 * currently sits in the container, and return false when that child does not handle them.
 */
package com.velralia.app.camera.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.velralia.app.camera.R
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorContainerFragment
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

/**
 * A container fragment for [CameraLockedFragment] and [TakingPhotoFragment].
 *
 * @see R.layout.fragment_navigation_camera
 * @see [TakingPhotoFragment]
 */
class CameraNavigationFragment : MirrorContainerFragment(), KeyEventDispatchable, DIAware {

    /**
     * These are keys of the arguments Bundle; only the sign-in and skip-from-locked keys are read
     * in this class, and the rest travel inside the bundle handed to TakingPhotoFragment.
     */
    companion object {
        const val ARGUMENT_IS_SKIP_FROM_CAMERA_ALLOWED = "is_skip_allowed"
        const val ARGUMENT_IS_SKIP_FROM_CAMERA_LOCKED_ALLOWED = "is_skip_from_Camera_locked_allowed"
        const val ARGUMENT_IS_SIGN_IN_ALLOWED = "is_sign_in_allowed"
        const val ARGUMENT_IS_CANCEL_ALLOWED = "is_cancel_allowed"
        const val ARGUMENT_CAMERA_FACING = "camera_facing"
        const val ARGUMENT_IS_FRIENDMOJI = "is_friendmoji"
        const val ARGUMENT_OPENED_FROM = "opened_from"

        fun newInstance(arguments: Bundle) = CameraNavigationFragment().apply {
            this.arguments = arguments
        }
    }

    /**
     * A parent listens on this key, and it is set with an empty bundle whenever either child
     * reports its own Skip result.
     */
    enum class RequestKey(val value: String) {
        Skip("com.velralia.app.camera.fragments.CameraNavigationFragment.RequestKey.Skip"),
    }

    override val di: DI by closestDI()

    /**
     * DIViewModelFactory builds the view model from the closest DI container, and viewModels
     * scopes it to this fragment so it is kept across configuration changes.
     */
    private val viewModel: CameraNavigationViewModel by viewModels { DIViewModelFactory(di) }

    /**
     * The value is read lazily on first use; requireArguments throws if no bundle was set, and a
     * missing key reads as false.
     */
    private val isSignInAllowed: Boolean by lazy {
        requireArguments().getBoolean(ARGUMENT_IS_SIGN_IN_ALLOWED)
    }

    private val isSkipFromCameraLockedAllowed: Boolean by lazy {
        requireArguments().getBoolean(ARGUMENT_IS_SKIP_FROM_CAMERA_LOCKED_ALLOWED)
    }

    override fun childFragmentContainerId(): Int =
        R.id.fragmentNavigationCamera

    /**
     * Key events go on to the screen in the child container, so that the camera screen there
     * takes a photo on a volume key.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean =
        (childFragmentManager.findFragmentById(childFragmentContainerId()) as? KeyEventDispatchable)?.dispatchKeyEvent(keyEvent) == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_navigation_camera, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Navigation is driven only by collected events, with collection tied to
        // viewLifecycleOwner, and the when covers the two navigation events.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) {
            when (it) {
                is CameraNavigationViewModel.NavigateToTakingPhotoEvent -> {
                    navigateToTakingPhotoEvent()
                }
                is CameraNavigationViewModel.NavigateToCameraLockedEvent -> {
                    navigateToCameraLockedEvent()
                }
            }
        }
    }

    private fun navigateToTakingPhotoEvent() {
        // This fragment's arguments bundle is handed over as is, so skip, cancel, facing and
        // origin settings reach the taking-photo screen.
        val fragment = TakingPhotoFragment.newInstance(requireArguments())

        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        // The child's Skip result is re-emitted as this fragment's Skip result, so the parent sees
        // one key whichever child is shown.
        fragment.setFragmentResultListener(TakingPhotoFragment.RequestKey.Skip.value) { _, _ ->
            setFragmentResult(RequestKey.Skip.value, bundleOf())
        }
    }

    private fun navigateToCameraLockedEvent() {
        // Only the two flags are passed, and camera facing and the other arguments do not reach
        // the locked screen.
        val fragment = CameraLockedFragment.newInstance(
            isSignInAllowed,
            isSkipFromCameraLockedAllowed,
        )

        // Replace removes whatever child is in the container, so only one of the two screens is
        // present after each switch.
        childFragmentManager
            .beginTransaction()
            .replace(childFragmentContainerId(), fragment)
            .commit()

        // This relays the locked screen's Skip in the same way as the taking-photo branch, using
        // the locked fragment's own request key.
        fragment.setFragmentResultListener(CameraLockedFragment.RequestKey.Skip.value) { _, _ ->
            setFragmentResult(RequestKey.Skip.value, bundleOf())
        }
    }
}
