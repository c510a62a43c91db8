/*
 * Hosts a face-generation flow in a child container and closes itself when its view model asks it
 * to. On view creation it builds a GenerateFaceNavigationFragment set up for the front camera,
 * using the face style stored in the profile, with skipping and cancelling allowed and both
 * constructor options off. It places that fragment in the container named by
 * childFragmentContainerId. It then listens to the view model's events, and a DismissEvent pops
 * the parent fragment manager's back stack.
 */
package com.velralia.app.fragments.emojimaker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.velralia.app.R
import com.velralia.app.camera.CameraFacing
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.mira.MiraCameraOpenedFrom

import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class GenerateActionUnitsFragment : MirrorContainerFragment(), DIAware {

    /**
     * Comes from the nearest enclosing Kodein container and is read lazily; profileStorage and the
     * view model factory both depend on it.
     */
    override val di: DI by closestDI()

    private val profileStorage: ProfileStorage by instance()

    /**
     * Scoped to this fragment, so the same view model and its event flow outlive configuration
     * changes.
     */
    private val viewModel: GenerateActionUnitsViewModel by viewModels { DIViewModelFactory(di) }

    /**
     * Must name a view in fragment_generate_action_units; it is used both to look up the existing
     * child and as the replace target.
     */
    override fun childFragmentContainerId(): Int {
        return R.id.fragmentGenerateActionUnits
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_generate_action_units, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragment = GenerateFaceNavigationFragment.newInstance(
            faceStyle = profileStorage.faceStyle,
            shouldDisplayConstructorAfterPhoto = false,
            shouldDisplayConstructorAfterSkipPhoto = false,
            isSkipFromCameraLockedAllowed = false,
            cameraFacing = CameraFacing.FRONT,
            isFriendmoji = false,
            source = MiraCameraOpenedFrom.APP_SHARE_STICKER,
            isAllowedToMoveOnLogin = false,
            isSkipFromCameraAllowed = true,
            isCancelAllowed = true
        )
        // Commits only when the container is empty, so a child fragment that is already restored
        // keeps its state and the container holds exactly one child fragment.
        if (childFragmentManager.findFragmentById(childFragmentContainerId()) == null) {
            childFragmentManager.beginTransaction()
                .replace(childFragmentContainerId(), fragment)
                .commit()
        }

        // Bound to viewLifecycleOwner, so the collection ends with the view that onViewCreated set
        // up.
        viewModel
            .eventsFlow
            .collectWhenResumed(viewLifecycleOwner) {
                when (it) {
                    is GenerateActionUnitsViewModel.DismissEvent -> {
                        // Pops the top entry of the parent's back stack, which closes this screen
                        // when it was added with a back stack entry.
                        parentFragmentManager.popBackStack()
                    }
                }
            }
    }

    companion object {

        fun newInstance(): GenerateActionUnitsFragment {
            return GenerateActionUnitsFragment()
        }
    }
}
