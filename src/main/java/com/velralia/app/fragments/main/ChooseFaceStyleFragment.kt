/*
 * Shows three face-style options from the view model and highlights the one matching its selected
 * face. Clicks go to the view model. When the view model emits a submit event, the chosen face and
 * sex go back to the caller as a fragment result. newInstance packs the faces and sex into the
 * arguments that the view model factory receives.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.velralia.app.databinding.FragmentChooseFaceStyleBinding
import com.velralia.core.Sex
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class ChooseFaceStyleFragment : MirrorFragment(), DIAware {

    companion object {
        const val REQUEST_KEY_FACE_WITH_STYLE = "bdcbcb2e-bab4-4a2b-82a2-28bed3e791b6"
        const val EXTRA_FACE = "face"
        const val EXTRA_SEX = "sex"

        const val ARGUMENT_FACES = "faces"
        const val ARGUMENT_SEX = "sex"

        /**
         * The sex may be null and is stored with putSerializable. The bundle later reaches the
         * view model factory through requireArguments().
         */
        fun newInstance(faces: GeneratedFaces, sex: Sex?): ChooseFaceStyleFragment {
            val fragment = ChooseFaceStyleFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(ARGUMENT_FACES, faces)
                putSerializable(ARGUMENT_SEX, sex)
            }
            return fragment
        }
    }

    override val di by closestDI()

    /**
     * Built on first access in onViewCreated. requireArguments() throws if the fragment was
     * created without arguments, as newInstance sets them.
     */
    private val viewModel by viewModels<ChooseFaceStyleViewModel> {
        ChooseFaceStyleViewModel.Factory(di, requireArguments())
    }

    /**
     * Assigned in onCreateView, so it is only safe to read from onViewCreated onward.
     */
    private lateinit var viewBinding: FragmentChooseFaceStyleBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentChooseFaceStyleBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.viewFaceMau.run {
            setFaceImage(viewModel.faceMau.iconUrl)
            setOnClickListener { viewModel.onFaceMauClicked() }
        }

        viewBinding.viewFaceAnime.run {
            setFaceImage(viewModel.faceAnime.iconUrl)
            setOnClickListener { viewModel.onFaceAnimeClicked() }
        }

        viewBinding.viewFaceKenga.run {
            setFaceImage(viewModel.faceKenga.iconUrl)
            setOnClickListener { viewModel.onFaceKengaClicked() }
        }

        viewBinding.continueButton.setOnClickListener {
            viewModel.submitFace()
        }

        // Read once here and not updated later.
        viewBinding.mauGroup.visibility = viewModel.mauVisibility

        val styleToViewMap = mapOf(
            FaceStyle.ANIME to viewBinding.viewFaceAnime,
            FaceStyle.KENGA to viewBinding.viewFaceKenga,
            FaceStyle.MAU to viewBinding.viewFaceMau
        )

        // Each emitted face selects only the view whose style equals face.style. An ANIME face
        // selects viewFaceAnime and clears the other two views.
        viewModel.selectedFaceStateFlow.collectWhenResumed(viewLifecycleOwner) { face ->
            styleToViewMap.forEach { (style, view) ->
                view.isSelected = style == face.style
            }
        }

        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is ChooseFaceStyleViewModel.Event.SubmitFace -> {
                    // A listener must register under REQUEST_KEY_FACE_WITH_STYLE and read
                    // EXTRA_FACE and EXTRA_SEX.
                    setFragmentResult(
                        REQUEST_KEY_FACE_WITH_STYLE,
                        bundleOf(EXTRA_FACE to event.face, EXTRA_SEX to event.sex)
                    )
                }
            }
        }
    }
}
