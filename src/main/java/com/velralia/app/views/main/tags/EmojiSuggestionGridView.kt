package com.velralia.app.views.main.tags

import android.content.Context
import android.graphics.Rect
import android.support.v7.util.DiffUtil
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.velralia.app.R
import com.velralia.app.data.Hashtag

/**
 * Recycler view to display [Hashtag]s. Adapter sets the fixed height
 * for every item. This view puts 2 items in a single row.
 */
class EmojiSuggestionGridView : RecyclerView {
    /** Adapter to display [Hashtag]s */
    private val adapterEmojiTags = EmojiTagsRecyclerViewAdapter()

    /**
     * Every constructor must call initialize, because a view inflated from XML goes through the
     * two-argument one.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        adapter = adapterEmojiTags
        // Two columns. Each item fills its column's width because the adapter gives it
        // MATCH_PARENT.
        layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        addItemDecoration(EmojiTagViewItemDecoration(context))
    }

    fun setHashtags(hashtags: List<Hashtag>) {
        adapterEmojiTags.setHashtags(hashtags)
    }

    fun setOnHashtagClickListener(listener: ((Hashtag) -> Unit)?) {
        adapterEmojiTags.listenerOnHashtagClicked = listener
    }

    private class HashtagsDiffUtilCallback(
        private val tagsOld: List<Hashtag>,
        private val tagsNew: List<Hashtag>
    ) : DiffUtil.Callback() {
        /**
         * Items match only when they are equal. A hashtag with any changed field is therefore
         * animated as a removal plus an insertion, not a change.
         */
        override fun areItemsTheSame(oldItemPosition: Int,
                                     newItemPosition: Int): Boolean {
            return areContentsTheSame(oldItemPosition, newItemPosition)
        }

        override fun getOldListSize(): Int {
            return tagsOld.size
        }

        override fun getNewListSize(): Int {
            return tagsNew.size
        }

        override fun areContentsTheSame(oldItemPosition: Int,
                                        newItemPosition: Int): Boolean {
            return tagsOld[oldItemPosition] == tagsNew[newItemPosition]
        }
    }

    /**
     * Item decoration to put [EmojiTagRecyclerItemView]s horizontally next to each other with some
     * offset between them.
     */
    private class EmojiTagViewItemDecoration(context: Context) : ItemDecoration() {
        /** Vertical offset between items */
        private val verticalOffset = context.resources.getDimensionPixelSize(
            R.dimen.tag_recycler_view_vertical_offset)
        /** Horizontal offset between items */
        private val horizontalOffset = context.resources.getDimensionPixelSize(
            R.dimen.tag_recycler_view_horizontal_offset)

        /**
         * Every side gets the full offset, so neighbours are separated by twice it. With 8px,
         * columns sit 16px apart and 8px from the edges.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            outRect.set(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset)
        }
    }

    /**
     * [ViewHolder] for [EmojiTagRecyclerItemView]. This [ViewHolder] is capable of holding on a
     * [Hashtag], defined by the property [hashtag].
     */
    private class EmojiTagViewHolder(
        private val itemViewTag: EmojiTagRecyclerItemView
    ) : ViewHolder(itemViewTag) {
        /** Listener invoked with the held [Hashtag] when the item is clicked */
        var listenerOnHashtagClicked: ((Hashtag) -> Unit)? = null

        /** [Hashtag], properties of which are displayed by the view item */
        private var hashtag: Hashtag? = null

        init {
            // The hashtag is read at click time, so a recycled holder reports what it was last
            // bound to. Clicks before the first bind do nothing.
            itemViewTag.setOnClickListener { hashtag?.let { hashtag -> listenerOnHashtagClicked?.invoke(hashtag) } }
        }

        fun setHashtag(hashtag: Hashtag) {
            this.hashtag = hashtag
            itemViewTag.setHashtag(hashtag)
        }
    }

    /**
     * Adapter for [RecyclerView] to produce [EmojiTagRecyclerItemView] for each [Hashtag].
     * This [Adapter] supports updating the data it holds with [setHashtags].
     */
    private class EmojiTagsRecyclerViewAdapter : Adapter<EmojiTagViewHolder>() {
        private val hashtags = mutableListOf<Hashtag>()

        var listenerOnHashtagClicked: ((Hashtag) -> Unit)? = null

        override fun getItemCount(): Int {
            return hashtags.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiTagViewHolder {
            val itemView = EmojiTagRecyclerItemView(parent.context)

            // Every item gets the same height from resources. The width follows the column.
            val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                parent.context.resources.getDimensionPixelSize(R.dimen.tag_recycler_view_item_height))
            itemView.layoutParams = lp

            // Delegates to the adapter's current listener at click time
            return EmojiTagViewHolder(itemView).apply { listenerOnHashtagClicked = { this@EmojiTagsRecyclerViewAdapter.listenerOnHashtagClicked?.invoke(it) } }
        }

        override fun onBindViewHolder(holder: EmojiTagViewHolder, position: Int) {
            holder.setHashtag(hashtags[position])
        }

        fun setHashtags(hashtags: List<Hashtag>) {
            // The diff must run before the list is cleared, since the callback reads this.hashtags
            // directly. Dispatching after the copy lets rebinding read the new items.
            val result = DiffUtil.calculateDiff(HashtagsDiffUtilCallback(this.hashtags, hashtags))
            this.hashtags.clear()
            this.hashtags.addAll(hashtags)
            result.dispatchUpdatesTo(this)
        }
    }
}
