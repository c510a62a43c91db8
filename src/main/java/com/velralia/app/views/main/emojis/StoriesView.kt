/*
 * Shows a horizontal strip in which position 0 is always a create-story button and each later
 * position shows one Sticker. StoriesView only sets up the RecyclerView and passes the icon URL,
 * the list and the listener to its adapter. The adapter diffs each new list against the old one by
 * emoji id, then shifts the resulting notifications by one so the button is skipped. Taps reach
 * the Listener with either the tapped story and its list index or a create-story call.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.Sticker
import com.velralia.core.glide.GlideApp

class StoriesView : FrameLayout {
    private lateinit var recyclerViewStories: RecyclerView
    private val recyclerViewStoriesAdapter: StoriesRecyclerAdapter = StoriesRecyclerAdapter()
    private val itemTouchListener = StoriesItemTouchListener()

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initialize()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        initialize()
    }

    private fun initialize() {
        inflate(context, R.layout.view_stories, this).apply {
            recyclerViewStories = findViewById(R.id.recyclerViewStories)
            val context = context
            recyclerViewStories.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recyclerViewStories.addItemDecoration(StoryViewItemDecoration(context))
            recyclerViewStories.adapter = recyclerViewStoriesAdapter
            recyclerViewStories.addOnItemTouchListener(itemTouchListener)
        }
    }

    /**
     * Only stores the URL and sends no notify call, so the button shows the new icon the next time
     * position 0 is bound.
     */
    fun setIconUrl(iconUrl: String?) {
        recyclerViewStoriesAdapter.setIconUrl(iconUrl)
    }

    fun setStories(stories: List<Sticker>) {
        recyclerViewStoriesAdapter.setItems(stories)
    }

    /**
     * Must be called before the adapter creates any holder, because onCreateViewHolder reads the
     * lateinit listener and each holder keeps the listener it was given; holders that already
     * exist do not see a later call.
     */
    fun setListener(listener: Listener) {
        recyclerViewStoriesAdapter.listener = listener
    }

    class StoriesRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var storiesList: List<Sticker> = listOf()
        private var iconUrl: String? = null
        lateinit var listener: Listener

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == ITEM_VIEW_TYPE_ADD_FRIEND) {
                val height = parent.resources.getDimensionPixelSize(R.dimen.view_stories_item_height)
                val width = parent.resources.getDimensionPixelSize(R.dimen.view_stories_item_width)
                // Inflated with a null parent, so the layout root's own params are dropped and
                // replaced with the fixed item size below.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_add_story_button, null) as LinearLayout
                view.layoutParams = RecyclerView.LayoutParams(width, height)
                AddFriendViewHolder(view, listener)
            } else if (viewType == ITEM_VIEW_TYPE_ITEM) {
                val width = parent.resources.getDimensionPixelSize(R.dimen.view_stories_item_width)
                val height = parent.resources.getDimensionPixelSize(R.dimen.view_stories_item_height)
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_stories_item, null) as CardView
                view.layoutParams = RecyclerView.LayoutParams(width, height)
                StoryViewHolder(view, listener)
            } else {
                throw IllegalArgumentException("Wrong view type.")
            }
        }

        override fun getItemCount(): Int {
            // Adds one slot for the button, so an empty list still shows a single item.
            return storiesList.size + 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            when (viewType) {
                ITEM_VIEW_TYPE_ADD_FRIEND -> (holder as AddFriendViewHolder).bind(iconUrl)
                // Adapter position 1 maps to storiesList[0].
                ITEM_VIEW_TYPE_ITEM -> (holder as StoryViewHolder).bind(storiesList[position - 1])
                else -> throw IllegalArgumentException("Wrong view type.")
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                ITEM_VIEW_TYPE_ADD_FRIEND
            } else {
                ITEM_VIEW_TYPE_ITEM
            }
        }

        /**
         * Example: an insertion that DiffUtil reports at list index 0 is announced as adapter
         * position 1, just after the button.
         */
        fun setItems(storiesList: List<Sticker>) {
            val result = DiffUtil.calculateDiff(
                    StoriesAdapterDiffUtilCallback(
                            this.storiesList,
                            storiesList
                    ))

            // Must be replaced before the notifications are sent, so getItemCount and later binds
            // match the positions those notifications describe.
            this.storiesList = storiesList

            // The diff ran over storiesList, so each position is shifted by one for the add button.
            result.dispatchUpdatesTo(object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + 1, count)
                override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + 1, count)
                override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition + 1, toPosition + 1)
                override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(position + 1, count, payload)
            })
        }

        fun setIconUrl(iconUrl: String?) {
            this.iconUrl = iconUrl
        }

        class StoryViewHolder(
                storyView: View,
                listener: Listener) : RecyclerView.ViewHolder(storyView) {

            private lateinit var story: Sticker
            /**
             * Index into storiesList, without the add-button offset. Read at the tap, since a row
             * that setStories moves is not bound again.
             */
            val storyPosition: Int get() = bindingAdapterPosition - 1

            private val imageView: StickerView = storyView.findViewById(R.id.storyImage)

            init {
                // Both the story and the position are read at tap time, so the lambda picks up the
                // most recent bind and any move that happened without a rebind.
                imageView.setOnClickListener { listener.onItemClicked(story, storyPosition) }
            }

            fun bind(story: Sticker) {
                this.story = story
                imageView.setSticker(story, null, true)
            }
        }

        class AddFriendViewHolder(private val addFriendView: LinearLayout, listener: Listener) : RecyclerView.ViewHolder(addFriendView) {
            private val addStorydBtn: ImageView = addFriendView.findViewById(R.id.addStoryBtn)

            init {
                addFriendView.setOnClickListener(AddFriendClickListener(listener))
            }

            fun bind(iconUrl: String?) {
                // Runs on every bind of position 0, so the icon is loaded again whenever the
                // button row is rebound.
                GlideApp.with(addStorydBtn).load(iconUrl).dontAnimate().into(addStorydBtn)
            }
        }

        /**
         * Ignores which view was clicked and only reports a create-story request.
         */
        private class AddFriendClickListener(private val listener: Listener) : View.OnClickListener {

            override fun onClick(v: View) {
                listener.onCreateStoryClicked()
            }
        }

        /**
         * Items are matched by emoji id, so a sticker whose other fields change is treated as a
         * change rather than a removal plus an insertion; areContentsTheSame then compares the two
         * stickers with equals.
         */
        private class StoriesAdapterDiffUtilCallback(private val storiesOld: List<Sticker>, private val storiesNew: List<Sticker>) : DiffUtil.Callback() {
            override fun getOldListSize(): Int {
                return storiesOld.size
            }

            override fun getNewListSize(): Int {
                return storiesNew.size
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val stickerOld = storiesOld[oldItemPosition]
                val stickerNew = storiesNew[newItemPosition]

                return stickerOld.emoji.id == stickerNew.emoji.id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return storiesOld[oldItemPosition] == storiesNew[newItemPosition]
            }
        }

        companion object {
            /**
             * getItemViewType returns the add-friend type only for position 0; onCreateViewHolder
             * and onBindViewHolder throw on any other value.
             */
            private const val ITEM_VIEW_TYPE_ADD_FRIEND = 0
            private const val ITEM_VIEW_TYPE_ITEM = 1
        }
    }

    /**
     * The position passed to onItemClicked is an index into the list given to setStories, not an
     * adapter position.
     */
    interface Listener {
        fun onItemClicked(story: Sticker, position: Int)
        fun onCreateStoryClicked()
    }
}
