/*
 * Shows faces as fixed-size square views in a RecyclerView and highlights one selected position.
 * setData replaces the list and the selection together, diffing rows by face id and selection
 * state. setSelectedFaceIndex changes only the highlight: it sends a payload to the old and new
 * positions, so those rows rebind just their selected state. Clicks report the holder's current
 * adapter position to the shared listener. An index of -1 means no face is selected.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Face

class StickerConstructorFaceAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<StickerConstructorFaceAdapter.FaceViewHolder>() {

    class FaceViewItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val hPadding = context.resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_tabs_part_color_horizontal_padding)

        /**
         * Every item gets the same padding on its left and right and none above or below, so
         * neighbouring faces end up twice that padding apart.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(hPadding, 0, hPadding, 0)
        }
    }

    /**
     * Marks a partial rebind that updates only the selected state and leaves the image untouched.
     */
    private sealed class Payload {
        data class SelectedFaceIndex(val selectedFaceIndex: Int) : Payload()
    }

    private var items: List<Face> = emptyList()
    private var selectedFaceIndex: Int = -1

    class FaceViewHolder(
        private val view: StickerConstructorFaceView,
        private val listener: Listener
    ) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnClickListener {
                // The position is read at click time, so it reflects moves made after binding. It
                // can be RecyclerView.NO_POSITION while the holder is not bound to a position.
                listener.onFaceClick(absoluteAdapterPosition)
            }
        }

        fun bind(face: Face, selectedFaceIndex: Int) {
            view.setFaceImageUrl("${face.iconUrl}?nwm=1")
            view.isSelected = absoluteAdapterPosition == selectedFaceIndex
        }

        fun bindSelectedFaceIndex(selectedFaceIndex: Int) {
            view.isSelected = absoluteAdapterPosition == selectedFaceIndex
        }

        interface Listener {
            fun onFaceClick(faceIndex: Int)
        }
    }

    private class DiffUtilCallback(
        private val itemsOld: List<Face>,
        private val selectedFaceIndexOld: Int,
        private val itemsNew: List<Face>,
        private val selectedFaceIndexNew: Int
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = itemsOld.size

        override fun getNewListSize(): Int = itemsNew.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = itemsOld[oldItemPosition].id == itemsNew[newItemPosition].id

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // A row counts as changed when the face differs or when it gains or loses selection.
            // For example, if the faces are equal and the selection moves from 2 to 5, only rows 2
            // and 5 are redrawn.
            val isSelected = oldItemPosition == selectedFaceIndexOld
            val isSelectedNew = newItemPosition == selectedFaceIndexNew
            return itemsOld[oldItemPosition] == itemsNew[newItemPosition] && isSelected == isSelectedNew
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FaceViewHolder {
        val size = parent.resources.getDimensionPixelSize(R.dimen.fragment_sticker_constructor_face_item_size)

        return FaceViewHolder(
            view = StickerConstructorFaceView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(size, size)
            },
            listener = listener
        )
    }

    override fun onBindViewHolder(
        holder: FaceViewHolder,
        position: Int
    ) {
        holder.bind(items[position], selectedFaceIndex)
    }

    override fun onBindViewHolder(
        holder: FaceViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload the row gets a full bind, image included; otherwise only the selection
        // state is refreshed.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach {
                when (it) {
                    is Payload.SelectedFaceIndex -> {
                        holder.bindSelectedFaceIndex(it.selectedFaceIndex)
                    }
                }
            }
        }
    }

    fun setData(
        faces: List<Face>,
        selectedFaceIndex: Int
    ) {
        // The diff compares the current list and index with the new ones, so the fields must be
        // replaced only after this call.
        val diffUtilResult = DiffUtil.calculateDiff(
            DiffUtilCallback(items, this.selectedFaceIndex, faces, selectedFaceIndex)
        )

        items = faces
        this.selectedFaceIndex = selectedFaceIndex

        // Updates are dispatched after the fields change, so rows rebound now read the new list
        // and index.
        diffUtilResult.dispatchUpdatesTo(this)
    }

    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        val oldSelectedFaceIndex = this.selectedFaceIndex
        this.selectedFaceIndex = selectedFaceIndex

        // Both the previous and the new row receive the payload, and -1 is skipped. Selecting the
        // index that is already selected notifies that row twice.
        if (oldSelectedFaceIndex != -1) {
            notifyItemChanged(oldSelectedFaceIndex, Payload.SelectedFaceIndex(selectedFaceIndex))
        }
        if (selectedFaceIndex != -1) {
            notifyItemChanged(selectedFaceIndex, Payload.SelectedFaceIndex(selectedFaceIndex))
        }
    }

    interface Listener : FaceViewHolder.Listener
}
