/*
 * Shows a horizontal strip of circular face images, keeps one face marked as active, and shows a
 * selected-sticker count on it. The view inflates its layout, sets up a RecyclerView with a
 * private adapter, and passes each setter straight to that adapter. The adapter holds immutable
 * FaceItem values plus the active position, the count and the indicator flag, replacing items with
 * copies and notifying. A click goes from FaceViewHolder to the adapter listener built in setUp,
 * which moves the active mark and then calls the outer listener. That listener is lateinit, so it
 * must be assigned before the first click or the click throws.
 */
package com.velralia.feature.stickerpacks

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.R
import com.velralia.core.data.Face
import com.velralia.core.glide.GlideApp

import de.hdodenhof.circleimageview.CircleImageView

import java.lang.ref.WeakReference

class CreateStickerPackFriendsListView : FrameLayout {

    lateinit var listener: Listener

    /**
     * Created with the view so setUp can attach it to the RecyclerView and give it its click
     * listener.
     */
    private val recyclerViewAdapter = FacesRecyclerViewAdapter()

    private lateinit var recyclerView: RecyclerView


    /** CONSTRUCTOR **/

    constructor(context: Context) : super(context) {
        // Every constructor runs setUp, so the list is wired however the view is built.
        setUp(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setUp(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style) {
        setUp(context)
    }

    private fun setUp(context: Context) {
        inflate(context, R.layout.view_sticker_pack_friends_list, this)

        recyclerView = findViewById(R.id.view_sticker_pack_friends_list)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = recyclerViewAdapter
        recyclerView.addItemDecoration(FaceViewItemDecoration(context))

        // The click callback reaches the adapter only through this weak reference, so the
        // active-face update is skipped if the adapter is already gone.
        val recyclerViewAdapterWeakReference = WeakReference(recyclerViewAdapter)
        recyclerViewAdapter.listener = object : FacesRecyclerViewAdapter.Listener {
            override fun onFaceClicked(face: Face, facePosition: Int) {
                // The active mark moves before the outer listener runs; if that listener calls
                // setActiveFace(face) for the same face, the adapter returns early because the
                // position is unchanged.
                recyclerViewAdapterWeakReference.get()?.setActiveFace(facePosition)
                listener.onFaceClicked(face)
            }
        }
    }


    /** LOGIC **/

    fun setActiveFace(face: Face) {
        recyclerViewAdapter.setActiveFace(face)
    }

    fun setFaces(faces: List<Face>) {
        recyclerViewAdapter.setFaces(faces)
    }

    fun setSelectedStickersCount(selectedStickersCount: Int) {
        recyclerViewAdapter.setSelectedStickersCount(selectedStickersCount)
    }

    fun setShouldDisplaySelectedFaceIndicator(shouldDisplaySelectedFaceIndicator: Boolean) {
        recyclerViewAdapter.setShouldDisplaySelectedFaceIndicator(shouldDisplaySelectedFaceIndicator)
    }


    /** TYPE(S) **/

    interface Listener {
        fun onFaceClicked(face: Face)
    }


    /**
     * Items are never changed in place; each change stores a copy, so DiffUtil can compare the old
     * and new values.
     */
    private data class FaceItem(val face: Face, val isActive: Boolean, val selectedStickersCount: Int)


    private class FaceItemDiffUtilCallback(private val oldList: List<FaceItem>, private val newList: List<FaceItem>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity needs both id and order, so a face whose order changes counts as removed
            // and inserted rather than changed.
            return oldList[oldItemPosition].face.id == newList[newItemPosition].face.id &&
                    oldList[oldItemPosition].face.order == newList[newItemPosition].face.order
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]

            // Compares every field that bind draws: icon, version, border and count.
            return old.face.iconUrl == new.face.iconUrl &&
                    old.face.version == new.face.version &&
                    old.isActive == new.isActive &&
                    old.selectedStickersCount == new.selectedStickersCount
        }
    }


    private class FacesRecyclerViewAdapter : RecyclerView.Adapter<FaceViewHolder>() {
        lateinit var listener: Listener

        private var items = mutableListOf<FaceItem>()

        /**
         * Index into items, or null when no face is active.
         */
        private var activeFacePosition: Int? = null

        private var selectedStickersCount: Int = 0

        private var shouldDisplaySelectedFaceIndicator: Boolean = false

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
            // Inflated with no parent, then given explicit square LayoutParams from one dimension
            // for both sides.
            val faceItemLayout = (LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_create_stickerpack_face_item, null) as FrameLayout)
            faceItemLayout.layoutParams = RecyclerView.LayoutParams(
                    parent.context.resources.getDimensionPixelSize(R.dimen.view_create_stickerpack_face_size), // Width
                    parent.context.resources.getDimensionPixelSize(R.dimen.view_create_stickerpack_face_size) // Height
            )

