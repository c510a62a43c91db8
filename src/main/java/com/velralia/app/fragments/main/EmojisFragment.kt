/*
 * Hosts a sticker grid view, feeds it data from two view models, and turns the grid's taps into
 * analytics events plus an action. The action depends on the operation mode stored in the
 * arguments: SHARE publishes a fragment result carrying the click data, and SELECT records the
 * sticker in a selected-emojis view model. Story and premium taps are passed up to the parent
 * fragment through onActivityResult, using result codes from the companion object. The tab view
 * model is scoped to the parent fragment, while the screen view model belongs to this fragment.
 * Every grid setter is driven by a flow that is collected on the view lifecycle at RESUMED.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.velralia.app.R
import com.velralia.app.stories.presentation.StickersTabViewModel
import com.velralia.app.widgets.StickersGridView
import com.velralia.app.widgets.data.StickersTabPagePopular
import com.velralia.app.widgets.data.StickersTabPageRecent
import com.velralia.app.widgets.data.StickersTabPageSearch
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.coroutines.launchRepeatOnLifecycle
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerCategoriesClickData
import com.velralia.core.data.repository.mira
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.feature.emojisgrid.SelectedEmojisViewModel
import com.velralia.mira.Mira
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraCategoryTabEvent
import com.velralia.mira.MiraStickerSource
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

/**
 * Implements DIAware so the `instance` delegate can resolve dependencies from `di`.
 */
class EmojisFragment : MirrorFragment(), DIAware {
    enum class RequestKey(val value: String) {
        /**
         * A listener for the sticker's fragment result must register under this exact key.
         */
        StickerClick("com.velralia.app.fragments.main.EmojisFragment.RequestKey.StickerClick"),
    }
    enum class RequestKeyStickerClickArguments(val value: String) {
        /**
         * Bundle key under which the StickerCategoriesClickData of a click is stored.
         */
        ClickData("clickData"),
    }

    /**
     * Arguments
     */
    enum class Argument(val value: String) {
        /**
         * Holds a serialized StickerClickOperationMode, which the lazy operationMode property
         * reads back.
         */
        OperationMode("operation_mode"),
        /**
         * Holds an optional string that onCreate passes on to the tab view model.
         */
        IgnoreSuggestion("ignore_suggestion"),
    }

    companion object {
        /**
         * Result codes
         */
        const val RESULT_CODE_SEARCH = 2
        /**
         * RESULT_CODE_STORIES is the request code for every call passed to the parent, and the
         * result code tells the calls apart: 4 opens stories, 6 carries a chosen background, and 7
         * asks for premium.
         */
        const val RESULT_CODE_STORIES = 4
        const val RESULT_CODE_STORY_ITEM = 6
        const val RESULT_CODE_GET_PREMIUM = 7
        /**
         * Extras
         */
        const val EXTRA_STORY =
            "com.velralia.app.fragments.main.EmojisFragment.STORY"

        /**
         * Factory method
         */
        fun newInstance(
            operationMode: StickerClickOperationMode = StickerClickOperationMode.SHARE,
            ignoreSuggestion: String? = null
        ): EmojisFragment {
            // Instances are meant to come from here, because operationMode calls requireArguments
            // and fails without these arguments.
            val fragment = EmojisFragment()

            // With the defaults, the bundle holds SHARE and a null suggestion string.
            fragment.arguments = Bundle().apply {
                putSerializable(Argument.OperationMode.value, operationMode)
                putString(Argument.IgnoreSuggestion.value, ignoreSuggestion)
            }

            return fragment
        }
    }

    /**
     * Resolves the DI container from the fragment's enclosing context.
     */
    override val di by closestDI()

    /**
     * Scoped to this fragment, so it is cleared when the fragment is destroyed.
     */
    private val viewModel by viewModels<EmojisViewModel> {
        DIViewModelFactory(di)
    }

