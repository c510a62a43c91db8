/*
 * Hosts the nested navigation graph for creating a sticker pack and turns events from four view
 * models into navigation steps, a snackbar, or results sent to the parent fragment. The layout is
 * inflated first, then onViewCreated resolves the NavController from the nested host view and
 * starts collectors that react only while the view is resumed. Results go upward through
 * parentFragment.onActivityResult with parentRequestCode and one of the companion codes, so the
 * parent decides what dismissal or face picking means.
 */
package com.velralia.feature.stickerpacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.google.android.material.snackbar.Snackbar
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.feature.emojisgrid.SelectedEmojisViewModel
import com.velralia.mira.Mira
import com.velralia.mira.MiraFacepickerSource
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class CreateStickerPackNavHostFragment : MirrorFragment(), DIAware {
    companion object {
        fun newInstance() = CreateStickerPackNavHostFragment()

        /**
         * Sent as the result code to the parent: 1 for NavigateBack, 2 for ShowFacePickerDialog.
         */
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_FACEPICKER = 2
    }

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    override val di: DI by closestDI()

    private val mira: Mira by instance()

    /**
     * These three view models are scoped to this fragment and built through DIViewModelFactory
     * with this fragment's DI.
     */
    private val viewModel: CreateStickerPackNavHostViewModel by viewModels{ DIViewModelFactory(di) }

    private val viewModelSelectedStickers: SelectedEmojisViewModel by viewModels { DIViewModelFactory(di) }

    private val viewModelCreateStickerPack: CreateStickerPackViewModel by viewModels { DIViewModelFactory(di) }

    private val navigationFragment: Fragment by lazy{
        // The !! throws if the child fragment manager holds no fragment with this id, so first
        // access must come after the layout is inflated.
        childFragmentManager.findFragmentById(R.id.fragmentNavHostCreateStickerPack)!!
    }

    // Scoped to the nested navigation host so its child screens share this view model
    private val viewModelStickerSearchNavigation : CreateStickerpackStickerSearchViewModel by lazy{
        ViewModelProvider(navigationFragment, DIViewModelFactory(di))
            .get(CreateStickerpackStickerSearchViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nav_host_create_sticker_pack, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup navigation

        val navHostView = view.findViewById<View>(R.id.fragmentNavHostCreateStickerPack)!!
        // This works only because the nav host fragment is attached to this view by the time
        // onViewCreated runs.
        navController = navHostView.findNavController()

        // A false emission is ignored, so the snackbar appears only when the selection goes over
        // its limit.
        viewModelSelectedStickers.selectionOverflowFlow.collectWhenResumed(viewLifecycleOwner) { isOverflow ->
            if(isOverflow) {
                Snackbar.make(
                    navHostView,
                    getString(R.string.selection_max_emojis),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }

        viewModelStickerSearchNavigation.eventsFlow.collectWhenResumed(viewLifecycleOwner){ event -> when(event){
            is CreateStickerpackStickerSearchViewModel.Event.CancelSearch -> {
                // Pops one destination; if nothing can be popped, popBackStack returns false and
                // the screen stays.
                navController.popBackStack()
            }
        }}

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            // This fragment is passed to the collector so it can act on it.
            viewModel.eventsFlow.collect(navHostEventCollector(this@CreateStickerPackNavHostFragment))
        }

        viewModelCreateStickerPack.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event -> when(event){
            is CreateStickerPackViewModel.NavigateBack -> {
                // If there is no parent fragment, the safe call drops the result and nothing is
                // dismissed.
                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
            }
            is CreateStickerPackViewModel.EditStickerPackName -> {
                navController.navigate(R.id.action_selectStickerPackStickersNavHostFragment_to_stickerPackNameEditorFragment)
            }
            is CreateStickerPackViewModel.ShowFacePickerDialog -> {
                // The tap is logged before control passes to the parent.
                mira.logEventMainScreenFacePickerTapped(MiraFacepickerSource.CREATE_STICKERPACK)
                parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_FACEPICKER, null)
            }
        }}
    }
}