            return FaceViewHolder(faceItemLayout, listener)
        }

        override fun onBindViewHolder(holder: FaceViewHolder, position: Int) {
            holder.bind(items[position], position)
        }

        fun setActiveFace(activeFacePositionNew: Int) {
            // Choosing the face that is already active does nothing.
            activeFacePosition?.let { if (it == activeFacePositionNew) return }

            activeFacePosition?.let {
                // The previous face loses its border and its count, so only the active face shows
                // a count.
                items[it] = items[it].copy(isActive = false, selectedStickersCount = 0)
                notifyItemChanged(it)
            }

            activeFacePosition = activeFacePositionNew
            // isActive follows the indicator flag. For example, with the flag false and a count of
            // 3, the item becomes isActive=false with count 3, so the count shows without a
            // border.
            items[activeFacePositionNew] = items[activeFacePositionNew].copy(isActive = shouldDisplaySelectedFaceIndicator, selectedStickersCount = selectedStickersCount)
            notifyItemChanged(activeFacePositionNew)
        }

        fun setActiveFace(face: Face) {
            // Faces are matched by id; a face not in the list is ignored.
            val position = items.indexOfFirst { it.face.id == face.id }

            if (position > -1) {
                setActiveFace(position)
            }
        }

        fun setFaces(faces: List<Face>) {
            // The active face is carried into the new list by id. For example, if id 7 was at
            // position 2 and the new list puts it first, activeFacePosition becomes 0; if it is
            // missing, the position stays null.
            var activeFaceId = activeFacePosition?.let { items[it].face.id }
            activeFacePosition = null

            val facesItems = mutableListOf<FaceItem>()

            faces.onEachIndexed { index, face ->
                if (face.id == activeFaceId) {
                    activeFacePosition = index
                    facesItems.add(FaceItem(face, shouldDisplaySelectedFaceIndicator, selectedStickersCount))
                } else {
                    facesItems.add(FaceItem(face, false, 0))
                }
            }

            // The diff is built against the old items before they are replaced. Dispatch comes
            // after the assignment so rebinds read the new list.
            val diffUtilResult = DiffUtil.calculateDiff(FaceItemDiffUtilCallback(items, facesItems))
            items = facesItems
            diffUtilResult.dispatchUpdatesTo(this)
        }

        fun setSelectedStickersCount(selectedStickersCount: Int) {
            // The stored count also applies to whichever face becomes active later, even when none
            // is active now.
            if (this.selectedStickersCount == selectedStickersCount) return

            this.selectedStickersCount = selectedStickersCount

            activeFacePosition?.let {
                if (items[it].selectedStickersCount == selectedStickersCount) {
                    return
                }

                items[it] = items[it].copy(selectedStickersCount = selectedStickersCount)
                notifyItemChanged(it)
            }
        }

        fun setShouldDisplaySelectedFaceIndicator(shouldDisplaySelectedFaceIndicator: Boolean) {
            if (this.shouldDisplaySelectedFaceIndicator == shouldDisplaySelectedFaceIndicator) {
                return
            }

            this.shouldDisplaySelectedFaceIndicator = shouldDisplaySelectedFaceIndicator

            activeFacePosition?.let {
                // Only the border state changes; the active face keeps its count.
                items[it] = items[it].copy(isActive = shouldDisplaySelectedFaceIndicator)
                notifyItemChanged(it)
            }
        }


        /** TYPE(S) **/

        interface Listener : FaceViewHolder.Listener
    }


    private class FaceViewItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val padding = context.resources.getDimensionPixelSize(R.dimen.view_create_stickerpack_face_list_item_padding)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Index of the last item. For example, with 5 items this is 4: position 0 gets no
            // offset, positions 1 to 3 get left padding, and position 4 gets padding on both
            // sides. With a single item, position 0 takes the first branch.
            val itemCount = (parent.adapter?.itemCount ?: 0) - 1

            when (parent.getChildAdapterPosition(view)) {
                0 -> outRect.set(0, 0, 0, 0) // First item
                itemCount -> outRect.set(padding, 0, padding, 0) // Last item
                else -> outRect.set(padding, 0, 0, 0)
            }
        }
    }


    private class FaceViewHolder(itemLayout: FrameLayout, private val listener: Listener) : RecyclerView.ViewHolder(itemLayout) {
        /**
         * Both views must exist in the item layout, or findViewById returns null and this non-null
         * property throws.
         */
        private val imageViewFace: CircleImageView = itemLayout.findViewById(R.id.view_create_stickerpack_face_item_image_view)
        private val textViewStickersCount: TextView = itemLayout.findViewById(R.id.view_create_stickerpack_face_item_sticker_count)

        private val borderWidth = itemLayout.resources.getDimensionPixelSize(R.dimen.view_create_stickerpack_face_border_width)

        private lateinit var faceItem: FaceItem

        /**
         * This stays -1 until the first bind. A click reports the current adapter position, not
         * this bind-time value.
         */
        private var faceItemPosition: Int = -1

        init {
            imageViewFace.setOnClickListener {
                // A click while the holder has no adapter position, such as during pending list
                // changes, is dropped.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener.onFaceClicked(faceItem.face, position)
                }
            }
        }

        fun bind(faceItem: FaceItem, faceItemPosition: Int) {
            this.faceItem = faceItem
            this.faceItemPosition = faceItemPosition

            // dontAnimate makes each rebind after notifyItemChanged swap the image without a
            // transition.
            GlideApp.with(imageViewFace)
                    .load(faceItem.face.iconUrl + "?nwm=1")
                    .dontAnimate()
                    .into(imageViewFace)

            // A border width of 0 hides the ring, so only items with isActive true show one.
            imageViewFace.setBorderWidth(if (faceItem.isActive) borderWidth else 0)

            // The count is hidden when it is zero or less and shown otherwise.
            textViewStickersCount.visibility = if (faceItem.selectedStickersCount > 0) View.VISIBLE else View.GONE
            textViewStickersCount.text = faceItem.selectedStickersCount.toString()
        }


        /** TYPE(S) **/

        interface Listener {
            fun onFaceClicked(face: Face, facePosition: Int)
        }
    }
}
