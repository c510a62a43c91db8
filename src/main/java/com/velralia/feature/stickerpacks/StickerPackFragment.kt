/*
 * Shows one sticker pack, chosen by exactly one of three arguments, and wires the screen's views
 * to StickerPackViewModel. The view model's flows fill the name, the stickers, the face and the
 * export buttons. Its events open the pack menu as a child dialog, or become result codes passed
 * straight to the parent fragment's onActivityResult with parentRequestCode. Export events go
 * through collectExportEvents, and results from WhatsApp and the menu come back through this
 * fragment's onActivityResult to the view model.
 */
package com.velralia.feature.stickerpacks

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.velralia.app.widgets.FaceView
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.feature.stickerpacks.databinding.FragmentStickerPackBinding
import com.velralia.mira.MiraStickerSource
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

/**
 * A sticker pack's screen: its name, its stickers, the export buttons and the pack menu. What the
 * parent has to do (go back, open the face picker or the constructor, share a sticker, show the
 * paywall) goes to it as a result code through onActivityResult.
 */
class StickerPackFragment : MirrorFragment(), DIAware {

    /**
     * Resolved from the closest DI container. The view-model factory below reads it.
     */
    override val di: DI by closestDI()

    /**
     * Scoped to the fragment, so the view model outlives view recreation, and the load call below
     * runs again for each new view.
     */
    private val viewModel: StickerPackViewModel by viewModels { DIViewModelFactory(di) }

    private lateinit var viewBinding: FragmentStickerPackBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the root itself.
        viewBinding = FragmentStickerPackBinding.inflate(inflater, container, false)
        // Set before the root is returned, so the layout's binding expressions can read the view
        // model.
        viewBinding.viewModel = viewModel
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the fragment was created without arguments, that is, not
        // through one of the factories below.
        val arguments = requireArguments()
        // Each factory sets exactly one of the three arguments.
        when {
            // If none of the keys is present, no load call is made.
            arguments.containsKey(ARGUMENT_STICKER_PACK_LOCAL_ID) ->
                viewModel.loadStickerPackLocal(arguments.getLong(ARGUMENT_STICKER_PACK_LOCAL_ID))
            // The !! relies on the factory having stored a non-null string under this key.
            arguments.containsKey(ARGUMENT_STICKER_PACK_SUGGESTION) ->
                viewModel.loadStickerPackSuggestion(arguments.getString(ARGUMENT_STICKER_PACK_SUGGESTION)!!)
            arguments.containsKey(ARGUMENT_STICKER_PACK_EXTERNAL_ID) ->
                viewModel.loadStickerPackExternal(arguments.getString(ARGUMENT_STICKER_PACK_EXTERNAL_ID)!!)
        }

        viewBinding.stickerPackToolbar.apply {
            setNavigationIcon(R.drawable.ic_back)
            // Back pops nothing itself. The parent decides what RESULT_CODE_DISMISS does.
            setNavigationOnClickListener { returnResultToParent(RESULT_CODE_DISMISS) }
        }
        viewBinding.buttonStickerPackMenu.setOnClickListener { viewModel.onShowStickerPackMenuClicked() }
        viewBinding.shareStickerPack.setOnClickListener { viewModel.shareStickerPack() }
        // Only a tap on the face reaches the parent. The edit-icon callback does nothing here.
        viewBinding.faceView.listener = object : FaceView.Listener {
            override fun onFaceClicked() {
                returnResultToParent(RESULT_CODE_FACEPICKER)
            }

            override fun onEditIconClicked() {
            }
        }
        // The edit button on the export-buttons view opens the same pack menu as the menu button.
        viewBinding.buttonExportStickerPackToWhatsApp.listener = object : StickerpackExportButtonsView.Listener {
            override fun onEditClicked() {
                viewModel.onShowStickerPackMenuClicked()
            }

            override fun onTelegramExportClicked() {
                viewModel.exportStickerPackToTelegram()
            }

            override fun onWhatsappExportClicked() {
                viewModel.exportStickerPackToWhatsApp()
            }
        }
        // Passes all four click details on. A resulting ShareSticker event carries the section,
        // position and sticker back, and they are handled below.
        viewBinding.emojisView.setListenerOnStickerClick { section, positionInSection, positionOnScreen, sticker ->
            viewModel.onStickerClicked(section, positionInSection, positionOnScreen, sticker)
        }

