/*
 * Shows the user's faces in a bottom-sheet carousel where the centered face is the active one,
 * with buttons to add, delete, share, edit and restyle faces. Taps and scroll changes go to
 * FacePickerViewModel, and the view model's flows drive the screen. Its faces state flow calls
 * setFaces, a progress flow toggles the spinner, and an event flow triggers adding, the
 * constructor, indicator redraws, position updates and dismissal. Adding and editing are passed to
 * the parent fragment through onActivityResult with the companion's result codes. Whenever the
 * dialog is dismissed, the view model's selectFace is called.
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
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velralia.app.feature.settings.ChangeFaceStyleDialogFragment
import com.velralia.app.widgets.CirclePagerIndicatorView
import com.velralia.core.ProfileStorage
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Face
import com.velralia.core.data.mira
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorBottomSheetDialogFragment
import com.velralia.feature.facepicker.FacePickerViewModel.Event
import com.velralia.mira.Mira
import com.velralia.mira.MiraDestination
import com.velralia.mira.MiraFaceSharedSource
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class FacePickerDialogV2Fragment : MirrorBottomSheetDialogFragment(), DIAware {
    override val di by closestDI()

    private val viewModel: FacePickerViewModel by viewModels { DIViewModelFactory(di) }
    private val mira: Mira by instance()
    private val profileStorage: ProfileStorage by instance()

    private lateinit var viewCirclePagerIndicatorView: CirclePagerIndicatorView
    private lateinit var buttonDeleteFace: View

    private lateinit var recyclerViewFaces: DiscreteScrollView
    private lateinit var facesAdapter: FacePickerV2RecyclerViewAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_facepicker_v2, container, false)
    }

    /**
     * Once the dialog is shown, the sheet opens fully expanded. Because skipCollapsed and
     * isHideable are both set, dragging it down hides it instead of stopping at a collapsed peek
     * height. If the Material bottom-sheet container is not found, the default behavior stays.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                behavior.isHideable = true
            }
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCirclePagerIndicatorView = view.findViewById(R.id.facesIndicator)

        view.findViewById<View>(R.id.addFace).setOnClickListener {
            viewModel.addFace()
        }

        buttonDeleteFace = view.findViewById<ImageView>(R.id.deleteFace)
        buttonDeleteFace.setOnClickListener {
            viewModel.deleteFace()
        }

        view.findViewById<View>(R.id.buttonShareFace).setOnClickListener {
            profileStorage.hasShareFaceTapped = true
            // Sharing needs an active face. With none, only the tapped flag (set just above) is
            // recorded, and nothing is logged or shared.
            viewModel.activeFace?.let { face ->
                mira.logEventShareFaceButtonTapped(
                    face.id,
                    profileStorage.faceStyle.mira,
                    MiraFaceSharedSource.FACEPICKER
                )
                viewModel.shareFace(
                    face,
                    viewModel.activeFaceIndex,
                    MiraFaceSharedSource.FACEPICKER
                )
            }
        }

        view.findViewById<View>(R.id.buttonEditFace).setOnClickListener {
            viewModel.showConstructor()
        }

        view.findViewById<View>(R.id.buttonChangeStyle)
            .setOnClickListener {
                showChangeStyleDialog()
            }

        // Change animations are turned off so that rebinding an item, such as when the current
        // position is updated, redraws it in place instead of cross-fading.
        recyclerViewFaces = view.findViewById(R.id.faces)
        (recyclerViewFaces.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // Side items shrink down to the small item size relative to the centered one
        val minScale = resources.getDimensionPixelSize(R.dimen.view_face_picker_item_size_small).toFloat() / resources.getDimensionPixelSize(R.dimen.view_face_picker_item_size_v2).toFloat()
        // If the small item size were 60px and the v2 size 120px, minScale would be 0.5. Faces
        // beside the center would then draw at half size, scaled around their own middle, growing
        // to full size as they reach the center.
        recyclerViewFaces.setItemTransformer(
            ScaleTransformer.Builder()
                .setMaxScale(1.0f)
                .setMinScale(minScale)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER).build()
        )
        facesAdapter = FacePickerV2RecyclerViewAdapter()
        recyclerViewFaces.setAdapter(facesAdapter)
        // Tapping a face counts as choosing it. The tap is logged and the view model is asked to
        // dismiss, and the resulting dismissal runs onDismiss, which selects the face.
        facesAdapter.listener = object : FacePickerV2RecyclerViewAdapter.Listener {
            override fun onFaceClicked() {
                mira.logEventFacePickerFaceTapped(MiraDestination.APP)
                viewModel.dismiss()
            }

            override fun onEditIconClicked() {
                viewModel.showConstructor()
            }
        }

        // The listener reports the newly centered adapter position. It is posted so that the view
        // model hears about it after the current scroll callback returns, not during it.
        recyclerViewFaces.addOnItemChangedListener { _: RecyclerView.ViewHolder?, adapterPosition: Int ->
            recyclerViewFaces.post { viewModel.onActiveFaceChanged(adapterPosition) }
        }

        // Collection runs only while the view is resumed and restarts on each resume, so the
        // latest faces state is re-applied when returning to the screen.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.facesStateStateFlow.collect { facesState ->
                setFaces(facesState.faces, facesState.activeFaceIndex)
            }
        }

        val progressBar = view.findViewById<View>(R.id.progressBar)
        viewModel.isProgressBarVisibleStateFlow.collectWhenResumed(viewLifecycleOwner) { isVisible ->
            progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        // Events are handled only while the view lifecycle is resumed.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is Event.AddFace -> {
                    addFace()
                }
                is Event.DrawCircleIndicator -> {
                    drawCircleIndicator(event.facesCount, event.activeFaceIndex)
                }
                is Event.ShowConstructor -> {
                    showConstructor()
                }
                is Event.Dismiss -> {
                    dismiss()
                }
                is Event.UpdateCurrentPosition -> {
                    updateCurrentPosition(event.newIndex)
                }
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialogTheme
    }

    /**
     * This runs on every dismissal path, including a face tap, a swipe down, adding a face and
     * opening the constructor, so selectFace always follows closing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.selectFace()
    }

    private fun setDeleteButtonVisibility(isVisibility: Boolean) {
        buttonDeleteFace.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    /**
     * The delete button shows only when there are more than FACE_MIN_COUNT faces: one face hides
     * it, two show it. The indicator is redrawn at once. Scrolling and marking the current item
     * are posted so they run after the adapter has taken the new list. A negative index such as -1
     * skips scrolling but is still passed to the adapter as the current position.
     */
    fun setFaces(faces: List<Face>, activeFaceIndex: Int) {
        setDeleteButtonVisibility(faces.size > FACE_MIN_COUNT)
        drawCircleIndicator(faces.size, activeFaceIndex)
        facesAdapter.setFaces(faces)
        recyclerViewFaces.post {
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

    /**
     * Adding is handed to the parent fragment as a result. With no parent, nothing is delivered,
     * but the dialog is still dismissed through the view model.
     */
    private fun addFace() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_ADD_FACE, null)
        viewModel.dismiss()
    }

    /**
     * Editing is passed to the parent in the same way as adding, using RESULT_CODE_CONSTRUCTOR so
     * that the parent can tell the two apart.
     */
    private fun showConstructor() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CONSTRUCTOR, null)
        viewModel.dismiss()
    }

    private fun updateCurrentPosition(newIndex: Int) {
        facesAdapter.setCurrentItemPosition(newIndex)
    }

    private fun showChangeStyleDialog() {
        ChangeFaceStyleDialogFragment.newInstance()
            .show(parentFragmentManager, ChangeFaceStyleDialogFragment.TAG)
    }

    /**
     * The two result codes are what the parent receives in onActivityResult. FACE_MIN_COUNT is the
     * face count at or below which deleting is hidden, so the last face cannot be removed from
     * this screen.
     */
    companion object {
        const val RESULT_CODE_CONSTRUCTOR = 1
        const val RESULT_CODE_ADD_FACE = 2
        private const val FACE_MIN_COUNT = 1

        fun newInstance(): FacePickerDialogV2Fragment {
            return FacePickerDialogV2Fragment()
        }
    }
}
