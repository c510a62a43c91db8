/*
 * Builds the packs tab from two LiveData values, the packs with their stickers and the
 * export-buttons state, and redraws the whole list whenever either one changes. Each row's
 * listener calls the view model with that row's pack, so exports go through the overloads
 * StickerPacksViewModel inherits. Requests to show details leave as fragment results, one key per
 * kind of pack. Creating, editing and the paywall go to the parent as result codes through its
 * onActivityResult. Menus open as child dialogs.
 */
package com.velralia.feature.stickerpacks

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.velralia.app.fragments.main.stickerpacks.StickerPacksViewModel
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.StickerPackExportButtonsState
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerPacksWithStickers
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.stickerpacks.StickerPackExportTarget
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

/**
 * The sticker-packs tab: the user's packs, the imported ones and the suggested ones, each as a
 * StickerPackView. A tap on a pack asks the parent, through a fragment result, to show its details.
 */
class StickerPacksFragment : MirrorFragment(), DIAware {

    override val di: DI by closestDI()

    private val viewModel: StickerPacksViewModel by viewModels { DIViewModelFactory(di) }

    private lateinit var containerStickerPacks: LinearLayout

    /**
     * Keeps the latest value of each LiveData, so either observer can redraw with the other's most
     * recent value.
     */
    private var stickerPacksWithStickers: StickerPacksWithStickers? = null
    /**
     * Null until the first state arrives. Rows built before then keep the view's default button
     * visibility.
     */
    private var exportButtonsState: StickerPackExportButtonsState? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_sticker_packs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        containerStickerPacks = view.findViewById(R.id.stickerPacksContainer)
        view.findViewById<View>(R.id.buttonCreateStickerPack).setOnClickListener {
            returnResultToParent(RESULT_CODE_CREATE_STICKER_PACK)
        }

        // Each emission redraws the whole list.
        viewModel.stickerPacksWithStickersLive.observe(viewLifecycleOwner) {
            stickerPacksWithStickers = it
            showStickerPacks()
        }
        // A change of button state also rebuilds every row, because a row reads the state only
        // when it is created.
        viewModel.stickerPackExportButtonsStateLive.observe(viewLifecycleOwner) {
            exportButtonsState = it
            showStickerPacks()
        }