        // Collected against viewLifecycleOwner, so collection ends with the view and starts again
        // for a new one.
        viewModel.stickerPackNameStateFlow.collectWhenResumed(viewLifecycleOwner) {
            viewBinding.textViewStickerPackName.text = it
        }
        viewModel.stickersStateFlow.collectWhenResumed(viewLifecycleOwner) {
            viewBinding.emojisView.setStickersAll(it)
        }
        viewModel.faceMyselfFlow.collectWhenResumed(viewLifecycleOwner) {
            viewBinding.faceView.setFace(it)
        }
        // A null state leaves the buttons as they are.
        viewModel.exportStickerPackButtonsStateFlow.collectWhenResumed(viewLifecycleOwner) { state ->
            state?.let { viewBinding.buttonExportStickerPackToWhatsApp.setExportButtonsVisibility(it) }
        }
        // Each kind of pack gets its own menu factory. The suggestion menu is titled with the name
        // text currently on screen. ShareSticker goes to the parent as Intent extras under fixed
        // key strings, which the parent must read with the same strings. The pack name is read
        // from the name state at that moment, and the share source is always WhatsApp.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is StickerPackViewModel.Event.ShowLocalStickerPackMenu ->
                    showMenu(StickerPackMenuDialogFragment.newInstance(event.stickerpack))
                is StickerPackViewModel.Event.ShowSuggestionStickerPackMenu ->
                    showMenu(
                        StickerPackMenuDialogFragment.newInstance(
                            event.stickerpack.suggestion,
                            viewBinding.textViewStickerPackName.text.toString()
                        )
                    )
                is StickerPackViewModel.Event.ShowExternalStickerPackMenu ->
                    showMenu(StickerPackMenuDialogFragment.newInstance(event.stickerpack))
                is StickerPackViewModel.Event.ShareSticker -> returnResultToParent(
                    RESULT_CODE_SHARE_STICKER,
                    Intent()
                        .putExtra("com.velralia.core.StickerShareArguments.STICKER", event.data.sticker)
                        .putExtra("com.velralia.core.StickerShareArguments.SECTION", event.data.section)
                        .putExtra("com.velralia.core.StickerShareArguments.POSITION_IN_SECTION", event.data.positionInSection)
                        .putExtra("com.velralia.core.StickerShareArguments.STICKER_PACK_NAME", viewModel.stickerPackNameStateFlow.value)
                        .putExtra("com.velralia.core.StickerShareArguments.SHARE_SOURCE", MiraStickerSource.WHATSAPP)
                )
                is StickerPackViewModel.Event.Dismiss -> returnResultToParent(RESULT_CODE_DISMISS)
                is StickerPackViewModel.Event.EditStickerPack -> returnResultToParent(RESULT_CODE_EDIT)
            }
        }
        // The paywall is left to the parent, so the export paywall event becomes
        // RESULT_CODE_MONETIZATION.
        collectExportEvents(viewModel) { returnResultToParent(RESULT_CODE_MONETIZATION) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when the user comes back from WhatsApp.
        viewModel.onResume()
    }

    /**
     * The pack menu (a child of this fragment) and WhatsApp both answer here.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The view model acts only on a cancelled result with its WhatsApp request code. Every
        // other result passes through it unchanged.
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    private fun showMenu(fragment: StickerPackMenuDialogFragment) {
        // The fixed tag names the dialog in the child fragment manager.
        fragment.show(childFragmentManager, StickerPackMenuDialogFragment.TAG)
    }

    private fun returnResultToParent(resultCode: Int, data: Intent? = null) {
        // Calls the parent's onActivityResult directly instead of through the framework. With no
        // parent fragment the result is dropped.
        parentFragment?.onActivityResult(parentRequestCode, resultCode, data)
    }

    companion object {
        private const val ARGUMENT_STICKER_PACK_LOCAL_ID = "sticker_pack_local_id"
        private const val ARGUMENT_STICKER_PACK_SUGGESTION = "sticker_pack_suggestion"
        private const val ARGUMENT_STICKER_PACK_EXTERNAL_ID = "sticker_pack_external_id"

        /**
         * The parent reads these codes, so all five must stay distinct. StickerPacksFragment
         * reuses 2 and 5 with its own meanings.
         */
        const val RESULT_CODE_DISMISS = 1
        const val RESULT_CODE_FACEPICKER = 2
        const val RESULT_CODE_EDIT = 3
        const val RESULT_CODE_SHARE_STICKER = 4
        const val RESULT_CODE_MONETIZATION = 5

        /**
         * Each factory stores exactly one key, and onViewCreated checks the keys in the order
         * local, suggestion, external.
         */
        fun newInstanceForLocalStickerPack(stickerPackLocalId: Long) = StickerPackFragment().apply {
            arguments = Bundle().apply { putLong(ARGUMENT_STICKER_PACK_LOCAL_ID, stickerPackLocalId) }
        }

        fun newInstanceForSuggestionStickerPack(stickerPackSuggestion: String) = StickerPackFragment().apply {
            arguments = Bundle().apply { putString(ARGUMENT_STICKER_PACK_SUGGESTION, stickerPackSuggestion) }
        }

        fun newInstanceForExternalStickerPack(stickerPackId: String) = StickerPackFragment().apply {
            arguments = Bundle().apply { putString(ARGUMENT_STICKER_PACK_EXTERNAL_ID, stickerPackId) }
        }
    }
}
