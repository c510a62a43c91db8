/*
 * Shows a horizontal, scrollable row of face icons, highlights at most one active face and passes
 * taps on a face to an outside listener. The private adapter holds the faces and the active face.
 * Each setter rebuilds the whole item list, diffs it against the previous list with DiffUtil and
 * sends only the changes to the list. A tap goes from FaceView to its view holder, then to a
 * forwarding listener and finally to the listener given through setOnFaceClickListener. That
 * listener must be set before the first tap.
 */
package com.velralia.app.stories.views

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stories.R
import com.velralia.app.widgets.FaceView
import com.velralia.core.data.Face

class SelectStoryStickerFacesView(context: Context) : RecyclerView(context) {
    interface OnFaceClickListener {
        fun onFaceClick(face: Face)
    }

    /**
     * Reading this before setOnFaceClickListener has run throws
     * UninitializedPropertyAccessException, so a tap that arrives before a listener is set
     * crashes.
     */
    private lateinit var listenerOnFaceClick: OnFaceClickListener

    /**
     * The adapter is created in a property initializer, before any outside listener exists. This
     * forwarder reads listenerOnFaceClick only when a tap happens, so a listener set or replaced
     * later takes effect without rebuilding the adapter.
     */
    private val listenerRecyclerViewAdapterOnFaceClick = object : OnFaceClickListener {
        override fun onFaceClick(face: Face) {
            listenerOnFaceClick.onFaceClick(face)
        }
    }

    private val recyclerViewAdapter = RecyclerViewAdapter(listenerRecyclerViewAdapterOnFaceClick)

    init {
        // The margin is read once at construction, and one decoration is used for every item.
        resources.getDimensionPixelSize(R.dimen.view_select_story_sticker_faces_horizontal_margin).let {
            addItemDecoration(FaceItemDecoration(it))
        }

        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        adapter = recyclerViewAdapter
    }

    fun setActiveFace(activeFace: Face?) {
        // The adapter only reports an index, so the index is read before and after the change. For
        // example, changing the active face from index 3 to index 5 reads 3 then 5 and does not
        // scroll.
        val activeFacePositionBefore = recyclerViewAdapter.getActiveFacePosition()
        recyclerViewAdapter.setActiveFace(activeFace)
        val activeFacePositionAfter = recyclerViewAdapter.getActiveFacePosition()

        // Scroll only when an active face appears where there was none
        if (activeFacePositionBefore == -1 && activeFacePositionAfter != -1) {
            scrollToPosition(activeFacePositionAfter)
        }
    }

    fun setFaces(faces: List<Face>) {
        recyclerViewAdapter.setFaces(faces)
    }

    fun setOnFaceClickListener(listener: OnFaceClickListener) {
        listenerOnFaceClick = listener
    }

    private class RecyclerViewAdapter(
        private val listener: OnFaceClickListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private enum class ItemViewType {
            NEW_FACE, FACE
        }

        /**
         * Each item keeps its view type so the diff callback and getItemViewType can compare kinds
         * of item without type checks.
         */
        private sealed class Item(val viewType: ItemViewType) {
            class NewFaceItem : Item(ItemViewType.NEW_FACE)

            data class FaceItem(
                val isActive: Boolean,
                val face: Face
            ) : Item(ItemViewType.FACE)
        }

        private abstract class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            class NewFaceViewHolder(view: View) : ViewHolder(view)

            class FaceViewHolder(
                private val view: FaceView,
                private val listenerOnFaceClick: OnFaceClickListener
            ) : ViewHolder(view) {
                /**
                 * The item is set by bind and read only when a tap happens, so a recycled holder
                 * reports the face it currently shows.
                 */
                lateinit var item: Item.FaceItem

                init {
                    view.listener = object : FaceView.Listener {
                        override fun onFaceClicked() {
                            listenerOnFaceClick.onFaceClick(item.face)
                        }

                        override fun onEditIconClicked() {
                            // Do nothing
                        }
                    }
                }

                fun bind(item: Item.FaceItem) {
                    this.item = item

                    view.setFaceIconUrl(item.face.iconUrl)
                    view.setSelectedForStyle(item.isActive, false)
                }
            }
        }

