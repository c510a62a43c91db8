/*
 * Shows one face's stickers in a four-column grid so the user can pick stickers for a pack with a
 * friend. The Face must arrive in the fragment arguments under ARGUMENT_FACE. When the view is
 * created, an EmojisGridFragment is put into the layout's grid container. The back button defers
 * to a navigation view model that is shared with the parent fragment.
 */
package com.velralia.app.stickerpacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.velralia.app.R
import com.velralia.app.fragments.main.EmojisGridFragment
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Face
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class SelectStickerPackStickersWithFriendFragment : MirrorFragment(), DIAware {
    override val di: DI by closestDI()

    /**
     * The provider is keyed on the parent fragment, so this fragment gets the same view model
     * instance the parent created. Because it is lazy, requireParentFragment runs only on the
     * first back press, after the fragment is attached.
     */
    private val viewModelNavigation by lazy<SelectStickerPackStickersWithFriendNavigationViewModel> {
        DIViewModelFactory(di).let { factory ->
            ViewModelProvider(requireParentFragment(), factory).get(
                SelectStickerPackStickersWithFriendNavigationViewModel::class.java
            )
        }
    }

    private val face by lazy<Face> {
        // The `!!` throws on first access if the caller did not put a Parcelable Face under
        // ARGUMENT_FACE.
        requireArguments().getParcelable(ARGUMENT_FACE)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_sticker_pack_stickers_with_friend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clicks in the grid run in SELECT mode for this face. Toasts and long-click selection are
        // turned off.
        val childFragment = EmojisGridFragment.newInstance(
            columnsCount = 4,
            emojis = null,
            showToasts = false,
            selectOnLongClick = false,
            face = face,
            operationMode = StickerClickOperationMode.SELECT
        )

        // replace is used instead of add, so whenever onViewCreated runs again, any grid already
        // in the container is swapped out rather than stacked on top.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentEmojisGrid, childFragment)
            .commit()

        view.findViewById<View>(R.id.backButtonContainer).setOnClickListener {
            viewModelNavigation.popBackStack()
        }
    }

    companion object {
        const val ARGUMENT_FACE = "face"
    }
}
