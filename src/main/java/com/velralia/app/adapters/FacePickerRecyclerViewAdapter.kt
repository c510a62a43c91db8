/*
 * Supplies a RecyclerView with face tiles and marks at most one position with an edit icon. Each
 * tile is a square FaceView sized from a dimension resource. A new face list is compared with the
 * old one through DiffUtil, so only rows whose faces moved or changed are redrawn. Assign listener
 * before the first view holder is created, because every holder hands it to its FaceView.
 */
package com.velralia.app.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.widgets.FaceView
import com.velralia.core.data.Face

class FacePickerRecyclerViewAdapter : RecyclerView.Adapter<FacePickerRecyclerViewAdapter.FaceRecyclerViewHolder>() {

    /**
     * Reading this before it is assigned throws, which would happen in onCreateViewHolder.
     */
    lateinit var listener: FacePickerRecyclerViewAdapter.Listener

    private var faces: List<Face> = emptyList()

    /**
     * -1 means no face shows the edit icon.
     */
    private var currentItemPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceRecyclerViewHolder {
        val faceSize = parent.resources.getDimensionPixelSize(R.dimen.view_face_picker_item_size)
        val faceView = FaceView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(faceSize, faceSize)
        }

        return FaceRecyclerViewHolder(faceView, listener)
    }

    override fun getItemCount(): Int {
        return faces.size
    }

    override fun onBindViewHolder(holder: FaceRecyclerViewHolder, position: Int) {
        holder.bind(faces[position])
        holder.setEditIconVisible(position == currentItemPosition)
    }

    fun setFaces(faces: List<Face>) {
        // The diff runs against the old list first; the new list is stored before dispatching, so
        // rebinding triggered by the updates reads the new faces.
        DiffUtil.calculateDiff(FacesAdapterDiffUtilCallback(this.faces, faces))
            .also {
                this.faces = faces
                it.dispatchUpdatesTo(this)
            }
    }

    fun setCurrentItemPosition(position: Int) {
        // Moving the mark from 2 to 5 rebinds row 2 (icon hidden) and row 5 (icon shown); setting
        // the same position again rebinds nothing.
        if (currentItemPosition == position) return

        val previousPosition = currentItemPosition
        currentItemPosition = position

        if (previousPosition != -1) {
            notifyItemChanged(previousPosition)
        }

        if (currentItemPosition != -1) {
            notifyItemChanged(currentItemPosition)
        }
    }

    interface Listener : FaceView.Listener

    private class FacesAdapterDiffUtilCallback(
        private val facesOld: List<Face>,
        private val facesNew: List<Face>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return facesOld.size
        }

        override fun getNewListSize(): Int {
            return facesNew.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Faces with the same id count as the same item, even if they moved.
            return facesOld[oldItemPosition].id == facesNew[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // A face counts as unchanged only when both icon URL and version match, so a version
            // bump alone redraws it.
            return facesOld[oldItemPosition].iconUrl == facesNew[newItemPosition].iconUrl &&
                    facesOld[oldItemPosition].version == facesNew[newItemPosition].version
        }

    }

    class FaceRecyclerViewHolder(
        private val faceView: FaceView,
        private val listener: Listener
    ) : RecyclerView.ViewHolder(faceView) {

        init {
            faceView.setListener(listener)
        }

        fun bind(face: Face) {
            faceView.apply {
                setFace(face)
                setFaceIconUrl(face.iconUrl)
                // Every bind clears the border, so a reused view never keeps an earlier one.
                showBorder(false)
            }
        }

        fun setEditIconVisible(visible: Boolean) {
            faceView.setEditIconVisible(visible)
        }

    }

}
