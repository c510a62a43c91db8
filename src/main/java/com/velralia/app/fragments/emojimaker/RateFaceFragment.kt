/*
 * Collects a star rating and an optional message for a face, showing the face icon and, when the
 * view model provides one, a photo. Submit, skip and back taps all go to RateFaceViewModel, which
 * decides where to go next. It reports that choice through eventsFlow. The fragment turns each
 * NavigateNext or NavigateBack event into an onActivityResult call on its parent fragment, using
 * parentRequestCode and the matching result code. Create it only through newInstance, since face
 * is read from the arguments and the view model factory needs it.
 */
package com.velralia.app.fragments.emojimaker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.velralia.app.R
import com.velralia.app.widgets.FaceView
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class RateFaceFragment : MirrorFragment(), DIAware {

    companion object {
        /**
         * The parent fragment tells next from back by these codes in its onActivityResult.
         */
        const val RESULT_CODE_NEXT = 1
        const val RESULT_CODE_BACK = 2

        fun newInstance(face: Face, showAfterConstructor: Boolean) =
            RateFaceFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_FACE to face,
                    ARGUMENT_SHOW_AFTER_CONSTRUCTOR to showAfterConstructor
                )
            }

        private const val ARGUMENT_FACE = "face"
        private const val ARGUMENT_SHOW_AFTER_CONSTRUCTOR = "show_after_constructor"
    }

    override val di by closestDI()

    /**
     * Read lazily from the arguments; the non-null assertion throws if no face was stored, so
     * arguments built by newInstance are required.
     */
    private val face: Face by lazy { requireArguments().getParcelable(ARGUMENT_FACE)!! }
    private val showAfterConstructor: Boolean by lazy { requireArguments().getBoolean(ARGUMENT_SHOW_AFTER_CONSTRUCTOR) }

    /**
     * The factory gets the DI container and this face, so the view model is built for the face
     * passed in.
     */
    private val viewModel: RateFaceViewModel by viewModels { RateFaceViewModel.Factory(di, face) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_rate_face, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<FaceView>(R.id.avatarView)
            .setFaceIconUrl(viewModel.faceIconUrl)

        val photoView: ShapeableImageView = view.findViewById(R.id.photoView)
        // When photoFile is null the photo view keeps its layout visibility and no image is
        // loaded.
        viewModel.photoFile?.let { photoFile ->
            photoView.apply {
                isVisible = true

                Glide.with(photoView)
                    .load(photoFile)
                    .dontAnimate()
                    .centerCrop()
                    .into(photoView)
            }
        }

        val editTextMessage: EditText = view.findViewById(R.id.editTextMessage)
        val ratingBarFace: RatingBar = view.findViewById(R.id.ratingBarFace)

        view.findViewById<Button>(R.id.buttonSubmit)
            .setOnClickListener {
                // The rating is a float read from the bar when the button is tapped; the message
                // is null when the field's text is null.
                viewModel.submit(
                    rating = ratingBarFace.rating,
                    message = editTextMessage.text?.toString(),
                    showAfterConstructor = showAfterConstructor
                )
            }

        view.findViewById<TextView>(R.id.buttonSkip)
            .setOnClickListener {
                viewModel.skip()
            }

        view.findViewById<ImageButton>(R.id.buttonBack)
            .setOnClickListener {
                viewModel.back()
            }

        // Collection is bound to viewLifecycleOwner, so events are handled against the view's
        // lifecycle rather than the fragment's.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is RateFaceViewModel.Event.NavigateBack -> { navigateBack() }
                is RateFaceViewModel.Event.NavigateNext -> { navigateNext() }
            }
        }
    }

    private fun navigateNext() {
        // With no parent fragment the call is skipped and the result is dropped; no result data is
        // ever sent.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_NEXT, null)
    }

    private fun navigateBack() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_BACK, null)
    }

}