    /**
     * Owned by the parent fragment, so this fragment must be nested, because requireParentFragment
     * throws otherwise.
     */
    private val viewModelStickersTab by viewModels<StickersTabViewModel>({ requireParentFragment() }) {
        DIViewModelFactory(di)
    }

    /**
     * The cast throws if the argument is missing, because a null cannot become the non-null mode
     * type.
     */
    private val operationMode by lazy {
        requireArguments().getSerializable(Argument.OperationMode.value) as StickerClickOperationMode
    }

    /**
     * Null in SHARE mode, and only the SELECT branch ever uses it.
     */
    private val viewModelSelectedStickers by lazy {
        if (operationMode == StickerClickOperationMode.SELECT) {
            ViewModelProvider(this, DIViewModelFactory(di)).get(SelectedEmojisViewModel::class.java)
        } else {
            null
        }
    }

    /**
     * Created during construction, but its callbacks run only once the view exists, when lazy and
     * delegated properties such as operationMode and mira can be read.
     */
    private val viewStickersGridListener = object : StickersGridView.Listener {
        override fun onPageSelected(pageId: String) {
            viewModel.sendAnalyticsEventMainScreenCategoryTabChanged(
                pageId = pageId,
                event = MiraCategoryTabEvent.TAP,
                operationMode = operationMode,
            )
        }

        override fun onStickerClicked(
            sticker: Sticker,
            pageId: String,
            pagePosition: Int,
            stickerPosition: Int
        ) {
            // The when covers both modes, so every click goes to exactly one handler.
            when (operationMode) {
                StickerClickOperationMode.SHARE -> onStickerShare(sticker, pageId, stickerPosition)
                StickerClickOperationMode.SELECT -> onStickerSelect(sticker, pageId, stickerPosition)
            }
        }

        private fun onStickerShare(
            sticker: Sticker,
            pageId: String,
            stickerPosition: Int,
        ) {
            // Only the popular, search and recent pages map to a category source. For example, the
            // recent page id gives RECENT, while any other page id gives null.
            val miraStickerSource = when (pageId) {
                StickersTabPagePopular.ID -> { MiraCategorySource.POPULAR }
                StickersTabPageSearch.ID  -> { MiraCategorySource.SEARCH  }
                StickersTabPageRecent.ID  -> { MiraCategorySource.RECENT  }
                else                      -> { null                       }
            }
            // The subscription status read here is passed to the share analytics event.
            val mira = viewModelStickersTab.getPurchaseStatus().mira

            viewModel.sendAnalyticsOnStickerShare(
                localizedSticker = sticker,
                pageId = pageId,
                stickerPosition = stickerPosition,
                categorySource = miraStickerSource,
                subscriptionStatus = mira,
            )

            // The analytics event is sent before the result is published. The result's section is
            // fixed at 2 and its source at MEMOJI.
            setFragmentResult(
                RequestKey.StickerClick.value,
                bundleOf(
                    RequestKeyStickerClickArguments.ClickData.value to StickerCategoriesClickData(
                        sticker = sticker,
                        stickerSource = MiraStickerSource.MEMOJI,
                        section = 2,
                        positionInSection = stickerPosition,
                        categorySource = miraStickerSource,
                        categoryId = pageId,
                    )
                )
            )
        }

        private fun onStickerSelect(
            sticker: Sticker,
            pageId: String,
            stickerPosition: Int,
        ) {
            // A safe call, because viewModelSelectedStickers is non-null only in SELECT mode,
            // which is the only mode that reaches this method.
            viewModelSelectedStickers?.selectSticker(sticker)

            viewModel.sendAnalyticsOnStickerSelect(
                pageId = pageId,
                emoji = sticker.emoji,
                stickerPosition = stickerPosition,
            )
        }

        override fun onShowStickerConstructorClicked() {
            viewModel.onShowStickerConstructorClicked()
        }

        override fun onCreateInstagramStoryClicked() {
            // The event is logged, then the call is passed to the parent with request and result
            // codes both set to 4.
            mira.logEventAddStoryTapped()

            onActivityResult(RESULT_CODE_STORIES, RESULT_CODE_STORIES, null)
        }

        override fun onStartSearchClicked() {
            viewModel.searchSticker(operationMode = operationMode)
        }

        override fun onCreateStoryClicked() {
            // Behaves the same as onCreateInstagramStoryClicked: it logs the same event and sends
            // the same codes.
            mira.logEventAddStoryTapped()

            onActivityResult(RESULT_CODE_STORIES, RESULT_CODE_STORIES, null)
        }

        override fun onStoryBackgroundSelected(
            background: RemoteBackground,
            position: Int,
        ) {
            // The background's id and premium flag are logged, then the background itself is sent
            // under EXTRA_STORY with result code 6.
            mira.logEventStoryItemTapped(
                remoteBackgroundId = background.id,
                itemPosition = position,
                itemIsPremium = background.isPremium,
            )

            val intent = Intent()
            intent.putExtra(EXTRA_STORY, background)

            onActivityResult(RESULT_CODE_STORIES, RESULT_CODE_STORY_ITEM, intent)
        }

        override fun onGetPremiumClicked() {
            // The event is logged, then the call is passed to the parent with result code 7.
            mira.logEventGetPremiumButtonTapped()

            onActivityResult(RESULT_CODE_STORIES, RESULT_CODE_GET_PREMIUM, null)
        }

        override fun onPurchaseRequested() {
            // Sends the same codes as the premium button, but logs no event.
            onActivityResult(RESULT_CODE_STORIES, RESULT_CODE_GET_PREMIUM, null)
        }
    }

