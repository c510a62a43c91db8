/*
 * Shows the character room screen and wires its controls. The edit and background buttons report
 * requests to the parent through fragment results, and the share button hands a snapshot of the
 * room to CharacterRoomViewModel. Two view-model flows drive the room view, both collected through
 * collectLatestWhenResumed with viewLifecycleOwner. Background values are routed to file or asset
 * loading, and sticker values are loaded into a bitmap through Glide. The fragment keeps no state
 * of its own beyond the view model.
 */
package com.velralia.app.feature.characterconstructor.presentation.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.domain.BackgroundImage
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterRoomViewModel
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterRoomView
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.glide.await
import kotlinx.coroutines.flow.filterNotNull
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class CharacterRoomFragment : MirrorFragment(), DIAware {

    override val di by closestDI()

    /**
     * Built by DIViewModelFactory with the container from closestDI, so the first access in
     * onViewCreated depends on that container resolving.
     */
    private val viewModel by viewModels<CharacterRoomViewModel> {
        DIViewModelFactory(di)
    }

    companion object {

        /**
         * A parent listening for these keys must use the same strings. The edit request carries a
         * CharacterSection under ARGUMENT_EDIT_CHARACTER_SECTION, while REQUEST_EDIT_BACKGROUND is
         * sent with an empty bundle.
         */
        const val REQUEST_EDIT_CHARACTER =
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterRoomFragment.EDIT_CHARACTER"
        const val ARGUMENT_EDIT_CHARACTER_SECTION =
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterRoomFragment.EDIT_CHARACTER_SECTION"

        const val REQUEST_EDIT_BACKGROUND =
            "com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterRoomFragment.EDIT_BACKGROUND"

        fun newInstance(): CharacterRoomFragment = CharacterRoomFragment()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_character_room, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.apply {
            findViewById<View>(R.id.buttonEditFace).apply {
                // Both edit buttons start unselected each time the view is created.
                isSelected = false
                setOnClickListener {
                    setFragmentResult(
                        REQUEST_EDIT_CHARACTER,
                        bundleOf(ARGUMENT_EDIT_CHARACTER_SECTION to CharacterSection.Face)
                    )
                }
            }

            findViewById<View>(R.id.buttonEditClothes).apply {
                isSelected = false
                setOnClickListener {
                    setFragmentResult(
                        REQUEST_EDIT_CHARACTER,
                        bundleOf(ARGUMENT_EDIT_CHARACTER_SECTION to CharacterSection.Clothes)
                    )
                }

                // Visibility is read once when the view is created, so a later change in the view
                // model does not reach this button.
                visibility = viewModel.buttonEditClothesVisibility
            }

            findViewById<View>(R.id.changeCharacterRoomBackground).setOnClickListener {
                setFragmentResult(
                    REQUEST_EDIT_BACKGROUND,
                    bundleOf()
                )
            }

            val characterRoomView = findViewById<CharacterRoomView>(R.id.characterRoom)

            findViewById<View>(R.id.shareCharacterRoomImage)
                .setOnClickListener {
                    // The bitmap is taken at click time, so it reflects whatever background and
                    // character image the room view holds at that moment.
                    viewModel.onShareCharacterRoomImageClick(characterRoomView.createBitmap())
                }
        }

        val characterRoomView = view.findViewById<CharacterRoomView>(R.id.characterRoom)

        // filterNotNull drops null values, so the room keeps its previous background until a real
        // one arrives. A null sticker, by contrast, clears the character image.
        viewModel.backgroundImageFileStateFlow
            .filterNotNull()
            .collectLatestWhenResumed(viewLifecycleOwner) { backgroundImage ->
                when (backgroundImage) {
                    is BackgroundImage.FromFile -> {
                        characterRoomView.setBackgroundImageFile(backgroundImage.file)
                    }

                    is BackgroundImage.FromAsset -> {
                        characterRoomView.setBackgroundImageAsset(backgroundImage.fileName)
                    }
                }
            }

        viewModel.stickerStateFlow.collectLatestWhenResumed(viewLifecycleOwner) { sticker ->
            // Any loading failure leaves the character image cleared
            val bitmap = if (sticker != null) {
                // override(1280) asks Glide for a bitmap sized to a 1280 by 1280 target.
                // runCatching turns any exception from the load or await into null through
                // getOrNull.
                runCatching {
                    Glide.with(requireContext())
                        .asBitmap()
                        .override(1280)
                        .load(sticker)
                        .submit()
                        .await()
                }.getOrNull()
            } else {
                null
            }

            // A null sticker and a failed load both arrive here as null.
            characterRoomView.setCharacterImageBitmap(bitmap)
        }
    }

}