        // Detail events become fragment results under one key per kind of pack, carrying "id" or
        // "suggestion", and the parent's listener must use the same keys. The suggestion menu's
        // title is taken from the names list at the suggestion's index: a match at index 2 gives
        // names[2]. If the packs are not loaded, or no pack matches (indexOfFirst gives -1 and
        // getOrNull gives null), the raw suggestion string is used. EditStickerPack reuses the
        // create result code.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is StickerPacksViewModel.ShowStickerPackLocalDetails -> setFragmentResult(
                    REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_LOCAL, bundleOf("id" to event.stickerPack.id)
                )
                is StickerPacksViewModel.ShowStickerPackSuggestionDetails -> setFragmentResult(
                    REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_SUGGESTION, bundleOf("suggestion" to event.stickerPack.suggestion)
                )
                is StickerPacksViewModel.ShowStickerPackExternalDetails -> setFragmentResult(
                    REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_EXTERNAL, bundleOf("id" to event.stickerPack.id)
                )
                is StickerPacksViewModel.ShowStickerPackLocalMenu ->
                    showMenu(StickerPackMenuDialogFragment.newInstance(event.stickerPack))
                is StickerPacksViewModel.ShowStickerPackSuggestionMenu -> showMenu(
                    StickerPackMenuDialogFragment.newInstance(
                        event.stickerPack.suggestion,
                        stickerPacksWithStickers?.let { packs ->
                            packs.suggestionStickerPacksNames.getOrNull(
                                packs.suggestionStickerPacks.indexOfFirst { it.suggestion == event.stickerPack.suggestion }
                            )
                        } ?: event.stickerPack.suggestion
                    )
                )
                is StickerPacksViewModel.ShowStickerPackExternalMenu ->
                    showMenu(StickerPackMenuDialogFragment.newInstance(event.stickerPack))
                is StickerPacksViewModel.EditStickerPack -> returnResultToParent(RESULT_CODE_CREATE_STICKER_PACK)
            }
        }
        // Paywall requests from the export events go to the parent as RESULT_CODE_MONETIZATION.
        collectExportEvents(viewModel) { returnResultToParent(RESULT_CODE_MONETIZATION) }
    }

    override fun onResume() {
        super.onResume()
        // Forwarded on every resume.
        viewModel.onResume()
    }

    /**
     * The pack menu (a child of this fragment) and WhatsApp both answer here.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The view model acts only on WhatsApp's cancel that carries a validation error.
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The user's packs come first, then the imported ones, then the suggested ones.
     */
    private fun showStickerPacks() {
        // Nothing is drawn until packs arrive, even if the button state came first.
        val stickerPacks = stickerPacksWithStickers ?: return
        // Every row is rebuilt from scratch, so each listener closes over the current pack
        // objects.
        containerStickerPacks.removeAllViews()

        // Each list is paired by index with its stickers list, and for suggestions also with its
        // names list. Sizes must match, or the indexing throws.
        stickerPacks.localStickerPacks.forEachIndexed { index, stickerPack ->
            addStickerPackView(stickerPack.name, true, stickerPacks.localStickerPacksStickers[index], object : StickerPackView.Listener {
                override fun onShowStickerPackDetailsClicked() = viewModel.showStickerPackDetails(stickerPack)
                override fun onShowStickerPackMenuClicked() = viewModel.onShowStickerPackMenuClicked(stickerPack)
                override fun onExportStickerPackClicked(target: StickerPackExportTarget) = viewModel.exportStickerPack(stickerPack, target)
            })
        }
        stickerPacks.externalStickerPacks.forEachIndexed { index, stickerPack ->
            addStickerPackView(stickerPack.name, !stickerPack.isPremium, stickerPacks.externalStickerPacksStickers[index], object : StickerPackView.Listener {
                override fun onShowStickerPackDetailsClicked() = viewModel.showStickerPackDetails(stickerPack)
                override fun onShowStickerPackMenuClicked() = viewModel.onShowStickerPackMenuClicked(stickerPack)
                override fun onExportStickerPackClicked(target: StickerPackExportTarget) = viewModel.exportStickerPack(stickerPack, target)
            })
        }
        stickerPacks.suggestionStickerPacks.forEachIndexed { index, stickerPack ->
            addStickerPackView(stickerPacks.suggestionStickerPacksNames[index], stickerPack.isFree, stickerPacks.suggestionStickerPacksStickers[index], object : StickerPackView.Listener {
                override fun onShowStickerPackDetailsClicked() = viewModel.showStickerPackDetails(stickerPack)
                override fun onShowStickerPackMenuClicked() = viewModel.onShowStickerPackMenuClicked(stickerPack)
                override fun onExportStickerPackClicked(target: StickerPackExportTarget) = viewModel.exportStickerPack(stickerPack, target)
            })
        }
    }

    private fun addStickerPackView(name: String, isFree: Boolean, stickers: List<Sticker>, listener: StickerPackView.Listener) {
        val view = StickerPackView(requireContext())
        view.listener = listener
        view.setStickerPackData(name, isFree, stickers)
        // Applied after the data. With a null state the row keeps its own default.
        exportButtonsState?.let { view.setExportButtonsVisibility(it) }
        containerStickerPacks.addView(view)
    }

    private fun showMenu(fragment: StickerPackMenuDialogFragment) {
        // A child dialog, so its results return to this fragment.
        fragment.show(childFragmentManager, StickerPackMenuDialogFragment.TAG)
    }

    private fun returnResultToParent(resultCode: Int) {
        // A direct call on the parent with no data. Nothing happens when there is no parent
        // fragment.
        parentFragment?.onActivityResult(parentRequestCode, resultCode, null)
    }

    companion object {
        const val REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_LOCAL =
            "com.velralia.feature.stickerpacks.StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_LOCAL"
        const val REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_SUGGESTION =
            "com.velralia.feature.stickerpacks.StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_SUGGESTION"
        const val REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_EXTERNAL =
            "com.velralia.feature.stickerpacks.StickerPacksFragment.REQUEST_KEY_SHOW_STICKER_PACK_DETAILS_EXTERNAL"

        /**
         * Also sent for EditStickerPack, so the parent treats editing and creating alike.
         */
        const val RESULT_CODE_CREATE_STICKER_PACK = 2
        /**
         * Same value as StickerPackFragment's monetization code.
         */
        const val RESULT_CODE_MONETIZATION = 5

        fun newInstance() = StickerPacksFragment()
    }
}
