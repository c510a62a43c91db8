/*
 * Shows the ways to share one sticker in a four-column grid and reports the outcome to the parent
 * fragment. Each newInstance overload packs its input into a single Parcelable Arguments, which is
 * read lazily and handed to ShareViewModel through its factory. Clicks in the adapter go to the
 * view model. Flows from the view model, collected while the fragment is resumed, refresh the
 * adapter items, the sticker and the lock overlay. Results go back through
 * parentFragment.onActivityResult with one of the RESULT_CODE values.
 */
package com.velralia.app.fragments.main.share

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.ShareStickerAdapter
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ShareItem
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraStickerSource
import kotlinx.parcelize.Parcelize
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class ShareFragment : MirrorFragment(), DIAware {

    companion object {

        /**
         * Column count of the grid; it is also passed to the adapter, which sizes each item as a
         * number of these four spans.
         */
        private const val ITEMS_IN_ROW = 4

        /**
         * Result codes the parent receives through onActivityResult to tell the outcomes apart.
         */
        const val RESULT_CODE_SHARED = 1
        const val RESULT_CODE_CANCELLED = 2
        const val RESULT_CODE_ACTION_UNITS = 3
        const val RESULT_CODE_SHOW_MONETIZATION_ONBOARDING = 4

        /**
         * Intent extra key under which the sticker is returned with the shared and cancelled
         * results.
         */
        const val EXTRA_STICKER = "sticker"


        const val ARGUMENT_ARGUMENTS = "arguments"

        /**
         * Full variant for when the sticker's section, position, pack and category are known. All
         * values are stored as one Arguments object under ARGUMENT_ARGUMENTS, so a recreated
         * fragment gets the same input.
         */
        fun newInstance(
                sticker: Sticker,
                section: Int,
                position: Int,
                shareSource: MiraStickerSource,
                packName: String?,
                categorySource: MiraCategorySource?,
                categoryId: String?
        ): ShareFragment {
            return ShareFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                    ARGUMENT_ARGUMENTS,
                                    Arguments(
                                            sticker,
                                            section,
                                            position,
                                            shareSource,
                                            packName,
                                            categorySource,
                                            categoryId
                                    )
                            )
                        }
                    }
        }

        /**
         * Short variant: section and position default to 0, and the pack, category and text fields
         * default to null.
         */
        fun newInstance(sticker: Sticker, shareSource: MiraStickerSource): ShareFragment {
            return ShareFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                    ARGUMENT_ARGUMENTS,
                                    Arguments(sticker, shareSource = shareSource)
                            )
                        }
                    }
        }

        /**
         * Использовать только для конструктора стикеров!
         */
        fun newInstance(sticker: Sticker, customText: String): ShareFragment {
            // The share source is fixed to STICKER_CONSTRUCTOR, and this is the only overload that
            // sets customText.
            return ShareFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                    ARGUMENT_ARGUMENTS,
                                    Arguments(sticker, shareSource = MiraStickerSource.STICKER_CONSTRUCTOR, customText = customText)
                            )
                        }
                    }
        }
    }

    @Parcelize
    data class Arguments(
            val sticker: Sticker,
            val section: Int = 0,
            val position: Int = 0,
            val shareSource: MiraStickerSource,
            val stickerPackName: String? = null,
            val categorySource: MiraCategorySource? = null,
            val categoryId: String? = null,
            val customText: String? = null // Use only for stickers constructor.
    ) : Parcelable

    override val di by closestDI()

    private val profileStorage by instance<ProfileStorage>()
    private val repositoryEmotions by instance<EmotionsRepository>()

    /**
     * Read once, on first access. The !! makes a fragment created without a newInstance overload
     * fail here with a NullPointerException.
     */
    private val args by lazy { requireArguments().getParcelable<Arguments>(ARGUMENT_ARGUMENTS)!! }

    /**
     * The factory gives the view model the DI container and the same Arguments the fragment was
     * created with.
     */
    private val viewModel by viewModels<ShareViewModel> { ShareViewModel.Factory(di, args) }

    /**
     * Assigned in onViewCreated before the span lookup or any collector can read it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerViewAdapter: ShareStickerAdapter

    override fun onBackPressed(): Boolean {
        cancel()

        return true
    }

    /**
     * Reports cancellation to the parent. If something was already shared in this session, no data
     * is attached. Otherwise the view model's current sticker is sent under EXTRA_STICKER.
     */
    private fun cancel() {
        val data = if (viewModel.isSharedDuringSession()) {
            null
        } else {
            Intent().apply { putExtra(EXTRA_STICKER, viewModel.sticker) }
        }

        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CANCELLED, data)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_share, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the click listeners and collectors below are set up.
        viewModel.onViewCreated(requireActivity())

        view.findViewById<View>(R.id.fragment_share_close_image).setOnClickListener { cancel() }
        val viewMonetizationLock = view.findViewById<View>(R.id.monetizationLock)
        viewMonetizationLock.run {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams

            // Stickers whose emoji allows emotion changes get the with-emotions top margin for the
            // lock overlay; all other stickers get the without-emotions margin.
            val topMarginRes = if (args.sticker.emoji.isEmotionChangeable) {
                R.dimen.fragment_share_monetization_lock_top_margin_with_emotions
            } else {
                R.dimen.fragment_share_monetization_lock_top_margin_without_emotions
            }

            layoutParams.topMargin = resources.getDimensionPixelSize(topMarginRes)

            // Reassigning layoutParams makes the view apply the changed margin; changing the
            // object's fields alone does not request a new layout.
            this.layoutParams = layoutParams
        }

        // The unlock button only asks the parent to show monetization onboarding and sends no
        // data.
        view.findViewById<View>(R.id.unlockStickers).setOnClickListener {
            parentFragment?.onActivityResult(parentRequestCode, ShareFragment.RESULT_CODE_SHOW_MONETIZATION_ONBOARDING, null)
        }

        // Vertical grid whose span sizes come from the adapter. For example, a span size of 4
        // fills a whole row, while 1 takes a quarter of it.
        val layoutManager = object : GridLayoutManager(requireContext(), ITEMS_IN_ROW, GridLayoutManager.VERTICAL, false) {
            init {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return recyclerViewAdapter.getSpanSize(position, ITEMS_IN_ROW)
                    }
                }
            }

            // While the view model reports a locked state, scrolling is refused in both
            // directions, so the grid stays still under the lock overlay.
            override fun canScrollHorizontally(): Boolean {
                return !viewModel.isLocked()
            }

            override fun canScrollVertically(): Boolean {
                return !viewModel.isLocked()
            }
        }

        view.findViewById<RecyclerView>(R.id.fragment_share_recycler_view).run {
            this.layoutManager = layoutManager

            addItemDecoration(ShareStickerAdapter.RecyclerViewItemDecoration(0))

            recyclerViewAdapter = ShareStickerAdapter(viewModel.sticker, object : ShareStickerAdapter.Listener {
                override fun onItemClick(shareItem: ShareItem, itemPosition: Int) {
                    viewModel.shareSticker(requireActivity(), shareItem, itemPosition)
                }

                override fun onCameraClicked() {
                    viewModel.onCameraClicked()
                }

                // The neutral emotion clears the selection by passing null. Any other emotion is
                // first turned into a name for the profile's face style.
                override fun onEmotionItemClicked(emotion: EmotionsRepository.Emotion) {
                    if (emotion == EmotionsRepository.Emotion.NEUTRAL) {
                        viewModel.onEmotionSelected(null)
                    } else {
                        val emotionName = repositoryEmotions.getEmotionNameForStyle(emotion, profileStorage.getFaceStyle())

                        viewModel.onEmotionSelected(emotionName)
                    }
                }
            })

            adapter = recyclerViewAdapter

            recyclerViewAdapter.bindLifecycleOwner(viewLifecycleOwner)
        }



        // Each collector runs in the view lifecycle's scope with launchWhenResumed. It is
        // suspended while the fragment is below the resumed state and cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycle.coroutineScope.apply {
            launchWhenResumed {
                viewModel.shareItemsFlow.collect(recyclerViewAdapter::setItems)
            }

            launchWhenResumed {
                viewModel.stickerFlow.collect(recyclerViewAdapter::setSticker)
            }

            // The overlay is shown while locked and set to GONE otherwise, which also removes it
            // from the layout.
            launchWhenResumed {
                viewModel.isLockedFlow().collect { isLocked ->
                    viewMonetizationLock.visibility = if (isLocked) View.VISIBLE else View.GONE
                }
            }

            launchWhenResumed {
                // Share and action-unit events are forwarded to the parent with their result
                // codes. A shared result carries the sticker from the event, and any other event
                // type is ignored.
                viewModel.eventsFlow.collect { event ->
                    when (event) {
                        is ShareViewModel.Event.StickerShared -> {
                            parentFragment?.onActivityResult(
                                    parentRequestCode,
                                    RESULT_CODE_SHARED,
                                    Intent().apply { putExtra(EXTRA_STICKER, event.sticker) }
                            )
                        }
                        is ShareViewModel.Event.OpenActionUnits -> {
                            parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_ACTION_UNITS, null)
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
