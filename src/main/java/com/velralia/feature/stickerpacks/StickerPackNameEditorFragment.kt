/*
 * Holds an editable copy of the pack name. The field is filled from the view model each time the
 * view is created, and nothing reaches the view model until save. The back arrow pops without
 * saving, so unsaved edits are dropped.
 */
package com.velralia.feature.stickerpacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.feature.stickerpacks.databinding.FragmentStickerPackNameEditorBinding
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

/**
 * Edits the name of the pack being made and goes back to the sticker selection on save.
 */
class StickerPackNameEditorFragment : MirrorFragment(), DIAware {

    override val di: DI by closestDI()

    /**
     * Its stickerPackName reads straight from the shared constructor, so the field starts with
     * whatever name the constructor holds.
     */
    private val viewModel: StickerPackNameEditorViewModel by viewModels { DIViewModelFactory(di) }

    private lateinit var viewBinding: FragmentStickerPackNameEditorBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentStickerPackNameEditorBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.editTextStickerPackName.setText(viewModel.stickerPackName)

        viewBinding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_back)
            // Leaves without calling saveStickerPackName, so the typed text is discarded.
            setNavigationOnClickListener { findNavController().popBackStack() }
        }

        viewBinding.imageClearStickerPackName.setOnClickListener {
            // Clears only the field. The stored name changes only on save.
            viewBinding.editTextStickerPackName.text = null
        }

        viewBinding.imageButtonSaveStickerPackName.setOnClickListener {
            // An empty name keeps the editor open.
            try {
                // Passes the Editable itself, and the constructor decides what counts as blank.
                viewModel.saveStickerPackName(viewBinding.editTextStickerPackName.text)
            } catch (expected: StickerPackConstructor.StickerPackNameIsNullOrBlank) {
                return@setOnClickListener
            }
            // Reached only when the save did not throw.
            findNavController().popBackStack()
        }
    }
}
