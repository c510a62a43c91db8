/*
 * Shows a sticker grid for the `Face` passed in the arguments and lets the user pick stickers from
 * it. The grid is a child `EmojisGridFragment` opened in `StickerClickOperationMode.SELECT`. The
 * back button asks a navigation view model shared with the parent fragment to pop the back stack.
 * The fragment must be hosted inside a parent fragment and must be given `ARGUMENT_FACE`.
 */
package com.velralia.feature.stickerpacks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Face
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.feature.emojisgrid.EmojisGridFragment
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class SelectStickerPackStickersWithFriendFragment: MirrorFragment(),
    DIAware {

    override val di: DI by closestDI()

    /**
     * Scoped to the parent fragment's store, so the parent and this screen share one navigation
     * instance; `requireParentFragment()` throws if the fragment is not nested. Because it is
     * lazy, it is first touched on a back click.
     */
    private val viewModelNavigation by lazy {
        ViewModelProvider(requireParentFragment(), DIViewModelFactory(di))
            .get(SelectStickerPackStickersWithFriendNavigationViewModel::class.java)
    }

    private val face by lazy {
        // A missing or null `ARGUMENT_FACE` makes `!!` throw on first access, and that first
        // access happens in `onViewCreated`.
        requireArguments().getParcelable<Face>(ARGUMENT_FACE)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_select_sticker_pack_stickers_with_friend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragment = EmojisGridFragment.newInstance(
            4,
            null,
            false,
            false,
            face,
            StickerClickOperationMode.SELECT
        )

        // `replace` swaps out any grid already in the container, such as one the child manager
        // restored after recreation, so only one grid is shown.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentEmojisGrid, fragment)
            .commit()

        view.findViewById<View>(R.id.backButtonContainer).setOnClickListener {
            viewModelNavigation.popBackStack()
        }
    }

    companion object {
        const val ARGUMENT_FACE = "face"
    }
}
