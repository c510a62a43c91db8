/*
 * Hosts a sticker search grid inside a container fragment, swapping in an EmojisGridFragment set
 * up according to navigation events from the view model. The companion factories put a hashtag,
 * plus an optional face, friend face and display flags, into the arguments bundle, which the view
 * model factory reads through requireArguments. Once the view exists, each collected event
 * replaces the child container's content with a newly built grid and registers a result listener
 * on it. Sticker clicks from that child are sent again under this fragment's own request key, so
 * the parent listens only to this fragment.
 */
package com.velralia.app.fragments.main.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.velralia.app.R
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.StickerGridClickData
import com.velralia.core.fragments.MirrorContainerFragment
import com.velralia.feature.emojisgrid.EmojisGridFragment
import org.kodein.di.android.x.closestDI

class StickerSearchEmojisGridNavigationFragment : MirrorContainerFragment() {

    /**
     * This is the key under which setupStickerClickListener publishes clicks to this fragment's
     * parent fragment manager.
     */
    enum class RequestKey(val value: String) {
        StickerClick("com.velralia.app.fragments.main.search.StickerSearchEmojisGridNavigationFragment.RequestKey.StickerClick")
    }

    /**
     * This names the single bundle entry that carries the StickerGridClickData sent with the
     * StickerClick key.
     */
    enum class RequestKeyStickerClickArguments(val value: String) {
        ClickData("clickData")
    }

    private val di by closestDI()

    /**
     * The view model is created lazily, and its factory calls requireArguments, so the fragment
     * must be built through one of the newInstance factories; with no arguments, requireArguments
     * throws IllegalStateException.
     */
    private val viewModel: StickerSearchEmojisGridNavigationViewModel by viewModels {
        StickerSearchEmojisGridNavigationViewModel.Factory(di, requireArguments())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_navigation_sticker_search_emojis_grid, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.fragment_navigation_sticker_search_emojis_grid_toolbar)

        // Closing is left to the view model, which decides what dismiss means.
        toolbar.setNavigationOnClickListener {
            viewModel.dismiss()
        }
        toolbar.title = viewModel.toolbarTitle

