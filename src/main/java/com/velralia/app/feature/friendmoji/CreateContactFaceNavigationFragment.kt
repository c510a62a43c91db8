/*
 * Hosts the create-contact-face flow as a container fragment whose children go into the container
 * named by childFragmentContainerId. The view model is built from the contact id and camera source
 * that newInstance puts in the arguments. The view model drives the fragment through events:
 * Dismiss pops this fragment off the parent back stack, and TakePhoto publishes a fragment result
 * asking the host to take a photo. The host then returns the generated face through
 * setGeneratedFaces, which hands it to the view model.
 */
package com.velralia.app.feature.friendmoji

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.mira.MiraCameraOpenedFrom
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class CreateContactFaceNavigationFragment : MirrorContainerFragment(), DIAware {

    companion object {

        private const val ARGUMENT_CONTACT_ID = "contact_id"
        private const val ARGUMENT_SOURCE = "source"

        enum class GenerateFacesResultKey(val value: String) {
            Source("source"),
        }

        enum class RequestKey(val value: String) {
            GenerateFaces("com.velralia.app.feature.friendmoji.CreateContactFaceNavigationFragment.GENERATE_FACES"),
        }

        fun newInstance(
            contactId: String,
            source: MiraCameraOpenedFrom
        ): CreateContactFaceNavigationFragment {
            // The view model factory reads only these arguments, so an instance created without
            // newInstance fails on first view model access.
            return CreateContactFaceNavigationFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_CONTACT_ID to contactId,
                    ARGUMENT_SOURCE to source
                )
            }
        }

    }

    /**
     * This is distinct from the companion's RequestKey. takePhoto qualifies the name to reach this
     * one, so result listeners must register GenerateFace's value.
     */
    enum class RequestKey(val value: String) {
        GenerateFace("com.velralia.app.feature.friendmoji.CreateContactFaceNavigationFragment"),
    }

    override val di by closestDI()

    /**
     * The factory runs lazily on first access. A missing contact id fails the !!, and a missing
     * source fails the cast.
     */
    private val viewModel: CreateContactFaceNavigationViewModel by viewModels {
        CreateContactFaceNavigationViewModel.Factory(
            di = di,
            contactId = requireArguments().getString(ARGUMENT_CONTACT_ID)!!,
            source = requireArguments().getSerializable(ARGUMENT_SOURCE) as MiraCameraOpenedFrom
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_navigation_create_contact_face,
            container,
            false
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Events are handled through viewLifecycleOwner, so handling is tied to the current view
        // rather than to the fragment instance.
        viewModel.eventsFlow
            .collectWhenResumed(viewLifecycleOwner) { event ->
                when (event) {
                    is CreateContactFaceNavigationViewModel.Event.Dismiss -> dismiss()
                    is CreateContactFaceNavigationViewModel.Event.TakePhoto -> takePhoto(event.source)
                }
            }
    }

    override fun childFragmentContainerId() = R.id.fragment_navigation_create_contact_face_container

    private fun dismiss() {
        parentFragmentManager.popBackStack()
    }

    private fun takePhoto(
        source: MiraCameraOpenedFrom
    ) {
        // The result bundle carries only the camera source, under the
        // GenerateFacesResultKey.Source key.
        setFragmentResult(
            CreateContactFaceNavigationFragment.RequestKey.GenerateFace.value,
            bundleOf(
                GenerateFacesResultKey.Source.value to source
            )
        )
    }

    fun setGeneratedFaces(
        face: Face,
        isFriendmoji: Boolean
    ) {
        viewModel.onFacesGenerated(face, isFriendmoji)
    }

    @Deprecated("Deprecated by Android")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Activity results are passed unchanged to the parent fragment. When there is no parent
        // they are dropped.
        parentFragment?.onActivityResult(requestCode, resultCode, data)
    }

}
