/*
 * Shows a list of Face items as square FaceView cells of a fixed dimension and marks at most one
 * position as current by showing the edit icon on that cell. setFaces compares the old and new
 * lists, first by id and then by icon URL and version, and tells the RecyclerView only about the
 * positions that changed. setCurrentItemPosition rebinds just the previous and the new current
 * cells. The listener must be assigned before the first view holder is created, because
 * onCreateViewHolder hands it to every holder.
 */
package com.velralia.feature.facepicker

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.widgets.FaceView
import com.velralia.core.data.Face

internal class FacePickerRecyclerViewAdapter :
    RecyclerView.Adapter<FacePickerRecyclerViewAdapter.FaceRecyclerViewHolder>() {

    interface Listener : FaceView.Listener

    /**
     * Each holder takes this value when it is created, so assigning a new listener later does not
     * reach holders that already exist; reading it before assignment throws.
     */
    lateinit var listener: Listener

    // -1 means that no item is current
    private var currentItemPosition = -1

    private var faces: List<Face> = emptyList()

    override fun getItemCount() = faces.size

    override fun onBindViewHolder(holder: FaceRecyclerViewHolder, position: Int) {
        holder.bind(faces[position])
        // The edit icon is shown only on the current position; every other cell is bound with it
        // hidden, so recycled views never keep a stale icon.
        holder.setEditIconVisible(position == currentItemPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceRecyclerViewHolder {
        val edgeSize = parent.resources.getDimensionPixelSize(R.dimen.view_face_picker_item_size)

        val faceView = FaceView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(edgeSize, edgeSize)
        }

        return FaceRecyclerViewHolder(faceView, listener)
    }

    fun setCurrentItemPosition(position: Int) {
        if (currentItemPosition == position) {
            return
        }

        // Both cells are rebound: moving from 2 to 5 notifies 2 and 5, while passing -1 from 2
        // notifies only 2, which clears the icon.
        val previousCurrentItemPosition = currentItemPosition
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

        // The diff is computed against the old list, but the field must hold the new list before
        // dispatch, because binds triggered by dispatch read from it.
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

            // Items with the same id but a different icon URL or version count as changed and are
            // rebound.
            return oldFace.iconUrl == newFace.iconUrl && oldFace.version == newFace.version
        }
    }

    class FaceRecyclerViewHolder(
        private val faceView: FaceView,
        listener: Listener
    ) : RecyclerView.ViewHolder(faceView) {

        init {
            faceView.listener = listener
        }

        fun bind(face: Face) {
            faceView.setFaceIconUrl(face.iconUrl)
            faceView.showBorder(false)
        }

        fun setEditIconVisible(visible: Boolean) {
            faceView.setEditIconVisible(visible)
        }
    }
}
