/*
 * Shows a vertical list of share targets with a banner at the top and a "more" row at the bottom,
 * and turns each tap into an analytics event plus a share request on the view model. The fragment
 * reads its onboarding flag in onCreate. In onViewCreated it sets up the back or skip control,
 * builds the adapter with a listener, and collects the view model's share-item flow while resumed,
 * passing each list to the adapter. The adapter owns the item list and maps positions onto it with
 * an offset of one for the banner. Its view holders only keep the bound item and forward clicks to
 * the listener the adapter hands them.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.views.invite_friends.InviteFriendsShareItemView
import com.velralia.core.data.ShareItem
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.mira.Mira
import com.velralia.mira.MiraFaceSharedSource
import kotlinx.coroutines.flow.collectLatest
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class InviteFriendsFragment : MirrorFragment(), DIAware {

    companion object {
        const val RESULT_CODE_SKIP = 0

        const val INTENT_TYPE = "text/plain"
        const val ARGUMENT_IS_ONBOARDING = "is_onboarding"

        /**
         * The flag travels in the arguments bundle, so it survives fragment recreation; onCreate
         * reads it back and defaults to false when it is absent.
         */
        fun newInstance(isOnboarding: Boolean = false) = InviteFriendsFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARGUMENT_IS_ONBOARDING, isOnboarding)
            }
        }
    }

    override val di: DI by closestDI()

    private val viewModel: InviteFriendsViewModel by viewModels { DIViewModelFactory(di) }

    private val mira: Mira by instance()

    /**
     * Stays false until onCreate reads the argument; onViewCreated relies on it, and onCreate
     * always runs before the view is created.
     */
    private var isOnboarding: Boolean = false

    private lateinit var recyclerView: RecyclerView
    /**
     * Both are assigned in onViewCreated, and setShareItems would throw if called before that. The
     * flow collection is started only after the assignment, which keeps that order.
     */
    private lateinit var recyclerViewAdapter: RecyclerViewAdapter

    private fun dismiss() {
        parentFragmentManager.popBackStack()
    }

    private fun setShareItems(shareItems: List<ShareItem>) {
        recyclerViewAdapter.setItems(shareItems)
    }

    private fun skip() {
        mira.logEventInviteFriendsSkipTapped()

        // Reports the skip through the parent's onActivityResult with RESULT_CODE_SKIP and no
        // data; if there is no parent fragment, only the event is logged.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_SKIP, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isOnboarding = requireArguments().getBoolean(ARGUMENT_IS_ONBOARDING, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_invite_friends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Exactly one of the two exit controls is shown. Back pops this fragment off the parent's
        // back stack, while skip, shown only during onboarding, reports to the parent instead.
        view.findViewById<ImageButton>(R.id.fragment_invite_friends_back_btn).apply {
            visibility = if (isOnboarding) { View.GONE } else { View.VISIBLE }
            setOnClickListener { dismiss() }
        }

        view.findViewById<TextView>(R.id.fragment_invite_friends_skip).apply {
            visibility = if (isOnboarding) { View.VISIBLE } else { View.GONE }
            setOnClickListener { skip() }
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.fragment_invite_friends_share_items_recycler).apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            recyclerViewAdapter = RecyclerViewAdapter().also {
                it.listener = object : RecyclerViewAdapter.Listener {
                    override fun onItemTapped(shareItem: ShareItem) {
                        mira.logEventInviteFriendsItemTapped(shareItem.packageName)

                        // A specific target passes its package name; the "more" row passes null
                        // instead, and both use the same shared-source value.
                        viewModel.shareFaceMyself(shareItem.packageName, MiraFaceSharedSource.INVITE_FRIENDS)
                    }

                    override fun onMoreItemTapped() {
                        mira.logEventInviteFriendsItemMoreTapped()

                        viewModel.shareFaceMyself(null, MiraFaceSharedSource.INVITE_FRIENDS)
                    }
                }
            }
            adapter = recyclerViewAdapter
        }

        // launchWhenResumed suspends collection while the view is not resumed, and the view
        // lifecycle scope cancels it when the view is destroyed. collectLatest cancels a
        // still-running handler when a newer list arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.shareItemsStateFlow.collectLatest(::setShareItems)
        }
    }

    private class InviteFriendsBannerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private class ShareItemViewHolder(val shareItemView: InviteFriendsShareItemView) : RecyclerView.ViewHolder(shareItemView) {

        /**
         * Null until setShareItem runs; a tap on a share row before that is ignored instead of
         * reported.
         */
        private var shareItem: ShareItem? = null

        /**
         * Each call replaces the click listener, so a recycled holder reacts with its latest view
         * type and item. An unknown view type throws only when the row is tapped, not when it is
         * bound.
         */
        fun bind(listener: Listener, viewType: Int) {
            shareItemView.setOnClickListener {
                when (viewType) {
                    RecyclerViewAdapter.ITEM_VIEW_TYPE_SHARE_ITEM -> {
                        shareItem?.let { listener.onItemTapped(it) }
                    }
                    RecyclerViewAdapter.ITEM_VIEW_TYPE_MORE_ITEM -> {
                        listener.onMoreItemTapped()
                    }
                    else -> throw IllegalArgumentException("Wrong view type.")
                }
            }
        }

        fun setShareItem(shareItem: ShareItem) {
            this.shareItem = shareItem

            shareItemView.setShareItem(shareItem)
        }

        interface Listener {
            fun onItemTapped(shareItem: ShareItem)
            fun onMoreItemTapped()
        }

    }

    private class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            private const val ITEM_VIEW_TYPE_BANNER = 0
            const val ITEM_VIEW_TYPE_SHARE_ITEM = 1
            const val ITEM_VIEW_TYPE_MORE_ITEM = 2
        }

        lateinit var listener: Listener

        private var shareItems: List<ShareItem> = emptyList()

        fun createBannerHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Inflated without a parent, so the layout params are set by hand below: full width,
            // wrapped height.
            val itemView = inflater.inflate(R.layout.view_invite_friends_banner, null, false)
                    as FrameLayout
            itemView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )

            return InviteFriendsBannerViewHolder(itemView)
        }

        fun createShareItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val shareItemHeight = parent.context.resources.getDimensionPixelSize(R.dimen.invite_friends_share_item_height)

            val shareItemView = InviteFriendsShareItemView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    shareItemHeight
                )
            }

            // Only the "more" row gets a fixed caption and icon at creation; share rows get their
            // content at bind time through setShareItem.
            if (viewType == ITEM_VIEW_TYPE_MORE_ITEM) {
                shareItemView.apply {
                    setCaption(parent.context.getText(R.string.more))
                    setIcon(ContextCompat.getDrawable(parent.context, R.drawable.ic_more_share_item))
                }
            }

            return ShareItemViewHolder(shareItemView)
        }

        // Leading banner and trailing "more" item around the share items.
        override fun getItemCount(): Int {
            // With three share items the count is 5: position 0 is the banner, 1 to 3 are items
            // and 4 is "more". An empty list still gives 2 rows.
            return 1 + 1 + shareItems.size
        }

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> ITEM_VIEW_TYPE_BANNER
                // With an empty list, itemCount - 1 is 1, so the banner at 0 and "more" at 1 never
                // clash.
                itemCount - 1 -> ITEM_VIEW_TYPE_MORE_ITEM
                else -> ITEM_VIEW_TYPE_SHARE_ITEM
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                ITEM_VIEW_TYPE_BANNER -> {}
                ITEM_VIEW_TYPE_SHARE_ITEM -> {
                    val shareItemHolder = holder as ShareItemViewHolder

                    // Subtracting one skips the banner. Position 1 maps to shareItems[0], and the
                    // last share row, at itemCount - 2, maps to the last index.
                    val shareItem = shareItems[position - 1]

                    shareItemHolder.setShareItem(shareItem)
                    shareItemHolder.bind(listener, ITEM_VIEW_TYPE_SHARE_ITEM)
                }
                ITEM_VIEW_TYPE_MORE_ITEM -> {
                    val shareItemHolder = holder as ShareItemViewHolder

                    // Only the listener is bound here; the caption and icon were already set when
                    // the holder was created.
                    shareItemHolder.bind(listener, ITEM_VIEW_TYPE_MORE_ITEM)
                }
                else -> throw IllegalArgumentException("Wrong view type.")
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                // Every type other than the banner goes to createShareItemHolder, which customizes
                // only the "more" type.
                ITEM_VIEW_TYPE_BANNER -> createBannerHolder(parent)
                else -> createShareItemHolder(parent, viewType)
            }
        }

        fun setItems(shareItems: List<ShareItem>) {
            this.shareItems = shareItems

            // Every row is rebound, since no difference between the old and new lists is computed.
            notifyDataSetChanged()
        }

        /**
         * Extends the holder's interface, so the fragment supplies one listener object that
         * holders can call directly.
         */
        interface Listener : ShareItemViewHolder.Listener

    }
}