    /**
     * Resolved lazily from the DI container, and first read inside listener callbacks.
     */
    private val mira by instance<Mira>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when the argument is absent or was stored as null.
        val ignoreSuggestion = arguments?.getString(Argument.IgnoreSuggestion.value, null)

        // Runs on every onCreate, including after recreation, with the mode from the arguments.
        viewModelStickersTab.onCreate(operationMode, ignoreSuggestion)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is built in code rather than inflated. The fixed id lets Android save and
        // restore its state.
        return StickersGridView(
            context = requireContext(),
            operationMode = operationMode,
            listener = viewStickersGridListener,
        ).apply {
            id = R.id.viewStickersGrid
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast is valid because onCreateView always returns a StickersGridView.
        val stickersGrid = view as StickersGridView

        // Each collector is tied to the view lifecycle at RESUMED, so the grid is updated only
        // while the fragment is resumed.
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModelStickersTab.selectedStickerIdsFlow.collect(stickersGrid::setSelectedStickerIds)
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            // collectLatest cancels the handling of older tab data when newer data arrives.
            viewModelStickersTab.stickersTabDataFlow.collectLatest(stickersGrid::setStickerTabData)
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModelStickersTab.storiesBackgroundsFlow.collect { backgrounds ->
                stickersGrid.setStories(backgrounds)
            }
        }

        // Sets the subscription state at once, before the RESUMED collectors start, so the grid
        // has a value until the flow emits.
        stickersGrid.setHasSubscription(viewModel.getHasSubscription())

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.getHasPremiumSubscriptionFlow().collect { hasSubscription ->
                stickersGrid.setHasSubscription(hasSubscription)
            }
        }
        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.getMonetizationIconFlow().collect { icon ->
                stickersGrid.setMonetizationIcon(icon)
            }
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.faceStyleFlow.collect { faceStyle ->
                stickersGrid.setFaceStyle(faceStyle)
            }
        }

        viewLifecycleOwner.launchRepeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.getShouldDisplayCreateStoryButtonFlow().collect { shouldDisplay ->
                stickersGrid.setShouldDisplayCreateStoryButton(shouldDisplay)
            }
        }
    }

    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The call goes to the parent fragment. With no parent, it is dropped.
        parentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()

        // requireView is valid here because the view is created before onResume.
        val stickersGrid = requireView() as StickersGridView

        // The grid is resumed before the view model.
        stickersGrid.onResume()

        viewModel.onResume()
    }
}
