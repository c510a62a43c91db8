/*
 * Shows a bottom-sheet carousel of faces in which the user scrolls to choose the active face, adds
 * or deletes faces, shares the active face or sets it as a WhatsApp profile icon. Button taps go
 * to FacePickerViewModel, and the fragment draws what the view model emits. The faces state flow
 * rebuilds the adapter, the pager indicator and the delete button. The event flow drives
 * scrolling, indicator redraws, dismissal and results sent to the parent fragment. Carousel
 * position changes return to the view model through onActiveFaceChanged, and every dismissal ends
 * with selectFace.
 */
package com.velralia.feature.facepicker

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velralia.app.widgets.CirclePagerIndicatorView
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Face
import com.velralia.core.data.mira
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorBottomSheetDialogFragment
import com.velralia.core.utils.PackageUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraDestination
import com.velralia.mira.MiraFaceSharedSource
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class FacePickerDialogFragment : MirrorBottomSheetDialogFragment(), DIAware {

    companion object {
        /**
         * Result codes passed to the parent fragment's onActivityResult together with
         * parentRequestCode and null data; 1 asks it to open the constructor and 2 asks it to add
         * a face.
         */
        const val RESULT_CODE_CONSTRUCTOR = 1
        const val RESULT_CODE_ADD_FACE = 2

        /**
         * The delete button is shown only when the face count is above this value, so a single
         * remaining face cannot be deleted.
         */
        private const val FACE_MIN_COUNT = 1
        val TAG: String = FacePickerDialogFragment::class.java.simpleName

        fun newInstance(): FacePickerDialogFragment {
            return FacePickerDialogFragment()
        }
    }

    override val di by closestDI()

    private val mira by instance<Mira>()
    private val profileStorage by instance<ProfileStorage>()

    /**
     * The view model is scoped to this fragment and built by a factory that resolves its
     * dependencies from the same DI container as the fields above.
     */
    private val viewModel: FacePickerViewModel by viewModels {
        DIViewModelFactory(di)
    }

    private lateinit var recyclerViewFaces: DiscreteScrollView
    private lateinit var viewCirclePagerIndicatorView: CirclePagerIndicatorView
    private lateinit var facesAdapter: FacePickerRecyclerViewAdapter
    private lateinit var viewDeleteFaceImage: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dialog_facepicker, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =  super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The behavior is set in the show listener because the sheet container is looked up on the
        // dialog only once it is shown. If no container is found, the default behavior stays.
        // Skipping the collapsed state makes a downward drag from expanded go straight to hidden.
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            val container: FrameLayout? = bottomSheetDialog.findViewById(R.id.design_bottom_sheet)
            if (container != null) {
                val behavior = BottomSheetBehavior.from(container)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                behavior.isHideable = true
            }
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCirclePagerIndicatorView = view.findViewById(R.id.view_facepicker_circle_pager_indicator)

        view.findViewById<ImageView>(R.id.view_facepicker_add_face).setOnClickListener {
            viewModel.addFace()
        }
        viewDeleteFaceImage = view.findViewById<ImageView>(R.id.view_facepicker_delete_face).apply {
            setOnClickListener {
                viewModel.deleteFace()
            }
        }

        view.findViewById<LinearLayout>(R.id.view_facepicker_share_btn).setOnClickListener {
            // The flag is set on every tap, even when there is no active face to share.
            profileStorage.hasShareFaceTapped = true
            // With no active face, nothing is logged or shared.
            viewModel.activeFace?.let { activeFace ->
                mira.logEventShareFaceButtonTapped(
                    activeFace.id,
                    profileStorage.faceStyle.mira,
                    MiraFaceSharedSource.FACEPICKER
                )
                viewModel.shareFace(activeFace, viewModel.activeFaceIndex, MiraFaceSharedSource.FACEPICKER)
            }
        }

        with(view.findViewById<LinearLayout>(R.id.buttonSetWhatsAppProfileIcon)) {
            // Visibility is decided once, when the view is created, so it does not change while
            // the sheet stays open.
            visibility = if (PackageUtils.isWhatsAppInstalled(requireContext())) View.VISIBLE else View.GONE
            setOnClickListener {
                viewModel.activeFace?.let { activeFace ->
                    viewModel.setWhatsAppProfileIcon(activeFace)
                }
            }
        }

        recyclerViewFaces = view.findViewById(R.id.view_facepicker_recycler_view_faces)
        val itemAnimator = recyclerViewFaces.itemAnimator
        // Change animations are turned off so that change notifications from the adapter update
        // items in place without a cross-fade.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        // The centred face is drawn at full size and its neighbours shrink towards 60%, each one
        // scaled about its own centre.
        recyclerViewFaces.itemTransformer = ScaleTransformer.Builder()
            .setMaxScale(1.0f)
            .setMinScale(0.6f)
            .setPivotX(Pivot.X.CENTER)
            .setPivotY(Pivot.Y.CENTER)
            .build()

        facesAdapter = FacePickerRecyclerViewAdapter()
        recyclerViewFaces.adapter = facesAdapter
        facesAdapter.apply {
            listener = object : FacePickerRecyclerViewAdapter.Listener {
                override fun onEditIconClicked() {
                    viewModel.showConstructor()
                }

                override fun onFaceClicked() {
                    mira.logEventFacePickerFaceTapped(MiraDestination.APP)
                    viewModel.dismiss()
                }
            }
        }
        recyclerViewFaces.addOnItemChangedListener { _, position ->
            recyclerViewFaces.post {
                viewModel.onActiveFaceChanged(position)
            }
        }

        // Collection restarts each time the view resumes, and the state flow hands over its
        // current value again, so the carousel is redrawn after every resume.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.facesStateStateFlow.collect { facesState ->
                setFaces(facesState.faces, facesState.activeFaceIndex)
            }
        }
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) {
            // Event types not listed here are ignored.
            when (it) {
                is FacePickerViewModel.Event.AddFace -> addFace()
                is FacePickerViewModel.Event.ShowConstructor -> showConstructor()
                is FacePickerViewModel.Event.Dismiss -> dismiss()
                is FacePickerViewModel.Event.UpdateCurrentPosition -> updateCurrentPosition(it.newIndex)
                is FacePickerViewModel.Event.DrawCircleIndicator -> drawCircleIndicator(it.facesCount, it.activeFaceIndex)
                else -> Unit
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether from a swipe, a face tap, or the add-face and
        // constructor paths.
        viewModel.selectFace()
    }

    private fun setDeleteButtonVisibility(isVisibility: Boolean) {
        viewDeleteFaceImage.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    /**
     * For example, with 3 faces and activeFaceIndex 1, the delete button is shown, the indicator
     * draws 3 dots with the second one active, and after the post the carousel scrolls to item 1
     * and the adapter marks it as current.
     */
    fun setFaces(faces: List<Face>, activeFaceIndex: Int) {
        setDeleteButtonVisibility(faces.size > FACE_MIN_COUNT)
        drawCircleIndicator(faces.size, activeFaceIndex)
        facesAdapter.setFaces(faces = faces)
        recyclerViewFaces.post { // let's update the current position strictly after adapter update position
            // A value of -1 means no face is active. In that case no scroll happens, but -1 is
            // still passed on to the adapter.
            if (activeFaceIndex > -1) {
                scrollToFaceWithIndex(activeFaceIndex)
            }
            updateCurrentPosition(activeFaceIndex)
        }
    }

    private fun scrollToFaceWithIndex(activeFaceIndex: Int) {
        recyclerViewFaces.scrollToPosition(activeFaceIndex)
    }

    private fun drawCircleIndicator(facesCount: Int, activeFaceIndex: Int) {
        viewCirclePagerIndicatorView.drawCircleIndicator(facesCount, activeFaceIndex)
    }

    private fun addFace() {
        // If there is no parent fragment, no result is delivered, yet the sheet is still dismissed
        // through the view model.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_ADD_FACE, null)
        viewModel.dismiss()
    }

    private fun showConstructor() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CONSTRUCTOR, null)
        viewModel.dismiss()
    }

    private fun updateCurrentPosition(newIndex: Int) {
        // The adapter records which item is current; this position comes either from setFaces or
        // from an UpdateCurrentPosition event.
        facesAdapter.setCurrentItemPosition(newIndex)
    }
}
