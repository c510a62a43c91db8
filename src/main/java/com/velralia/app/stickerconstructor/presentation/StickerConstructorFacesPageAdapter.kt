/*
 * Feeds a RecyclerView grid with one face-picker row, followed, when there are emotions, by a
 * caption header and one square cell per emotion sticker. setData flattens faces and emotions into
 * the items list, diffs it against the previous list with DiffUtil and dispatches the changes;
 * setFaces and setEmotions replay setData with the cached other half. Selection is kept as adapter
 * positions: emotion clicks are turned back into emotion indexes by subtracting the first emotion
 * position, and selection changes are pushed as targeted item notifications, the face selection
 * through a payload so the face row updates without a full rebind.
 */
package com.velralia.app.stickerconstructor.presentation

import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

class StickerConstructorFacesPageAdapter(
    private val listener: Listener
): RecyclerView.Adapter<StickerConstructorFacesPageAdapter.ViewHolder>() {

    /**
     * Extends the face view's listener so the same object can be handed straight to the face row
     * in onCreateViewHolder; onEmotionClick receives an index into the emotions list, not an
     * adapter position.
     */
    interface Listener : StickerConstructorFacesPageFaceView.Listener {
        fun onEmotionClick(emotionIndex: Int)
    }

    enum class ItemViewType {
        Faces,
        Header,
        Emotion
    }

    /**
     * Each item carries its view type so getItemViewType, onBindViewHolder and the diff callback
     * can switch on it.
     */
    sealed class Item(val itemViewType: ItemViewType) {
        data class Faces(
            val face: List<Face>,
            val selectedFaceIndex: Int
        ) : Item(ItemViewType.Faces)

        data class Header(
            @StringRes val captionResId: Int
        ) : Item(ItemViewType.Header)

        data class Emotion(
            val emotion: Sticker
        ) : Item(ItemViewType.Emotion)
    }

    /**
     * Markers for partial rebinds; the payload overload of onBindViewHolder casts the holder
     * according to the payload, so a payload must only be sent to a position of the matching type.
     */
    private sealed class Payload {
        object SelectedFaceIndex : Payload()
        data class SelectedEmotionIndex(
            val selectedEmotionIndex: Int
        ) : Payload()
    }

    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class Faces(
            private val view: StickerConstructorFacesPageFaceView
        ) : ViewHolder(view) {

            fun bind(item: Item.Faces) {
                view.setData(item.face, item.selectedFaceIndex)
            }

            /**
             * Updates only the selection on the existing face view, used by the payload path
             * instead of re-sending the whole face list.
             */
            fun bindSelectedFaceIndex(item: Item.Faces) {
                view.setSelectedFaceIndex(item.selectedFaceIndex)
            }
        }

        class Header(
            private val view: StickerConstructorFacesPageHeaderView
        ) : ViewHolder(view) {

            fun bind(item: Item.Header) {
                view.setCaption(item.captionResId)
            }
        }

        class Emotion(
            private val view: StickerConstructorFaceView,
            private val listener: Listener
        ) : ViewHolder(view) {

            fun interface Listener {
                fun onEmotionClick(emotionAdapterPosition: Int)
            }

            /**
             * The click listener is set once per holder and reads the position at click time, so a
             * recycled holder reports its current position; clicks while the holder has no
             * position are dropped.
             */
            init {
                view.setOnClickListener {
                    val emotionAdapterPosition = absoluteAdapterPosition
                    if (emotionAdapterPosition == NO_POSITION) return@setOnClickListener

                    listener.onEmotionClick(emotionAdapterPosition)
                }
            }

            fun bind(item: Item.Emotion, selectedEmotionAdapterPosition: Int) {
                view.setSticker(item.emotion)
                // Selection is derived by comparing the adapter-wide selected position with this
                // holder's own position, so the holder keeps no selection state of its own.
                view.setSelected(selectedEmotionAdapterPosition == absoluteAdapterPosition)
            }

            fun bindSelectedEmotionIndex(selectedEmotionAdapterPosition: Int) {
                view.setSelected(selectedEmotionAdapterPosition == absoluteAdapterPosition)
            }
        }
    }

    /**
     * Flat list backing the adapter: after setData, index 0 holds the Faces item, followed by the
     * Header and the Emotion items. setData replaces the reference instead of mutating it because
     * the diff callback keeps the old list.
     */
    private var items = mutableListOf<Item>()
    /**
     * Adapter position of the selected emotion, not its emotion index; setData and
     * setSelectedEmotionIndex set it to firstEmotionAdapterPosition plus the selected emotion
     * index.
     */
    private var selectedEmotionAdapterPosition = NO_POSITION
    /**
     * With faces at 0 and the header at 1 this is 2 whenever emotions exist, and NO_POSITION
     * otherwise.
     */
    private var firstEmotionAdapterPosition = NO_POSITION

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeEnum(position).ordinal
    }

    fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].itemViewType
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (items[position].itemViewType) {
            ItemViewType.Faces -> (holder as ViewHolder.Faces)
                .bind(items[position] as Item.Faces)
            ItemViewType.Header -> (holder as ViewHolder.Header)
                .bind(items[position] as Item.Header)
            ItemViewType.Emotion -> (holder as ViewHolder.Emotion)
                .bind(items[position] as Item.Emotion, selectedEmotionAdapterPosition)
        }
    }

    /**
     * An empty payload list means a full rebind was requested, so it falls back to the
     * two-argument overload.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach {
                if (it == Payload.SelectedFaceIndex) {
                    (holder as ViewHolder.Faces)
                        .bindSelectedFaceIndex(items[position] as Item.Faces)
                } else if (it is Payload.SelectedEmotionIndex) {
                    (holder as ViewHolder.Emotion)
                        .bindSelectedEmotionIndex(it.selectedEmotionIndex)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Relies on getItemViewType returning the enum ordinal, so the ordinal maps back to the
        // same ItemViewType.
        val itemViewType = ItemViewType.values()[viewType]

        return when (itemViewType) {
            ItemViewType.Faces -> {
                val layoutParams = GridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val view = StickerConstructorFacesPageFaceView(parent.context).apply {
                    setLayoutParams(layoutParams)
                    listener = this@StickerConstructorFacesPageAdapter.listener
                }

                ViewHolder.Faces(view)
            }
            ItemViewType.Header -> {
                val layoutParams = GridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val view = StickerConstructorFacesPageHeaderView(parent.context).apply {
                    setLayoutParams(layoutParams)
                }

                ViewHolder.Header(view)
            }
            ItemViewType.Emotion -> {
                // Emotion cells get a fixed square size from resources, while the face row and
                // header span the full width.
                val itemSizePx = parent.resources.getDimensionPixelSize(R.dimen.fragment_sticker_constructor_face_item_size)
                val view = StickerConstructorFaceView(parent.context).apply {
                    setLayoutParams(
                        GridLayoutManager.LayoutParams(
                            itemSizePx,
                            itemSizePx
                        )
                    )
                }

                ViewHolder.Emotion(view, object : ViewHolder.Emotion.Listener {
                    override fun onEmotionClick(emotionAdapterPosition: Int) {
                        // Converts back to an index in the emotions list, e.g. a click at adapter
                        // position 5 with the first emotion at 2 reports emotion 3.
                        val emotionIndex = emotionAdapterPosition - firstEmotionAdapterPosition

                        listener.onEmotionClick(emotionIndex)
                    }
                })
            }
        }
    }

    /**
     * Last inputs to setData, kept so setFaces and setEmotions can rebuild the list while changing
     * only one half.
     */
    private var faces: List<Face> = emptyList()
    private var selectedFaceIndex: Int = NO_POSITION

    private var emotions: List<Sticker> = emptyList()
    private var selectedEmotionIndex: Int = NO_POSITION

    fun setData(
        faces: List<Face>,
        selectedFaceIndex: Int,
        emotions: List<Sticker>,
        selectedEmotionIndex: Int
    ) {
        this.faces = faces
        this.selectedFaceIndex = selectedFaceIndex
        this.emotions = emotions
        this.selectedEmotionIndex = selectedEmotionIndex

        val newItems = mutableListOf<Item>()

        newItems.add(Item.Faces(faces, selectedFaceIndex))

        if (emotions.isNotEmpty()) {
            newItems.add(Item.Header(R.string.emotions))

            // Read after the Faces and Header items are added, so it is the position the first
            // Emotion item will occupy, which is 2.
            firstEmotionAdapterPosition = newItems.size

            newItems.addAll(
                emotions.map {
                    Item.Emotion(it)
                }
            )
        } else {
            firstEmotionAdapterPosition = NO_POSITION
        }

        // E.g. first emotion at 2 and selected index 3 give adapter position 5.
        val newSelectedEmotionAdapterPosition = firstEmotionAdapterPosition + selectedEmotionIndex

        // The diff is computed against the old items and old selected position before the fields
        // are swapped; dispatching afterwards lets rebinding holders read the new items and
        // selection.
        val diff = DiffUtil.calculateDiff(
            DiffUtilCallback(
                items,
                selectedEmotionAdapterPosition,
                newItems,
                newSelectedEmotionAdapterPosition
            )
        )

        items = newItems
        selectedEmotionAdapterPosition = newSelectedEmotionAdapterPosition

        diff.dispatchUpdatesTo(this)
    }

    fun setEmotions(emotions: List<Sticker>, selectedEmotionIndex: Int) {
        setData(this.faces, this.selectedFaceIndex, emotions, selectedEmotionIndex)
    }

    fun setFaces(faces: List<Face>, selectedFaceIndex: Int) {
        setData(faces, selectedFaceIndex, this.emotions, this.selectedEmotionIndex)
    }

    /**
     * Updates the selection without diffing: the previously selected cell and the new one are each
     * rebound in full, so both recompute their selected state from selectedEmotionAdapterPosition.
     */
    fun setSelectedEmotionIndex(selectedEmotionIndex: Int) {
        this.selectedEmotionIndex = selectedEmotionIndex

        val prevSelectedEmotionAdapterPosition = selectedEmotionAdapterPosition
        selectedEmotionAdapterPosition = firstEmotionAdapterPosition + selectedEmotionIndex

        if (prevSelectedEmotionAdapterPosition != NO_POSITION) {
            notifyItemChanged(prevSelectedEmotionAdapterPosition)
        }

        // The new position is only notified when emotions exist and a selected index other than
        // NO_POSITION was given.
        if (firstEmotionAdapterPosition != NO_POSITION && selectedEmotionIndex != NO_POSITION) {
            notifyItemChanged(selectedEmotionAdapterPosition)
        }
    }

    /**
     * Patches the Faces item in place with a copy holding the new index and notifies with a
     * payload, so the face row only updates its selection; returns early when no Faces item
     * exists, as before the first setData.
     */
    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        this.selectedFaceIndex = selectedFaceIndex

        val adapterPosition = items.indexOfFirst { it is Item.Faces }
        val item = items.getOrNull(adapterPosition) as? Item.Faces ?: return

        items[adapterPosition] = item.copy(selectedFaceIndex = selectedFaceIndex)

        notifyItemChanged(adapterPosition, Payload.SelectedFaceIndex)
    }

    /**
     * The two Int parameters receive selected emotion adapter positions, as passed by setData.
     */
    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val selectedEmotionIndexOld: Int,
        private val itemsNew: List<Item>,
        private val selectedEmotionIndexNew: Int
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return itemsOld.size
        }

        override fun getNewListSize(): Int {
            return itemsNew.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemOld = itemsOld[oldItemPosition]
            val itemNew = itemsNew[newItemPosition]

            if (itemOld.itemViewType != itemNew.itemViewType) {
                return false
            }

            return when (itemOld.itemViewType) {
                // There is only one Faces and at most one Header item in the list built by
                // setData, so matching types is enough for them to count as the same item;
                // emotions match by emoji id.
                ItemViewType.Faces -> true
                ItemViewType.Header -> true
                ItemViewType.Emotion -> {
                    (itemOld as Item.Emotion).emotion.emoji.id == (itemNew as Item.Emotion).emotion.emoji.id
                }
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Selection is not part of the Item data, so an emotion whose selected state flips
            // counts as changed and gets rebound, e.g. old selected 5 and new selected 6 mark both
            // cells changed.
            val isSelectedEmotionOld = oldItemPosition == selectedEmotionIndexOld
            val isSelectedEmotionNew = newItemPosition == selectedEmotionIndexNew

            return itemsOld[oldItemPosition] == itemsNew[newItemPosition] &&
                    isSelectedEmotionOld == isSelectedEmotionNew
        }
    }
}
