/*
 * Shows a grid of stickers for a hashtag or a face, with a face header, an optional toolbar, a
 * horizontal hashtag strip and a "no results" view shown when the grid is empty. The companion
 * factories build the arguments bundle, and that bundle decides the operation mode, toolbar and
 * suggestions; the view model is built from the same bundle. onViewCreated wires the view
 * listeners first and then collects view-model flows, pushing stickers, hashtags, premium state,
 * the own face and the selection into the views. Sticker clicks in SHARE mode go out as a fragment
 * result, while face, back and suggestion navigation go to the parent fragment through
 * onActivityResult, using the result codes and extras in the companion.
 */
package com.velralia.feature.emojisgrid

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velralia.app.widgets.EmojisView
import com.velralia.app.widgets.FaceView
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.coroutines.collectLatestWhenResumed
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerGridClickData
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import kotlinx.coroutines.flow.filterNotNull
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class EmojisGridFragment : MirrorFragment(), DIAware {

    override val di by closestDI()

    private lateinit var imageViewNoResults: ImageView
    private lateinit var noResultsView: LinearLayout
    /**
     * Every factory below writes ARGUMENT_OPERATION_MODE. A fragment created without it fails this
     * cast the first time the mode is read, which happens no later than building the view model.
     */
    private val operationMode by lazy {
        requireArguments().getSerializable(
            ARGUMENT_OPERATION_MODE
        ) as StickerClickOperationMode
    }

    private var shouldDisplayToolbar: Boolean = false
    private var shouldDisplaySectionHeaders: Boolean = false

    /**
     * Fragment-result key under which sticker clicks are published. A listener must register with
     * this exact string to receive them.
     */
    enum class RequestKey(val value: String) {
        StickerClick("com.velralia.feature.emojisgrid.EmojisGridFragment.RequestKey.StickerClick"),
    }

    /**
     * Key inside the result bundle that holds the StickerGridClickData.
     */
    enum class RequestKeyStickerClickArguments(val value: String) {
        ClickData("clickData")
    }

    /**
     * Scoped to this fragment. The params wrap the raw arguments together with the
     * already-resolved operationMode, so creating the view model forces the operationMode lazy
     * first.
     */
    private val viewModel: EmojisGridViewModel by viewModels {
        EmojisGridViewModel.Factory(di, EmojisGridViewModelParams(requireArguments(), operationMode))
    }

    /**
     * Selected emojis view model is available when [operationMode] is [StickerClickOperationMode.SELECT]
     */
    private val viewModelSelectedEmojis: SelectedEmojisViewModel? by lazy {
        // Only SELECT mode gets a SelectedEmojisViewModel, created through DIViewModelFactory and
        // scoped to this fragment. In any other mode this is null, so the selection collector in
        // onViewCreated never starts.
        if (operationMode == StickerClickOperationMode.SELECT) {
            ViewModelProvider(
                this,
                DIViewModelFactory(di)
            ).get(SelectedEmojisViewModel::class.java)
        } else {
            null
        }
    }

    private lateinit var viewEmojis: EmojisView
    private val recyclerViewAdapterTags = HashtagsRecyclerViewAdapter()
    private lateinit var recyclerViewTags: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key reads as false. The first newInstance never writes this key, so fragments
        // built that way always hide the toolbar.
        shouldDisplayToolbar = arguments?.getBoolean(ARGUMENT_SHOULD_DISPLAY_TOOLBAR) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_emojis_grid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping the face reports RESULT_CODE_FACEPICKER with no data to the parent fragment,
        // using parentRequestCode. The edit icon does nothing here, and with no parent fragment
        // the tap is dropped.
        val faceView: FaceView = view.findViewById<FaceView>(R.id.faceView).apply {
            listener = object : FaceView.Listener {
                override fun onFaceClicked() {
                    val fragment = this@EmojisGridFragment
                    fragment.parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_FACEPICKER, null)
                }

                override fun onEditIconClicked() {}
            }
        }

        val toolbar = view.findViewById<Toolbar>(R.id.fragment_emojis_grid_toolbar).apply {
            setNavigationIcon(R.drawable.ic_back)
            // Visibility is fixed once from the argument and is not updated afterwards.
            visibility = if (shouldDisplayToolbar) View.VISIBLE else View.GONE
            setNavigationOnClickListener {
                val fragment = this@EmojisGridFragment
                // Back navigation is not handled here; it is reported to the parent as
                // RESULT_CODE_DISMISS.
                fragment.parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
            }
        }

        recyclerViewTags = view.findViewById<RecyclerView>(R.id.fragment_emojis_grid_tags_view).apply {
            layoutManager = LinearLayoutManager(this@EmojisGridFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = recyclerViewAdapterTags
            addItemDecoration(HashtagsRecyclerViewAdapter.HashtagItemDecoration(requireContext()))
            // This only sets the starting visibility. setHashtags later also hides the strip when
            // the list is empty.
            visibility = if (viewModel.shouldDisplaySuggestions) View.VISIBLE else View.GONE

            recyclerViewAdapterTags.setListener(object : HashtagsRecyclerViewAdapter.Listener {
                override fun onHashtagClick(hashtag: Hashtag) {
                    // A hashtag tap does not navigate by itself. The view model decides the target
                    // and emits one of the Event types handled at the end of onViewCreated.
                    viewModel.navigateToHashtag(hashtag)
                }
            })
        }

        viewEmojis = view.findViewById<EmojisView>(R.id.fragment_emojis_grid_emojis_view).apply {
            setShouldDisplaySectionHeaders(shouldDisplaySectionHeaders)
            // In SHARE mode the click is reported to the view model and also published to the
            // fragment-result listener under RequestKey.StickerClick. In SELECT mode nothing is
            // published; the sticker only goes to selectSticker.
            setListenerOnStickerClick { section, positionInSection, touchPosition, sticker ->
                when (operationMode) {
                    StickerClickOperationMode.SHARE -> {
                        viewModel.onStickerClick(sticker, positionInSection)
                        val data = StickerGridClickData(sticker, section, positionInSection, touchPosition)
                        setFragmentResult(RequestKey.StickerClick.value, bundleOf(RequestKeyStickerClickArguments.ClickData.value to data))
                    }
                    StickerClickOperationMode.SELECT -> {
                        viewModel.selectSticker(sticker)
                    }
                }
            }
            // Mirrors the click handler, except that SHARE calls onStickerLongClick with the
            // section. It publishes under the same StickerClick key, so the bundle does not tell a
            // listener whether the press was short or long.
            setListenerOnStickerLongClick { section, positionInSection, touchPosition, sticker ->
                when (operationMode) {
                    StickerClickOperationMode.SHARE -> {
                        viewModel.onStickerLongClick(sticker, section, positionInSection)
                        val data = StickerGridClickData(sticker, section, positionInSection, touchPosition)
                        setFragmentResult(
                            RequestKey.StickerClick.value,
                            bundleOf(RequestKeyStickerClickArguments.ClickData.value to data)
                        )
                    }
                    StickerClickOperationMode.SELECT -> {
                        viewModel.selectSticker(sticker)
                    }
                }
            }
        }

        noResultsView = view.findViewById<LinearLayout>(R.id.fragment_emojis_grid_results_no_found)
        imageViewNoResults = view.findViewById<ImageView>(R.id.fragment_emojis_grid_no_results_emoji)

        // Pushes the selected sticker ids into the grid so it can mark the selected stickers;
        // collectLatest drops a pending update when a newer id set arrives.
        viewModelSelectedEmojis?.let { viewModel ->
            viewModel.selectedEmojiIdsLive.collectLatestWhenResumed(viewLifecycleOwner) { selectedStickerIds ->
                viewEmojis.setSelectedStickerIds(selectedStickerIds)
            }
        }

        // Restarted each time the view lifecycle reaches RESUMED and cancelled when it drops
        // below, so the header always shows the latest own face.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.faceMyselfFlow.collect { face ->
                faceView.setFace(face)
            }
        }

        viewModel.hasPremiumFlow.collectWhenResumed(viewLifecycleOwner) { hasPremium ->
            viewEmojis.setHasPremium(hasPremium)
        }

        // Each view-model state flow feeds exactly one setter below, so a UI change for a given
        // list belongs in that setter, not here.
        viewModel.stickersRecentStateFlow.collectLatestWhenResumed(viewLifecycleOwner, ::setStickersRecent)
        viewModel.stickersAllStateFlow.collectLatestWhenResumed(viewLifecycleOwner, ::setStickersAll)
        // Null values are skipped, so the no-results image stays empty until the view model
        // supplies a sticker for it.
        viewModel.stickerNoResultStateFlow.filterNotNull().collectLatestWhenResumed(viewLifecycleOwner, ::setStickerForNoResultView)
        viewModel.hashtagsStateFlow.collectLatestWhenResumed(viewLifecycleOwner, ::setHashtags)
        // Each event maps to one navigate function. The three differ only in the result code and
        // the extras they put in the Intent.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) { event ->
            when (event) {
                is EmojisGridViewModel.Event.NavigateToSuggestionWithFace -> {
                    navigateToSuggestionWithFace(event.hashtag, event.face)
                }
                is EmojisGridViewModel.Event.NavigateToSuggestionWithFaceMyself -> {
                    navigateToSuggestionWithFaceMyself(event.hashtag)
                }
                is EmojisGridViewModel.Event.NavigateToSuggestionWithFriendFace -> {
                    navigateToSuggestionWithFriendFace(event.hashtag, event.face)
                }
            }
        }
    }

    private fun setStickersRecent(stickers: List<Sticker>) {
        viewEmojis.setStickersRecent(stickers)
    }

    private fun setStickersAll(stickers: List<Sticker>) {
        // For an empty list the grid is GONE and the no-results view is VISIBLE; for 12 stickers
        // it is the reverse. The grid receives the list in both cases.
        viewEmojis.visibility = if (stickers.size > 0) View.VISIBLE else View.GONE
        noResultsView.visibility = if (stickers.size > 0) View.GONE else View.VISIBLE
        viewEmojis.setStickersAll(stickers)
    }

    private fun setStickerForNoResultView(sticker: Sticker) {
        // Glide.with(this) ties the request to this fragment's lifecycle. dontAnimate makes the
        // image appear without a transition.
        Glide.with(this)
            .load(sticker)
            .dontAnimate()
            .into(imageViewNoResults)
    }

    private fun setHashtags(hashtags: List<Hashtag>) {
        // Both conditions must hold. For example, 3 hashtags with suggestions turned off still
        // give GONE, and an empty list hides the strip even when suggestions are on.
        recyclerViewTags.visibility = if (hashtags.size > 0 && viewModel.shouldDisplaySuggestions) View.VISIBLE else View.GONE
        recyclerViewAdapterTags.setHashtags(hashtags)
    }

    /**
     * Result code 5, carrying the hashtag and the view model's own shouldDisplayMemoji flag, with
     * no face extra.
     */
    private fun navigateToSuggestionWithFaceMyself(hashtag: Hashtag) {
        val intent = Intent()
        intent.putExtra(EXTRA_HASHTAG, hashtag)
        intent.putExtra(EXTRA_SHOULD_DISPLAY_MEMOJI, viewModel.shouldDisplayMemoji)
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISPLAY_SUGGESTION, intent)
    }

    /**
     * The only path that uses code 6. It carries the friend face and no memoji flag.
     */
    private fun navigateToSuggestionWithFriendFace(hashtag: Hashtag, face: Face) {
        val intent = Intent()
        intent.putExtra(EXTRA_HASHTAG, hashtag)
        intent.putExtra(EXTRA_FACE_FRIEND, face)
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISPLAY_SUGGESTION_PAIRED_STICKERS, intent)
    }

    /**
     * Same code 5 as the own-face path, but it adds the face and always sets the memoji flag to
     * true.
     */
    private fun navigateToSuggestionWithFace(hashtag: Hashtag, face: Face) {
        val intent = Intent()
        intent.putExtra(EXTRA_FACE, face)
        intent.putExtra(EXTRA_HASHTAG, hashtag)
        intent.putExtra(EXTRA_SHOULD_DISPLAY_MEMOJI, true)
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISPLAY_SUGGESTION, intent)
    }

    companion object {
        private const val ARGUMENT_EMOJIS_IN_ROW = "emojis_in_row"
        const val ARGUMENT_HASHTAG = "hashtag"
        const val ARGUMENT_SHOULD_DISPLAY_MEMOJI = "should_display_memoji"
        const val ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI = "should_display_friend_moji"
        const val ARGUMENT_FACE = "face"
        const val ARGUMENT_FRIEND_FACE = "friend_face"
        const val ARGUMENT_POSITION_IN_VIEW_PAGER = "position_in_view_pager"
        const val ARGUMENT_SHOULD_DISPLAY_TOOLBAR = "should_display_toolbar"
        const val ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS = "should_display_suggestions"
        const val ARGUMENT_OPERATION_MODE = "operation_mode"

        // Result
        const val RESULT_CODE_FACEPICKER = 3
        /**
         * These are passed as resultCode to the parent's onActivityResult, with parentRequestCode
         * as the request code, and the parent tells the actions apart by them: 3 face tap, 4 back,
         * 5 suggestion, 6 paired suggestion with a friend face.
         */
        const val RESULT_CODE_DISMISS = 4
        const val RESULT_CODE_DISPLAY_SUGGESTION = 5
        const val RESULT_CODE_DISPLAY_SUGGESTION_PAIRED_STICKERS = 6

        /**
         * Extra keys for the Intent sent with codes 5 and 6. They share strings with some
         * ARGUMENT_ keys but go into a different bundle.
         */
        const val EXTRA_HASHTAG = "hashtag"
        const val EXTRA_EMOJI_PACK_NAME = "emoji_pack_name"
        const val EXTRA_FACE = "face"
        const val EXTRA_FACE_FRIEND = "face_friend"
        const val EXTRA_SHOULD_DISPLAY_MEMOJI = "should_display_memoji"

        /**
         * SHARE mode with a required hashtag and no face. It writes no toolbar key, so the toolbar
         * is hidden.
         */
        fun newInstance(
            emojisInRow: Int,
            hashtag: Hashtag,
            shouldDisplayMemoji: Boolean,
            shouldDisplayFriendmoji: Boolean,
            shouldDisplaySuggestions: Boolean,
            positionInViewPager: Int = 0
        ): EmojisGridFragment {
            val fragment = EmojisGridFragment()
            val bundle = Bundle()
            bundle.putInt(ARGUMENT_EMOJIS_IN_ROW, emojisInRow)
            bundle.putParcelable(ARGUMENT_HASHTAG, hashtag)
            bundle.putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, shouldDisplayMemoji)
            bundle.putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, shouldDisplayFriendmoji)
            bundle.putInt(ARGUMENT_POSITION_IN_VIEW_PAGER, positionInViewPager)
            bundle.putBoolean(ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS, shouldDisplaySuggestions)
            bundle.putSerializable(ARGUMENT_OPERATION_MODE, StickerClickOperationMode.SHARE)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Friend-face variant: friendmoji on and memoji off, a required friend face, an optional
         * hashtag, and a caller-chosen mode. This is the only factory that can produce SELECT.
         */
        fun newInstance(
            emojisInRow: Int,
            hashtag: Hashtag?,
            shouldDisplayToolbar: Boolean,
            shouldDisplaySuggestions: Boolean,
            friendFace: Face,
            operationMode: StickerClickOperationMode = StickerClickOperationMode.SHARE,
        ): EmojisGridFragment {
            val fragment = EmojisGridFragment()
            val bundle = Bundle()
            bundle.putInt(ARGUMENT_EMOJIS_IN_ROW, emojisInRow)
            bundle.putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, false)
            bundle.putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, true)
            bundle.putBoolean(ARGUMENT_SHOULD_DISPLAY_TOOLBAR, shouldDisplayToolbar)
            bundle.putBoolean(ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS, shouldDisplaySuggestions)
            // A null hashtag leaves the key absent rather than storing null.
            if (hashtag != null) {
                bundle.putParcelable(ARGUMENT_HASHTAG, hashtag)
            }
            bundle.putParcelable(ARGUMENT_FRIEND_FACE, friendFace)
            bundle.putSerializable(ARGUMENT_OPERATION_MODE, operationMode)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Face variant with 3 stickers per row, suggestions off, memoji on, friendmoji off, always
         * SHARE.
         */
        fun newInstanceWithFaceAndHashtag(face: Face, hashtag: Hashtag? = null): EmojisGridFragment {
            val fragment = EmojisGridFragment()
            val bundle = Bundle()

            bundle.putInt(ARGUMENT_EMOJIS_IN_ROW, 3)

            // The toolbar is shown only when no hashtag is given. With face alone it is shown;
            // with face and a hashtag it is hidden.
            bundle.putBoolean(ARGUMENT_SHOULD_DISPLAY_TOOLBAR, hashtag == null)
            bundle.putBoolean(ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS, false)

            bundle.putBoolean(ARGUMENT_SHOULD_DISPLAY_MEMOJI, true)
            bundle.putBoolean(ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI, false)

            bundle.putParcelable(ARGUMENT_FACE, face)

            if (hashtag != null) {
                bundle.putParcelable(ARGUMENT_HASHTAG, hashtag)
            }

            bundle.putSerializable(ARGUMENT_OPERATION_MODE, StickerClickOperationMode.SHARE)

            fragment.arguments = bundle

            return fragment
        }
    }
}
