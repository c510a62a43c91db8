/*
 * Drives a pager with three fixed pages (stickers, faces and text), each backed by one immutable
 * item in a list whose order never changes. Each public setter replaces its page's item with a
 * modified copy and calls notifyItemChanged with a Payload marker. The payload-aware bind then
 * updates only that part of the page view instead of calling its full setData. Page views get the
 * shared listener when they are created, and the text page forwards any click to onEditTextClick.
 * Stable ids come from the enum ids, so each page keeps its identity across updates.
 */
package com.velralia.app.stickerconstructor.presentation

import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

class StickerConstructorPagerAdapter(private val listener: Listener) : RecyclerView.Adapter<StickerConstructorPagerAdapter.ViewHolder>() {

    /**
     * One object serves both page views, because onCreateViewHolder gives this same listener to
     * the stickers page and to the faces page.
     */
    interface Listener : StickerConstructorStickersPageView.Listener, StickerConstructorFacesPageView.Listener {
        fun onEditTextClick()
    }

    /**
     * The id is used as the stable item id. The ordinal is used as the RecyclerView view type and
     * is turned back into the enum in onCreateViewHolder, so both mappings follow the constant
     * order.
     */
    enum class ItemViewType(val id: Long) {
        STICKERS(0),
        FACES(1),
        TEXT(2)
    }

    sealed class Item(val itemViewType: ItemViewType) {
        val id: Long = itemViewType.id

        data class Stickers(val stickers: List<Sticker>, val selectedStickerIndex: Int) : Item(ItemViewType.STICKERS) {
            companion object {
                /**
                 * An index of -1 paired with an empty list is the starting state until setStickers
                 * supplies real data.
                 */
                val Empty = Stickers(emptyList(), -1)
            }
        }

        data class Faces(val faces: List<Face>, val selectedFaceIndex: Int,
                         val emotions: List<Sticker>, val selectedEmotionIndex: Int) : Item(ItemViewType.FACES) {
            companion object {
                val Empty = Faces(emptyList(), -1,
                    emptyList(), -1)
            }
        }

        object Text : Item(ItemViewType.TEXT)
    }

    /**
     * Each marker names the one field group that changed. It is private because only this
     * adapter's setters create these markers and only its payload bind reads them.
     */
    private sealed class Payload {
        object SelectedStickerIndex : Payload()
        object Faces : Payload()
        object SelectedFaceIndex : Payload()
        object Emotions : Payload()
        object SelectedEmotionIndex : Payload()
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Stickers(private val view: StickerConstructorStickersPageView) : ViewHolder(view) {
            fun bind(item: Item.Stickers) {
                view.setData(item.stickers, item.selectedStickerIndex)
            }

            fun bindSelectedStickerIndex(item: Item.Stickers) {
                view.setSelectedStickerIndex(item.selectedStickerIndex)
            }
        }

        class Faces(private val view: StickerConstructorFacesPageView) : ViewHolder(view) {
            fun bind(item: Item.Faces) {
                view.setData(item.faces, item.selectedFaceIndex, item.emotions, item.selectedEmotionIndex)
            }

            fun bindFaces(item: Item.Faces) {
                view.setFaces(item.faces, item.selectedFaceIndex)
            }

            fun bindSelectedFaceIndex(item: Item.Faces) {
                view.setSelectedFaceIndex(item.selectedFaceIndex)
            }

            fun bindEmotions(item: Item.Faces) {
                view.setEmotions(item.emotions, item.selectedEmotionIndex)
            }

            fun bindSelectedEmotionIndex(item: Item.Faces) {
                view.setSelectedEmotionIndex(item.selectedEmotionIndex)
            }
        }

        /**
         * There is nothing to bind here, so the full bind skips this type through its else branch.
         */
        class Text(view: StickerConstructorBubbleTextView) : ViewHolder(view)
    }

    /**
     * The list order fixes page positions: stickers at 0, faces at 1 and text at 2. The setters
     * replace elements in place, so the size and order stay the same.
     */
    private val items = mutableListOf<Item>(Item.Stickers.Empty, Item.Faces.Empty, Item.Text)

    /**
     * This map is built once from the initial list. It stays valid because a setter only ever puts
     * an item of the same type back at the same index, so for example FACES always maps to 1.
     */
    private val itemViewTypeToItemIndex = items.mapIndexed { index, item -> item.itemViewType to index } .toMap()

    init {
        // getItemId returns the enum ids 0, 1 and 2. They are unique per page, which stable ids
        // require.
        setHasStableIds(true)
    }

