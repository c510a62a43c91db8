/*
 * Feeds a RecyclerView of friend faces from one swappable ItemsSource, which picks between
 * add-friend button, add-friend banner and face rows. setFaces chooses the source: button plus
 * banner when the list is empty, otherwise the button followed by the faces. It diffs the new
 * source against the current one with DiffUtil, swaps it in, then dispatches the updates. View
 * types travel as enum ordinals from getItemViewType to onCreateViewHolder. Selection is stored in
 * FacesItemsSource as an adapter position, so setSelectedFaceIndex refreshes only the old and new
 * rows.
 */
package com.velralia.app.feature.friendmoji

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.widgets.FaceView
import com.velralia.core.data.Face

class FriendFaceRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener : AddFriendButtonViewHolder.Listener,
        AddFriendBannerViewHolder.Listener,
        FaceViewHolder.Listener

    enum class ItemViewType {
        AddFriendButton,
        AddFriendBanner,
        Face
    }

    /**
     * These rows carry no data of their own; faces are returned as Face objects directly, which is
     * why getItem returns Any.
     */
    sealed class Item(val itemViewType: ItemViewType) {
        object AddFriendButton : Item(ItemViewType.AddFriendButton)
        object AddFriendBanner : Item(ItemViewType.AddFriendBanner)
    }

    class AddFriendButtonViewHolder(
        viewAddFriend: FrameLayout,
        listener: Listener
    ) : RecyclerView.ViewHolder(viewAddFriend) {

        interface Listener {
            fun onAddNewFriendClicked()
        }

        private val buttonAddFriend = viewAddFriend.findViewById<View>(R.id.view_add_friend_button)

        init {
            buttonAddFriend.setOnClickListener {
                listener.onAddNewFriendClicked()
            }
        }

    }

    class AddFriendBannerViewHolder(
        viewAddFriendBanner: FrameLayout,
        listener: Listener
    ) : RecyclerView.ViewHolder(viewAddFriendBanner) {

        interface Listener {
            fun onAddNewFriendBannerClicked()
        }

        init {
            viewAddFriendBanner.setOnClickListener {
                listener.onAddNewFriendBannerClicked()
            }
        }

    }

    class FaceViewHolder(
        private val faceView: FaceView
    ) : RecyclerView.ViewHolder(faceView) {

        interface Listener {
            fun onFaceClicked(face: Face)
        }

        /**
         * Replaces the FaceView listener on every bind so a recycled view reports the face it now
         * shows, not the one it showed before; edit-icon clicks are ignored.
         */
        fun bind(listener: Listener, face: Face, isSelected: Boolean) {
            faceView.listener = object : FaceView.Listener {
                override fun onEditIconClicked() {
                    // Do nothing
                }

                override fun onFaceClicked() {
                    listener.onFaceClicked(face)
                }
            }

            faceView.setFaceIconUrl("${face.iconUrl}?nwm=1")
            faceView.setSelectedForStyle(isSelected, false)
        }

    }

    /**
     * Lets the adapter and DiffUtilCallback read counts, items and view types by position the same
     * way, whichever row layout is active.
     */
    interface ItemsSource {
        val itemCount: Int

        fun getItem(position: Int): Any
        fun getItemViewType(position: Int): ItemViewType
    }

    /**
     * Initial source before the first setFaces; it reports zero rows, so RecyclerView does not ask
     * it for items or types.
     */
    class EmptyItemsSource : ItemsSource {
        override val itemCount: Int
            get() = 0

        override fun getItem(position: Int): Any {
            throw IllegalStateException("Should not be called.")
        }

        override fun getItemViewType(position: Int): ItemViewType {
            throw IllegalStateException("Should not be called.")
        }
    }

    /**
     * Used when the face list is empty: position 0 is the button and position 1 the banner.
     */
    class NoFacesItemsSource : ItemsSource {
        override val itemCount: Int
            get() = items.size

        private val items = listOf(Item.AddFriendButton, Item.AddFriendBanner)

        override fun getItem(position: Int): Item {
            return items[position]
        }

        override fun getItemViewType(position: Int): ItemViewType {
            return items[position].itemViewType
        }
    }

    /**
     * Position 0 is the add-friend button and face i sits at position i + 1, so three faces give
     * an itemCount of 4.
     */
    class FacesItemsSource(private val faces: List<Face>) : ItemsSource {

        override val itemCount: Int
            get() = faces.size + 1

        /**
         * Holds an adapter position, not a face index; -1 means nothing is selected, and a new
         * source starts unselected.
         */
        var selectedItemIndex: Int = -1
            private set

        override fun getItem(position: Int): Any {
            return if (position == 0) {
                Item.AddFriendButton
            } else {
                faces[position - 1]
            }
        }

        override fun getItemViewType(position: Int): ItemViewType {
            return if (position == 0) {
                ItemViewType.AddFriendButton
            } else {
                ItemViewType.Face
            }
        }

        /**
         * Converts a face index to an adapter position: with three faces, index 0 gives 1, index 2
         * gives 3, and index 3 or -1 gives -1.
         */
        fun setSelectedFaceIndex(selectedFaceIndex: Int) {
            selectedItemIndex = when {
                selectedFaceIndex == -1 -> -1
                selectedFaceIndex >= faces.size -> -1
                else -> selectedFaceIndex + 1
            }
        }

    }

    /**
     * Items count as the same when their view types match, and contents when the objects are
     * equal, so a different face at the same position is reported as a change, while a banner
     * turning into a face is a remove plus insert.
     */
    class DiffUtilCallback(
        private val itemsOld: ItemsSource,
        private val itemsNew: ItemsSource
    ) : DiffUtil.Callback() {

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld.getItem(oldItemPosition)
            val newItem = itemsNew.getItem(newItemPosition)

            return oldItem == newItem
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return itemsOld.getItemViewType(oldItemPosition) == itemsNew.getItemViewType(newItemPosition)
        }

        override fun getNewListSize() = itemsNew.itemCount

        override fun getOldListSize() = itemsOld.itemCount
    }

    /**
     * Must be assigned before the first view holder is created or bound, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    private var items: ItemsSource = EmptyItemsSource()

    private fun getItemViewTypeEnum(position: Int) = items.getItemViewType(position)

    override fun getItemCount() = items.itemCount

    /**
     * RecyclerView keys view types by Int, so the enum ordinal is passed here and turned back into
     * the enum in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = getItemViewTypeEnum(position).ordinal

    /**
     * Only face rows need per-position binding, since button and banner clicks are wired in their
     * constructors. The cast holds because only FacesItemsSource yields Face types, and selection
     * compares adapter positions: with selectedItemIndex 2, the face at position 2 is drawn
     * selected.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = items.getItemViewType(position)

        when (itemViewType) {
            ItemViewType.Face -> {
                val face = items.getItem(position) as Face
                val selectedIndex = (items as FacesItemsSource).selectedItemIndex
                (holder as FaceViewHolder).bind(listener, face, position == selectedIndex)
            }
            else -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.AddFriendButton -> {
                val newFaceSize =
                    parent.resources.getDimensionPixelSize(R.dimen.fragment_friendmoji_add_friend_item_height)

                // Inflated without a parent, so layout params are set explicitly to a square with
                // the add-friend item height as its side.
                val newFace = LayoutInflater.from(parent.context).inflate(R.layout.view_add_friend_button, null) as FrameLayout
                newFace.layoutParams = ViewGroup.LayoutParams(newFaceSize, newFaceSize)
                AddFriendButtonViewHolder(newFace, listener)
            }
            ItemViewType.AddFriendBanner -> {
                val newFaceHeight = parent.resources.getDimensionPixelSize(R.dimen.fragment_friendmoji_add_friend_item_height)
                // With a 1080 px parent and a 160 px item height, the banner is 1080 - 240 = 840
                // px wide.
                val newFaceWidth = parent.measuredWidth - (parent.resources.getDimensionPixelSize(R.dimen.fragment_friendmoji_add_friend_item_height) * 1.5).toInt()

                val newFace = LayoutInflater.from(parent.context).inflate(R.layout.view_no_friends, null) as FrameLayout
                newFace.layoutParams = FrameLayout.LayoutParams(newFaceWidth, newFaceHeight)
                AddFriendBannerViewHolder(newFace, listener)
            }
            ItemViewType.Face -> {
                val newFaceSize = parent.resources.getDimensionPixelSize(R.dimen.fragment_friendmoji_face_size)

                // Face views are built in code rather than inflated, sized as a square of the face
                // size dimension.
                val newFace = FaceView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(newFaceSize, newFaceSize)
                    setFaceBackgroundColorResId(R.color.small_face_background)
                }

                FaceViewHolder(newFace)
            }
        }
    }

    fun setFaces(faces: List<Face>) {
        val newItems = if (faces.isEmpty()) {
            NoFacesItemsSource()
        } else {
            FacesItemsSource(faces)
        }

        // The diff runs synchronously against the old source before items is swapped, and updates
        // are dispatched only after, so the rebinds they trigger read the new source; any
        // selection is dropped because the new source starts at -1.
        val diffResult = DiffUtil.calculateDiff(DiffUtilCallback(items, newItems))

        items = newItems

        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Does nothing unless faces are shown. The old row is notified before the change and the new
     * one after, and both rebind from the source's state at bind time; an out-of-range index
     * clears the selection, so only the old row is refreshed.
     */
    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        val facesItemsSource = items as? FacesItemsSource ?: return

        val oldSelectedItemIndex = facesItemsSource.selectedItemIndex

        if (oldSelectedItemIndex != -1) {
            notifyItemChanged(oldSelectedItemIndex)
        }

        facesItemsSource.setSelectedFaceIndex(selectedFaceIndex)

        val newSelectedItemIndex = facesItemsSource.selectedItemIndex

        if (newSelectedItemIndex != -1) {
            notifyItemChanged(newSelectedItemIndex)
        }
    }
}
