/*
 * A horizontal RecyclerView strip of user avatars in the keyboard, where position 0 is always the
 * user's own memoji and each later position is one friendmoji. The private adapter holds the
 * friendmoji list and shifts indices by one to make room for the memoji slot. It builds each row
 * as a fixed-width KeyboardUsersBarItemView. Selection is tracked by the SelectableViewAdapter
 * base, and on each change the bar maps the selected position back to a friendmoji or the memoji
 * and tells the Listener. onStart loads the list from the repository and selects the memoji slot
 * if nothing is selected yet.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.support.annotation.AttrRes
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.ViewGroup
import com.velralia.app.R
import com.velralia.app.adapters.SelectableViewAdapter
import com.velralia.app.data.Friendmoji
import com.velralia.app.data.FriendmojiRepository

class KeyboardUsersBarView : RecyclerView {

    private val adapter = KeyboardUsersBarViewAdapter()

    /**
     * Optional; selection changes before setListener is called are dropped by the safe calls.
     */
    private var listener: Listener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // Uses the same color resource as an unselected item's background.
        setBackgroundColor(ResourcesCompat.getColor(resources, R.color.view_keyboard_user_bar_item_background, null))

        // oldPosition and newPosition are ignored; the adapter's current selection is read
        // instead.
        adapter.setOnSelectionChangedListener(object : SelectableViewAdapter.OnSelectionChangedListener {
            override fun onSelectionChanged(oldPosition: Int, newPosition: Int) {
                val selectedFriendmoji = adapter.getSelectedFriendmoji()

                if (selectedFriendmoji != null) {
                    listener?.onFriendmojiSelected(selectedFriendmoji)
                } else {
                    listener?.onMemojiSelected()
                }
            }
        })

        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        setAdapter(adapter)
    }

    /**
     * Populates the bar from the repository; until then the adapter reports one item, the memoji.
     * An existing selection is kept by index across reloads.
     */
    fun onStart() {
        val friendmojis = FriendmojiRepository.getInstance(context).getFriendmojis()
        adapter.setFriendmojis(friendmojis)

        if (adapter.selectedPosition == RecyclerView.NO_POSITION) {
            adapter.setSelectedPosition(0, true)
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private class KeyboardUsersBarViewAdapter : SelectableViewAdapter<KeyboardUsersBarViewHolder>() {

        private var friendmojis : List<Friendmoji> = emptyList()

        /**
         * Every row is a new item view that is keyboard_users_bar_item_width wide and the parent's
         * full height; there is one view type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyboardUsersBarViewHolder {
            val context = parent.context

            val itemWidth = context.resources.getDimensionPixelSize(R.dimen.keyboard_users_bar_item_width)
            val itemView = KeyboardUsersBarItemView(context)
            itemView.layoutParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)

            return KeyboardUsersBarViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: KeyboardUsersBarViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            // Position 0 shows the user's own memoji, the rest are friendmojis.
            when(position) {
                0 -> holder.userItemView.setFriendmoji(null)

                else -> holder.userItemView.setFriendmoji(getFriendmojiWithPosition(position))
            }
        }

        /**
         * One more than the list size for the memoji slot, so an empty list still gives one item
         * and 3 friendmojis give 4 items.
         */
        override fun getItemCount(): Int {
            return friendmojis.size + 1
        }

        /**
         * notifyDataSetChanged rebinds every row since the whole list reference is replaced.
         */
        fun setFriendmojis(friendmojis: List<Friendmoji>) {
            this.friendmojis = friendmojis

            notifyDataSetChanged()
        }

        /**
         * Adapter position p maps to list index p-1, e.g. position 2 returns friendmojis[1].
         * Kotlin assert runs only when JVM assertions are enabled, so otherwise a bad position
         * surfaces as an index exception from the list.
         */
        private fun getFriendmojiWithPosition(position: Int): Friendmoji {
            assert(position != RecyclerView.NO_POSITION) { "Adapter should always have selected item." }
            assert(position > 0) { "Friendmoji position is always more than zero." }

            return friendmojis[position-1]
        }

        /**
         * Null means the memoji slot is selected, matching the null convention of
         * KeyboardUsersBarItemView.setFriendmoji.
         */
        fun getSelectedFriendmoji(): Friendmoji? {
            assert(selectedPosition != RecyclerView.NO_POSITION) { "Adapter should always have selected item." }

            return when(selectedPosition) {
                0 -> null

                else -> getFriendmojiWithPosition(selectedPosition)
            }
        }
    }

    /**
     * Holds the typed item view so binding can call setFriendmoji without casting.
     */
    private class KeyboardUsersBarViewHolder(val userItemView: KeyboardUsersBarItemView) : RecyclerView.ViewHolder(userItemView)

    /**
     * For each selection change with a listener set, exactly one of these is called, depending on
     * whether the selected position is 0.
     */
    interface Listener {
        fun onFriendmojiSelected(friendmoji: Friendmoji)

        fun onMemojiSelected()
    }
}
