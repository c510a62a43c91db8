/*
 * Works like the first face picker adapter, but each cell is a FaceWithShadowView that wraps a
 * FaceView. The current position is drawn with the selected style and without its shadow, while
 * every other cell keeps its shadow. The edit icon is hidden on every bind. List updates are
 * diffed by id, icon URL and version, and a change of current position rebinds only the old and
 * new cells. The listener must be set before holders are created.
 */
package com.velralia.feature.facepicker

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.widgets.FaceView
import com.velralia.core.data.Face

internal class FacePickerV2RecyclerViewAdapter :
    RecyclerView.Adapter<FacePickerV2RecyclerViewAdapter.FaceRecyclerViewHolder>() {

    interface Listener : FaceView.Listener

    lateinit var listener: Listener

    // -1 means that no item is current
    private var currentItemPosition = -1

    private var faces: List<Face> = emptyList()

    override fun getItemCount() = faces.size

    override fun onBindViewHolder(holder: FaceRecyclerViewHolder, position: Int) {
        holder.bind(faces[position])
        holder.setSelected(position == currentItemPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceRecyclerViewHolder {
        val edgeSize = parent.resources.getDimensionPixelSize(R.dimen.view_face_picker_item_size_v2)

        val faceWithShadowView = FaceWithShadowView(parent.context).apply {
            // Clipping is turned off on the wrapper so that anything its children draw beyond its
            // bounds or padding stays visible.
            clipChildren = false
            clipToPadding = false
            clipToOutline = false

            layoutParams = ViewGroup.LayoutParams(edgeSize, edgeSize)
        }

        return FaceRecyclerViewHolder(faceWithShadowView, listener)
    }

    fun setCurrentItemPosition(position: Int) {
        if (currentItemPosition == position) {
            return
        }

        val previousCurrentItemPosition = currentItemPosition
        // Moving from 1 to 3 rebinds cells 1 and 3. Setting -1 rebinds only the old cell, which
        // gets its shadow back.
        currentItemPosition = position

        if (previousCurrentItemPosition != -1) {
            notifyItemChanged(previousCurrentItemPosition)
        }
        if (position != -1) {
            notifyItemChanged(position)
        }
    }

    fun setFaces(faces: List<Face>) {
        val diffResult = DiffUtil.calculateDiff(FacesAdapterDiffUtilCallback(this.faces, faces))

        // The new list is stored after the diff is computed and before it is dispatched, so
        // rebinds read the new faces.
        this.faces = faces

        diffResult.dispatchUpdatesTo(this)
    }

    private class FacesAdapterDiffUtilCallback(
        private val facesOld: List<Face>,
        private val facesNew: List<Face>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = facesOld.size

        override fun getNewListSize() = facesNew.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return facesOld[oldItemPosition].id == facesNew[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldFace = facesOld[oldItemPosition]
            val newFace = facesNew[newItemPosition]

            // A face whose id is unchanged but whose URL or version differs is rebound in place
            // rather than moved.
            return oldFace.iconUrl == newFace.iconUrl && oldFace.version == newFace.version
        }
    }

    class FaceRecyclerViewHolder(
        private val faceWithShadowView: FaceWithShadowView,
        listener: Listener
    ) : RecyclerView.ViewHolder(faceWithShadowView) {

        private val faceView = faceWithShadowView.viewFace

        init {
            // The listener is attached to the inner FaceView, not to the wrapper, so callbacks
            // come from the face itself.
            faceView.listener = listener
        }

        fun bind(face: Face) {
            faceView.apply {
                setFaceIconUrl(face.iconUrl)
                showBorder(false)
                // This cell never shows the edit icon, and hiding it on each bind clears any state
                // left on a recycled view.
                setEditIconVisible(false)
            }
        }

        fun setSelected(isSelected: Boolean) {
            faceView.setSelectedForStyle(isSelected, false)

            // The shadow is the inverse of selection: a selected cell hides its shadow, and an
            // unselected one shows it.
            faceWithShadowView.setShadowEnabled(!isSelected)
        }
    }
}