    private fun getItemViewTypeEnum(position: Int) = items[position].itemViewType

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].id

    override fun getItemViewType(position: Int): Int = getItemViewTypeEnum(position).ordinal

    @StringRes
    fun getPageTitleResId(position: Int): Int = when(items[position].itemViewType) {
        ItemViewType.STICKERS -> R.string.Sticker
        ItemViewType.FACES -> R.string.Face
        ItemViewType.TEXT -> R.string.text
    }

    /**
     * The tag is the page's enum constant, so it stays the same for a page whatever data the page
     * holds.
     */
    fun getPageTag(position: Int): Any = items[position].itemViewType

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (items[position].itemViewType) {
            ItemViewType.STICKERS -> (holder as ViewHolder.Stickers).bind(items[position] as Item.Stickers)
            ItemViewType.FACES -> (holder as ViewHolder.Faces).bind(items[position] as Item.Faces)
            else -> Unit
        }
    }

    /**
     * RecyclerView may collect several payloads for one position before binding, so each one is
     * applied in turn from the current item. An empty list means a full rebind, as after
     * setStickers or for a fresh holder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach {
                when (it) {
                    is Payload.SelectedStickerIndex -> (holder as ViewHolder.Stickers).bindSelectedStickerIndex(items[position] as Item.Stickers)
                    is Payload.Faces -> (holder as ViewHolder.Faces).bindFaces(items[position] as Item.Faces)
                    is Payload.SelectedFaceIndex -> (holder as ViewHolder.Faces).bindSelectedFaceIndex(items[position] as Item.Faces)
                    is Payload.Emotions -> (holder as ViewHolder.Faces).bindEmotions(items[position] as Item.Faces)
                    is Payload.SelectedEmotionIndex -> (holder as ViewHolder.Faces).bindSelectedEmotionIndex(items[position] as Item.Faces)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is always an ordinal produced by getItemViewType, so this index lies within the
        // enum.
        val itemViewType = ItemViewType.values()[viewType]
        return when (itemViewType) {
            ItemViewType.STICKERS -> {
                val view = StickerConstructorStickersPageView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    listener = this@StickerConstructorPagerAdapter.listener
                }
                ViewHolder.Stickers(view)
            }
            ItemViewType.FACES -> {
                val view = StickerConstructorFacesPageView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    listener = this@StickerConstructorPagerAdapter.listener
                }
                ViewHolder.Faces(view)
            }
            ItemViewType.TEXT -> {
                val view = StickerConstructorBubbleTextView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // The text page gets no listener object; the whole view is clickable and calls
                    // onEditTextClick.
                    setOnClickListener { listener.onEditTextClick() }
                }
                ViewHolder.Text(view)
            }
        }
    }

    /**
     * Both the emotion list and its selected index are replaced together, so the view never shows
     * a new list with an index that belongs to the old one. The faces fields are kept from the
     * current item.
     */
    fun setEmotions(emotions: List<Sticker>, selectedEmotionIndex: Int) {
        val position = itemViewTypeToItemIndex.getValue(ItemViewType.FACES)
        val item = items[position] as Item.Faces
        items[position] = item.copy(emotions = emotions, selectedEmotionIndex = selectedEmotionIndex)
        notifyItemChanged(position, Payload.Emotions)
    }

    /**
     * Only the faces fields change here. The Faces payload makes the holder call setFaces, which
     * leaves the emotions part of the view untouched.
     */
    fun setFaces(faces: List<Face>, selectedFaceIndex: Int) {
        val position = itemViewTypeToItemIndex.getValue(ItemViewType.FACES)
        val item = items[position] as Item.Faces
        items[position] = item.copy(faces = faces, selectedFaceIndex = selectedFaceIndex)
        notifyItemChanged(position, Payload.Faces)
    }

    /**
     * Only the index changes. For example, 3 becomes the new selectedEmotionIndex, and the view
     * gets setSelectedEmotionIndex(3) without reloading the list.
     */
    fun setSelectedEmotionIndex(selectedEmotionIndex: Int) {
        val position = itemViewTypeToItemIndex.getValue(ItemViewType.FACES)
        val item = items[position] as Item.Faces
        items[position] = item.copy(selectedEmotionIndex = selectedEmotionIndex)
        notifyItemChanged(position, Payload.SelectedEmotionIndex)
    }

    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        val position = itemViewTypeToItemIndex.getValue(ItemViewType.FACES)
        val item = items[position] as Item.Faces
        items[position] = item.copy(selectedFaceIndex = selectedFaceIndex)
        notifyItemChanged(position, Payload.SelectedFaceIndex)
    }

    /**
     * This replaces the stickers item with a copy holding the new index. The payload limits the
     * rebind to setSelectedStickerIndex.
     */
    fun setSelectedStickerIndex(selectedStickerIndex: Int) {
        val position = itemViewTypeToItemIndex.getValue(ItemViewType.STICKERS)
        val item = items[position] as Item.Stickers
        items[position] = item.copy(selectedStickerIndex = selectedStickerIndex)
        notifyItemChanged(position, Payload.SelectedStickerIndex)
    }

    fun setStickers(stickers: List<Sticker>, selectedStickerIndex: Int) {
        val position = itemViewTypeToItemIndex.getValue(ItemViewType.STICKERS)
        val item = items[position] as Item.Stickers
        items[position] = item.copy(stickers = stickers, selectedStickerIndex = selectedStickerIndex)
        // No payload is passed, so the full bind runs and calls setData with the new list and
        // index together.
        notifyItemChanged(position)
    }
}
