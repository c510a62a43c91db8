/*
 * A horizontal strip of story tiles: an optional add-story button first, then one preview per
 * remote background. Each public setter passes one input to the adapter, which stores it and
 * rebuilds the whole item list from all four inputs. The new list is diffed against the old one
 * with DiffUtil, so only changed tiles are rebound. Taps go to the Listener, which each view
 * holder takes when it is created, so setListener must run before the list first creates its
 * items. A touch listener keeps mostly horizontal drags inside the list instead of letting the
 * parent take them.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.widgets.StoriesView.StoriesRecyclerAdapter.ItemViewType.ADD_FRIEND
import com.velralia.app.widgets.StoriesView.StoriesRecyclerAdapter.ItemViewType.BACKGROUND
import com.velralia.core.data.RemoteBackground
import com.velralia.core.glide.GlideApp
import com.velralia.core.monetization.MonetizationIcon

import kotlin.math.abs

class StoriesView : FrameLayout {

    constructor(context: Context) : super(context) { initView() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initView() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private lateinit var recyclerViewStories: RecyclerView

    private val recyclerViewStoriesAdapter = StoriesRecyclerAdapter()

    // Keeps the parent from stealing mostly horizontal drags away from the list.
    private val itemTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {

        // The point where the gesture went down, written on ACTION_DOWN only. Each later move is
        // measured against this point, not against the previous move.
        var oldX = 0f
        var oldY = 0f

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_MOVE -> {
                    val newX = e.x
                    val newY = e.y

                    // Example: down at (10, 10) and a move to (40, 20) gives dx 30 against dy 10,
                    // so the parent is asked not to intercept. A move to (15, 40) gives dx 5
                    // against dy 30, so the parent may still take the drag.
                    if (abs(oldX - newX) > abs(oldY - newY)) {
                        rv.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    oldX = e.x
                    oldY = e.y
                }
            }

            // Returning false means the list never consumes the event here. It only changes
            // whether its parent may intercept it.
            return false
        }

    }

    /**
     * Called from every constructor. It inflates the layout into this frame, then sets up the list
     * inside it with a horizontal layout manager, the item spacing, the adapter and the drag
     * guard.
     */
    private fun initView() {
        inflate(context, R.layout.view_stories, this)

        recyclerViewStories = findViewById(R.id.recyclerViewStories)
        recyclerViewStories.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewStories.addItemDecoration(
            StoryViewItemDecoration(context)
        )
        recyclerViewStories.adapter = recyclerViewStoriesAdapter

        recyclerViewStories.addOnItemTouchListener(itemTouchListener)
    }

    fun setHasSubscription(hasSubscription: Boolean) {
        recyclerViewStoriesAdapter.setHasSubscription(hasSubscription)
    }

    fun setIconUrl(iconUrl: String?) {
        recyclerViewStoriesAdapter.setIconUrl(iconUrl)
    }

    fun setListener(listener: Listener) {
        recyclerViewStoriesAdapter.listener = listener
    }

    fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
        recyclerViewStoriesAdapter.setMonetizationIcon(monetizationIcon)
    }

    fun setStories(stories: List<RemoteBackground>) {
        recyclerViewStoriesAdapter.setBackgrounds(stories)
    }

    class StoriesRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        enum class ItemViewType {
            ADD_FRIEND,
            BACKGROUND
        }

        sealed class Item(val itemViewType: ItemViewType) {

            data class AddFriend(val iconUrl: String?) : Item(ADD_FRIEND)

            data class Background(
                val background: RemoteBackground,
                val isLocked: Boolean,
                val monetizationIcon: MonetizationIcon
            ) : Item(BACKGROUND)

        }

        /**
         * Read in onCreateViewHolder and passed to each new holder. Setting a new listener later
         * does not reach holders that already exist.
         */
        lateinit var listener: Listener

        /**
         * Derived from the four fields below, and assigned only in rebuildItems.
         */
        private var items = emptyList<Item>()

        private var iconUrl: String? = null
        private var backgrounds = emptyList<RemoteBackground>()
        private var hasSubscription = false
        private var monetizationIcon = MonetizationIcon.WHITE_ICON_WITH_TEXT

        override fun getItemCount() = items.size

        /**
         * The enum ordinal is used as the view type, and onCreateViewHolder turns it back into the
         * enum through values(). Both sides depend on the same enum order.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].itemViewType.ordinal
        }

        /**
         * The casts hold because the holder's type was chosen from the view type of the same item.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is AddFriendViewHolder -> {
                    holder.bind(items[position] as Item.AddFriend)
                }
                is StoryViewHolder -> {
                    holder.bind(items[position] as Item.Background)
                }
                else -> {
                    throw IllegalArgumentException("Wrong view type.")
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (ItemViewType.values()[viewType]) {
                ADD_FRIEND -> {
                    AddFriendViewHolder(
                        (LayoutInflater.from(parent.context).inflate(R.layout.view_add_story_button, null) as LinearLayout).apply {
                            layoutParams = RecyclerView.LayoutParams(
                                parent.resources.getDimensionPixelSize(R.dimen.view_stories_item_width),
                                parent.resources.getDimensionPixelSize(R.dimen.view_stories_item_height)
                            )
                        },
                        listener
                    )
                }
                BACKGROUND -> {
                    StoryViewHolder(
                        ImagePreviewView(parent.context).apply {
                            val itemSize = parent.resources.getDimensionPixelSize(R.dimen.view_stories_item_height)

                            layoutParams = RecyclerView.LayoutParams(itemSize, itemSize)
                        },
                        listener
                    )
                }
            }
        }

        fun setBackgrounds(backgrounds: List<RemoteBackground>) {
            this.backgrounds = backgrounds
            rebuildItems()
        }

        fun setHasSubscription(hasSubscription: Boolean) {
            this.hasSubscription = hasSubscription
            rebuildItems()
        }

        fun setIconUrl(iconUrl: String?) {
            this.iconUrl = iconUrl
            rebuildItems()
        }

        fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
            this.monetizationIcon = monetizationIcon
            rebuildItems()
        }

        /**
         * Example: an icon URL, three backgrounds with only the second premium, and no
         * subscription give AddFriend, Background(unlocked), Background(locked),
         * Background(unlocked). If setHasSubscription(true) is called next, the ids still match,
         * but the second background now differs in content, so DiffUtil reports a single change at
         * position 2.
         */
        private fun rebuildItems() {
            val newItems = ArrayList<Item>()

            iconUrl?.let {
                newItems += Item.AddFriend(it)
            }

            newItems += backgrounds.map {
                Item.Background(it, it.isPremium && !hasSubscription, monetizationIcon)
            }

            // The diff is taken against the current items before they are replaced, because the
            // callback needs both the old list and the new one.
            val result = DiffUtil.calculateDiff(
                StoriesAdapterDiffUtilCallback(
                    itemsOld = items,
                    itemsNew = newItems
                )
            )

            // The new list is set before dispatching, so item counts and lookups already see it
            // when the RecyclerView handles the notifications.
            items = newItems

            result.dispatchUpdatesTo(this)
        }

        class AddFriendViewHolder(view: View, listener: Listener) : RecyclerView.ViewHolder(view) {

            private val addStorydBtn: ImageView = view.findViewById(R.id.addStoryBtn)

            init {
                view.setOnClickListener {
                    listener.onCreateStoryClicked()
                }
            }

            /**
             * Loads the icon URL into the button. dontAnimate stops an animation from playing each
             * time the button is rebound.
             */
            fun bind(item: Item.AddFriend) {
                GlideApp.with(addStorydBtn)
                    .load(item.iconUrl)
                    .dontAnimate()
                    .into(addStorydBtn)
            }
        }

        class StoryViewHolder(private val view: ImagePreviewView, listener: Listener) : RecyclerView.ViewHolder(view) {

            private lateinit var item: Item.Background

            /**
             * The story's index among the backgrounds, read at the tap: the add-friend item is there
             * only while an icon URL is set, and a move (that item coming or going) rebinds nothing.
             */
            val storyPosition get() = (bindingAdapter as StoriesRecyclerAdapter).backgrounds.indexOf(item.background)

            /**
             * The click reads the item from the last bind. A locked tile asks for a purchase; an
             * unlocked one reports its background and index. indexOf compares with equals and
             * gives -1 if that background is no longer in the adapter's list.
             */
            init {
                view.setOnClickListener {
                    if (item.isLocked) {
                        listener.onPurchaseRequested()
                    } else {
                        listener.onStoryBackgroundSelected(item.background, storyPosition)
                    }
                }
            }

            /**
             * Stores the item for the click handler, then pushes the lock state, preview URL and
             * monetization icon into the preview view.
             */
            fun bind(item: Item.Background) {
                this.item = item

                view.setIsLocked(item.isLocked)
                view.setImageUrl(item.background.previewUrl)
                view.setMonetizationIcon(item.monetizationIcon)
            }
        }

        private class StoriesAdapterDiffUtilCallback(
            private val itemsOld: List<Item>,
            private val itemsNew: List<Item>
        ) : DiffUtil.Callback() {

            /**
             * The items are data classes, so this compares every field. A change in lock state,
             * monetization icon or icon URL marks the item as changed and rebinds it.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                itemsOld[oldItemPosition] == itemsNew[newItemPosition]

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = itemsOld[oldItemPosition]
                val newItem = itemsNew[newItemPosition]

                // Items of different kinds are never the same item, even when they sit at the same
                // position.
                if (oldItem.itemViewType != newItem.itemViewType) {
                    return false
                }

                return when (oldItem.itemViewType) {
                    // There is at most one add-story item, so any two are the same item. A new
                    // icon URL then shows up as a content change rather than a remove and insert.
                    ADD_FRIEND -> true
                    BACKGROUND -> {
                        (oldItem as Item.Background).background.id == (newItem as Item.Background).background.id
                    }
                }
            }

            override fun getNewListSize() = itemsNew.size

            override fun getOldListSize() = itemsOld.size

        }

    }

    /**
     * Receives the three kinds of tap from the strip: the add-story button, a locked tile and an
     * unlocked tile.
     */
    interface Listener {

        fun onCreateStoryClicked()

        fun onPurchaseRequested()

        fun onStoryBackgroundSelected(background: RemoteBackground, position: Int)

    }

}
