/*
 * Shows a grid of apps that can receive a plain-text share of the application: a full-width
 * description header on top, then one cell per share target, three per row. The presenter pushes
 * its list through setShareItems, which builds a fresh adapter each time. A tap travels from the
 * view holder's listener through the adapter's listener to presenter.share, and closing or errors
 * come back from the presenter through dismiss and showError. Because position 0 is the header,
 * the adapter shifts every data index down by one.
 */
package com.velralia.app.fragments.main.share

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.velralia.app.R
import com.velralia.app.ShareItem
import com.velralia.app.fragments.MirrorFragment
import com.velralia.app.views.main.share.ShareItemView

class ShareAppFragment : MirrorFragment(), ShareAppMvpView {

    @InjectPresenter
    lateinit var presenter: ShareAppMvpPresenter

    @ProvidePresenter
    fun providePresenter() = ShareAppMvpPresenter(context!!)

    /**
     * Assigned in onCreateView, so setShareItems must not run before the view exists or the
     * lateinit access throws.
     */
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context

        val view = inflater.inflate(R.layout.fragment_share_app, container, false)

        view.findViewById<View>(R.id.fragment_share_app_close).setOnClickListener {
            presenter.dismiss()
        }

        recyclerView = view.findViewById(R.id.fragment_share_app_destination)

        recyclerView.layoutManager = createLayoutManager(context)
        recyclerView.addItemDecoration(ShareItemDecoration(context))

        return view
    }

    override fun onResume() {
        super.onResume()
        setStatusBarColor(R.color.status_bar_share_app)
    }

    override fun onPause() {
        // The default colour is restored before super.onPause, so each onResume colour change is
        // paired with one reset.
        setStatusBarColor(R.color.status_bar_default)
        super.onPause()
    }

    override fun setShareItems(shareItems: List<ShareItem>) {
        recyclerView.adapter = createRecyclerViewAdapter(shareItems)
    }

    override fun dismiss() {
        // Pops the top back-stack entry at once; when the fragment is detached, fragmentManager is
        // null and nothing happens.
        fragmentManager?.popBackStackImmediate()
    }

    override fun showError(errorMessage: String) {
        showErrorDialog(errorMessage)
    }

    private class ShareItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val resources = context.resources
        private val horizontalSpacingBetween = resources.getDimensionPixelSize(R.dimen.app_share_item_horizontal_margin_between)
        private val horizontalSpacingBeginend = resources.getDimensionPixelSize(R.dimen.app_share_item_horizontal_margin_beginend)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The header at position 0 gets no offsets, and neither does a view whose adapter
            // position is -1. Every other cell gets the begin-end spacing on its left and right
            // and the between spacing below it.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.set(horizontalSpacingBeginend, 0, horizontalSpacingBeginend, horizontalSpacingBetween)
            }
        }

    }

    private class ShareItemViewHolder(val shareItemView: ShareItemView) : RecyclerView.ViewHolder(shareItemView) {

        /**
         * Holds the item that was bound last, so the click listener set once in init works across
         * recycling; a click before any bind does nothing.
         */
        private var shareItem: ShareItem? = null

        init {
            shareItemView.setOnClickListener {
                shareItem?.let { listenerOnShareTargetSelected(it) }
            }
        }

        fun setShareItem(shareItem: ShareItem) {
            this.shareItem = shareItem
            shareItemView.shareItem = shareItem
        }

        /**
         * Must be assigned before the first click; viewHolderForItem sets it right after
         * construction.
         */
        lateinit var listenerOnShareTargetSelected: (ShareItem) -> Unit

    }

    private class HeaderViewHolder(headerItemView: View) : RecyclerView.ViewHolder(headerItemView)

    /**
     * Reports shareItems.size + 1 rows. With two items, positions 0, 1 and 2 map to the header,
     * shareItems[0] and shareItems[1].
     */
    private class RecyclerViewAdapter(val shareItems: List<ShareItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            @JvmStatic
            val ITEM_VIEW_TYPE_HEADER = 1
            @JvmStatic
            val ITEM_VIEW_TYPE_ITEM = 2
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                // The header shows fixed content and needs no binding.
                ITEM_VIEW_TYPE_HEADER -> { }
                ITEM_VIEW_TYPE_ITEM -> (holder as ShareItemViewHolder).setShareItem(shareItems[position - 1])
                else -> throw IllegalArgumentException("Wrong view type.")
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
            ITEM_VIEW_TYPE_HEADER -> viewHolderForHeader(parent)
            ITEM_VIEW_TYPE_ITEM -> viewHolderForItem(parent)
            else -> throw IllegalArgumentException("Wrong view type.")
        }

        private fun viewHolderForHeader(parent: ViewGroup): HeaderViewHolder {
            // With a null root, the layout_ attributes on the layout's root view are dropped.
            val headerItemView = LayoutInflater.from(parent.context).inflate(R.layout.view_share_app_description, null)
            return HeaderViewHolder(headerItemView)
        }

        private fun viewHolderForItem(parent: ViewGroup): ShareItemViewHolder {
            val resources = parent.context.resources

            val iconSize = resources.getDimensionPixelSize(R.dimen.app_share_icon_size)

            val shareItemView = ShareItemView(parent.context)
            shareItemView.captionColor = ContextCompat.getColor(parent.context, android.R.color.white)
            shareItemView.iconSize = iconSize

            val viewHolder = ShareItemViewHolder(shareItemView)
            // The adapter's listener must be set before the first holder is created;
            // createRecyclerViewAdapter does this before the adapter is attached.
            viewHolder.listenerOnShareTargetSelected = listenerOnShareTargetSelected

            return viewHolder
        }

        override fun getItemCount(): Int = shareItems.size + 1

        override fun getItemViewType(position: Int) = when (position) {
            0 -> ITEM_VIEW_TYPE_HEADER
            else -> ITEM_VIEW_TYPE_ITEM
        }

        lateinit var listenerOnShareTargetSelected: (ShareItem) -> Unit

    }

    private fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        // A vertical grid that is not reversed, with ITEMS_IN_ROW spans per row.
        val layoutManager = GridLayoutManager(context, ITEMS_IN_ROW, GridLayoutManager.VERTICAL, false)

        // The header at position 0 spans the whole row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int) = when (position) {
                // With three spans, the header takes a whole row and the items fill the rows below
                // it three at a time.
                0 -> ITEMS_IN_ROW
                else -> 1
            }

        }

        return layoutManager
    }

    private fun createRecyclerViewAdapter(shareItems: List<ShareItem>): RecyclerViewAdapter {
        val adapter = RecyclerViewAdapter(shareItems)

        // Routes every tap on a cell to the presenter, which launches the share.
        adapter.listenerOnShareTargetSelected = {
            presenter.share(it)
        }

        return adapter
    }

    companion object {

        /**
         * Used both for the span count and for the header's span size, so changing it keeps the
         * header full width.
         */
        private const val ITEMS_IN_ROW = 3

        @JvmStatic
        fun newInstance() = ShareAppFragment()

    }

}