        // Collection is tied to viewLifecycleOwner rather than the fragment, so it ends when the
        // view is destroyed. Each of the three event types maps to exactly one navigation helper.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is StickerSearchEmojisGridNavigationViewModel.Event.NavigateToEmojisGridWithHashtag -> {
                    navigateToEmojisGrid(
                        hashtag = event.hashtag,
                        shouldDisplayMemoji = event.shouldDisplayMemoji,
                        shouldDisplayFriendmoji = event.shouldDisplayFriendmoji,
                    )
                }
                is StickerSearchEmojisGridNavigationViewModel.Event.NavigateToEmojisGridWithFaceAndHashtag -> {
                    navigateToEmojisGrid(
                        face = event.face,
                        hashtag = event.hashtag,
                    )
                }
                is StickerSearchEmojisGridNavigationViewModel.Event.NavigateToPairedStickers -> {
                    navigateToPairedStickers(
                        hashtag = event.hashtag,
                        friendFace = event.friendFace,
                    )
                }
            }
        }

    }

    /**
     * Legacy activity results are forwarded to the parent fragment; with no parent, the safe call
     * drops them.
     */
    @Suppress("DEPRECATION")
    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        parentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * All three navigation helpers replace into this container.
     */
    override fun childFragmentContainerId(): Int =
        R.id.fragment_navigation_sticker_search_emojis_grid_child_fragment_container

    /**
     * This builds a three-column grid with suggestions hidden and the two display flags passed
     * through. Because it uses replace instead of add, each event leaves a single grid child in
     * the container.
     */
    private fun navigateToEmojisGrid(hashtag: Hashtag,
                                     shouldDisplayMemoji: Boolean,
                                     shouldDisplayFriendmoji: Boolean) {
        val emojisGridFragment = EmojisGridFragment.newInstance(
            emojisInRow = 3,
            hashtag = hashtag,
            shouldDisplayMemoji = shouldDisplayMemoji,
            shouldDisplayFriendmoji = shouldDisplayFriendmoji,
            shouldDisplaySuggestions = false,
        ).apply {
            // Overriding parent's request code.
            parentRequestCode = this@StickerSearchEmojisGridNavigationFragment.parentRequestCode
        }

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), emojisGridFragment)
            .commit()

        // The listener is registered after replace() has placed the child in childFragmentManager,
        // where the child's results are delivered.
        setupStickerClickListener(emojisGridFragment)
    }

    /**
     * This variant hides the grid's own toolbar and passes the friend face. It does not set either
     * display flag, so the grid's defaults apply.
     */
    private fun navigateToPairedStickers(hashtag: Hashtag,
                                         friendFace: Face) {
        val emojisGridFragment = EmojisGridFragment.newInstance(
            emojisInRow = 3,
            hashtag = hashtag,
            shouldDisplayToolbar = false,
            shouldDisplaySuggestions = false,
            friendFace = friendFace,
        ).apply {
            // Overriding parent's request code.
            parentRequestCode = this@StickerSearchEmojisGridNavigationFragment.parentRequestCode
        }

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), emojisGridFragment)
            .commit()

        setupStickerClickListener(emojisGridFragment)
    }

    /**
     * This uses the dedicated face-and-hashtag factory, so the row count and display flags are
     * left to that factory.
     */
    private fun navigateToEmojisGrid(face: Face,
                                     hashtag: Hashtag) {
        val emojisGridFragment = EmojisGridFragment.newInstanceWithFaceAndHashtag(
            face = face,
            hashtag = hashtag,
        ).apply {
            // Overriding parent's request code.
            parentRequestCode = this@StickerSearchEmojisGridNavigationFragment.parentRequestCode
        }

        childFragmentManager.beginTransaction()
            .replace(childFragmentContainerId(), emojisGridFragment)
            .commit()

        setupStickerClickListener(emojisGridFragment)
    }

    /**
     * The click data is relayed under this fragment's own key, so the parent never depends on
     * EmojisGridFragment's key. The child must always include ClickData in its bundle, because the
     * !! throws a NullPointerException if it is missing.
     */
    private fun setupStickerClickListener(emojisGridFragment: EmojisGridFragment) {
        emojisGridFragment.setFragmentResultListener(EmojisGridFragment.RequestKey.StickerClick.value) { _, args ->
            val stickerGridData =
                args.getParcelable<StickerGridClickData>(EmojisGridFragment.RequestKeyStickerClickArguments.ClickData.value)!!

            setFragmentResult(
                RequestKey.StickerClick.value,
                bundleOf(
                    RequestKeyStickerClickArguments.ClickData.value to stickerGridData,
                )
            )
        }
    }

    companion object {
        /**
         * These are the keys of the arguments bundle written by the factories below.
         */
        const val ARGUMENT_HASHTAG = "hashtag"
        const val ARGUMENT_FACE = "face"
        const val ARGUMENT_SHOULD_DISPLAY_MEMOJI = "should_display_memoji"
        const val ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI = "should_display_friendmoji"
        const val ARGUMENT_FRIEND_FACE_ID = "friend_face_id"

        /**
         * This stores the hashtag and both display flags exactly as given.
         */
        fun newInstance(hashtag: Hashtag,
                        shouldDisplayMemoji: Boolean,
                        shouldDisplayFriendmoji: Boolean) = StickerSearchEmojisGridNavigationFragment().apply {
            arguments = bundleOf(
                ARGUMENT_HASHTAG to hashtag,
                ARGUMENT_SHOULD_DISPLAY_MEMOJI to shouldDisplayMemoji,
                ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI to shouldDisplayFriendmoji,
            )
        }

        /**
         * With the hashtag-only overload, both memoji and friendmoji are shown.
         */
        fun newInstance(hashtag: Hashtag) = newInstance(hashtag = hashtag,
                                                        shouldDisplayMemoji = true,
                                                        shouldDisplayFriendmoji = true)

        /**
         * With a face given, memoji is forced on and friendmoji off.
         */
        fun newInstance(face: Face,
                        hashtag: Hashtag) = StickerSearchEmojisGridNavigationFragment().apply {
            arguments = bundleOf(
                ARGUMENT_FACE to face,
                ARGUMENT_HASHTAG to hashtag,
                ARGUMENT_SHOULD_DISPLAY_MEMOJI to true,
                ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI to false,
            )
        }

        /**
         * Only the hashtag and friend face are stored, and no display flags are written.
         */
        fun newInstance(hashtag: Hashtag,
                        friendFace: Face,
        ) = StickerSearchEmojisGridNavigationFragment().apply {
            arguments = bundleOf(
                ARGUMENT_HASHTAG to hashtag,
                ARGUMENT_FRIEND_FACE_ID to friendFace,
            )
        }
    }

}