        private class DiffUtilCallback(
            private val itemsOld: List<Item>,
            private val itemsNew: List<Item>
        ) : DiffUtil.Callback() {
            override fun getOldListSize() = itemsOld.size

            override fun getNewListSize() = itemsNew.size

            /**
             * Items match by face id, so a face whose other fields change stays in its row and is
             * updated in place instead of being removed and inserted again.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val itemOld = itemsOld[oldItemPosition]
                val itemNew = itemsNew[newItemPosition]

                if (itemOld.viewType != itemNew.viewType) {
                    return false
                }

                return when (itemOld.viewType) {
                    ItemViewType.NEW_FACE -> true
                    ItemViewType.FACE -> {
                        itemOld as Item.FaceItem
                        itemNew as Item.FaceItem

                        itemOld.face.id == itemNew.face.id
                    }
                }
            }

            /**
             * FaceItem is a data class, so equality covers both isActive and face. Moving the
             * active face from one id to another changes exactly two rows.
             */
            override fun areContentsTheSame(
                oldItemPosition: Int,
                newItemPosition: Int
            ): Boolean {
                val itemOld = itemsOld[oldItemPosition]
                val itemNew = itemsNew[newItemPosition]

                if (itemOld.viewType != itemNew.viewType) {
                    return false
                }

                return when (itemOld.viewType) {
                    ItemViewType.NEW_FACE -> true
                    ItemViewType.FACE -> itemOld == itemNew
                }
            }
        }

        private var items = listOf<Item>()
        private var faces = listOf<Face>()
        private var activeFace: Face? = null

        /**
         * The list is always rebuilt in full from faces and activeFace, so calling the two setters
         * in either order ends in the same items.
         */
        private fun rebuildItems() {
            val activeFaceIdLocal = activeFace?.id

            val itemsNew: List<Item> = run {
                faces.map { face ->
                    Item.FaceItem(
                        isActive = face.id == activeFaceIdLocal,
                        face = face
                    )
                }
            }

            val diffResult = DiffUtil.calculateDiff(DiffUtilCallback(items, itemsNew))

            // items is replaced before dispatchUpdatesTo. The notifications it sends can bind
            // rows, and those binds must read the new list at the new positions.
            items = itemsNew

            diffResult.dispatchUpdatesTo(this)
        }

        fun setFaces(faces: List<Face>) {
            this.faces = faces

            rebuildItems()
        }

        fun setActiveFace(face: Face?) {
            this.activeFace = face

            rebuildItems()
        }

        /**
         * This returns an index into faces, which equals the adapter position because rebuildItems
         * maps faces one to one. It returns -1 when activeFace is null or its id is not in faces.
         */
        fun getActiveFacePosition() : Int {
            return activeFace?.let { activeFace -> faces.indexOfFirst { activeFace.id == it.id } } ?: -1
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The enum ordinal is the view type, and onCreateViewHolder turns it back into the enum
         * with values()[viewType].
         */
        override fun getItemViewType(position: Int) = items[position].viewType.ordinal

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // NewFaceViewHolder shows an empty View and has nothing to bind, so only
            // FaceViewHolder is handled.
            when (holder) {
                is ViewHolder.FaceViewHolder -> {
                    val item = items[position] as Item.FaceItem
                    holder.bind(item)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemViewType = ItemViewType.values()[viewType]

            return when (itemViewType) {
                ItemViewType.NEW_FACE -> {
                    val view = View(parent.context)
                    ViewHolder.NewFaceViewHolder(view)
                }
                ItemViewType.FACE -> {
                    // Every face view is a square with faceSize on each side. Its layout height is
                    // what FaceItemDecoration uses for the top offset.
                    val faceSize = parent.resources.getDimensionPixelSize(R.dimen.view_select_story_sticker_faces_face_size)

                    val view = FaceView(parent.context)
                    view.layoutParams = LayoutParams(faceSize, faceSize)

                    ViewHolder.FaceViewHolder(view, listener)
                }
            }
        }
    }

    private class FaceItemDecoration(private val horizontalMargin: Int) : ItemDecoration() {
        /**
         * Each item gets horizontalMargin on both sides, so two neighbours are separated by twice
         * the margin.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            // Centers the item vertically within the list
            val verticalMargin = (parent.height - view.layoutParams.height) / 2

            // For example, a parent 200 px high with a 120 px item gets a top offset of 40 and a
            // bottom offset of 0.
            outRect.set(horizontalMargin, verticalMargin, horizontalMargin, 0)
        }
    }
}
