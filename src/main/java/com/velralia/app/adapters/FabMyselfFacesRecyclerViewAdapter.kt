/*
 * Adapter for the floating face selector that shows the user's own faces, all items in one of two
 * layouts. setFaces is the single entry for new data: it picks the layout from the list size,
 * diffs old against new list and layout, then stores both before dispatching updates.
 * setActiveFace redraws only the previously and newly active rows. onBindViewHolder reads the
 * stored faces, layout and active face, and each my-face holder forwards clicks to the listener
 * registered through setOnClickListener.
 */
package com.velralia.app.adapters

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bumptech.glide.GlideApp
import com.velralia.app.R
import com.velralia.app.data.Face
import com.velralia.app.views.MirrorCircleImageView

/**
 * Adapter for face selector.
 * With more than one face the faces are shown as selectable items, otherwise as an empty avatar item.
 */
class FabMyselfFacesRecyclerViewAdapter : FabFacesRecyclerViewAdapter() {

    companion object {

        private const val ITEM_VIEW_TYPE_ME_WITH_EMPTY_AVATAR = 0
        private const val ITEM_VIEW_TYPE_MY_FACE = 1

    }

    /**
     * Diffs two face lists. Items match by id, and contents count as equal only if the layout type
     * is also unchanged, so switching layout marks every kept item as changed and it is rebound.
     */
    private class FabMyselfFacesAdapterDiffUtilCallback(
            private val facesOld: List<Face>,
            private val facesNew: List<Face>,
            private val itemTypeOld: Int,
            private val itemTypeNew: Int) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return facesOld[oldItemPosition].id == facesNew[newItemPosition].id
        }

        override fun getOldListSize(): Int {
            return facesOld.size
        }

        override fun getNewListSize(): Int {
            return facesNew.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return facesOld[oldItemPosition] == facesNew[newItemPosition] &&
                    itemTypeOld == itemTypeNew
        }

    }

    private var faces: List<Face> = emptyList()
    private var faceActive: Face? = null

    /**
     * A single layout type shared by every position, replaced only in setFaces.
     */
    private var itemViewType = ITEM_VIEW_TYPE_MY_FACE

    /**
     * The click lambda in onCreateMyFaceViewHolder reads this field when a click happens, so a
     * listener must be set before the first click, or the access throws.
     */
    private lateinit var listenerOnClick: (face: Face) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_ME_WITH_EMPTY_AVATAR -> onCreateEmptyAvatarViewHolder(parent)
            ITEM_VIEW_TYPE_MY_FACE -> onCreateMyFaceViewHolder(parent)
            else -> throw IllegalArgumentException("Wrong item view type.")
        }
    }

    private fun onCreateEmptyAvatarViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.view_fab_face_selector_empty_avatar_item, null) as LinearLayout
        view.layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

        return EmptyAvatarViewHolder(view)
    }

    private fun onCreateMyFaceViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.view_fab_face_selector_me_item, null) as FrameLayout

        // The item size comes from dimension resources rather than from the inflated layout.
        val itemWidth = parent.context.resources.getDimensionPixelSize(R.dimen.view_fab_face_selector_me_item_width)
        val itemHeight = parent.context.resources.getDimensionPixelSize(R.dimen.view_fab_face_selector_item_height)

        view.layoutParams = RecyclerView.LayoutParams(itemWidth, itemHeight)

        val viewHolder = MyFaceViewHolder(view)
        viewHolder.setOnClickListener {
            listenerOnClick(it)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return faces.size
    }

    override fun getItemViewType(position: Int): Int {
        // Ignores position: all rows share the current layout type.
        return itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val face = faces[position]
        // Rows are matched to the active face by id, not by object equality.
        val isActive = faceActive?.id == face.id

        when (itemViewType) {
            // The empty-avatar layout has no selected state, so isActive is not used here.
            ITEM_VIEW_TYPE_ME_WITH_EMPTY_AVATAR -> {
                (holder as EmptyAvatarViewHolder).bind(face)
            }
            ITEM_VIEW_TYPE_MY_FACE -> {
                (holder as MyFaceViewHolder).bind(face, isActive)
            }
        }
    }

    override fun setFaces(faces: List<Face>) {
        // Example: zero or one face gives the empty-avatar layout, and two or more faces give
        // selectable items.
        val newItemViewType = if (faces.size > 1) {
            ITEM_VIEW_TYPE_MY_FACE
        } else {
            ITEM_VIEW_TYPE_ME_WITH_EMPTY_AVATAR
        }

        // The diff is computed against the old list and old type before the fields are replaced.
        // dispatchUpdatesTo must come last, because the rebinds it triggers read the new faces and
        // itemViewType.
        val diffResult = DiffUtil.calculateDiff(FabMyselfFacesAdapterDiffUtilCallback(this.faces, faces, itemViewType, newItemViewType))

        this.faces = faces
        itemViewType = newItemViewType

        diffResult.dispatchUpdatesTo(this)
    }

    override fun setActiveFace(faceActive: Face) {
        // The old active row is found before faceActive is overwritten. If the same face is set
        // again, both lookups return the same index, and it is notified twice.
        val indexPreviousItem = faces.indexOfFirst { it.id == this.faceActive?.id }
        this.faceActive = faceActive
        // indexOfFirst returns -1 when there was no active face or it is no longer in the list.
        if (indexPreviousItem > -1) {
            notifyItemChanged(indexPreviousItem)
        }

        val indexChangedItem = faces.indexOfFirst { it.id == faceActive.id }
        if (indexChangedItem > -1) {
            notifyItemChanged(indexChangedItem)
        }
    }

    override fun setOnClickListener(listenerOnClick: (face: Face) -> Unit) {
        this.listenerOnClick = listenerOnClick
    }

    private class EmptyAvatarViewHolder(private val view: LinearLayout) : RecyclerView.ViewHolder(view) {

        private lateinit var face: Face

        private val imageView: MirrorCircleImageView =
                view.findViewById(R.id.view_face_selector_empty_avatar_item_image_view)

        fun bind(face: Face) {
            setFace(face)
        }

        fun setFace(face: Face) {
            this.face = face

            // Loads the face icon with a fixed query parameter appended, with Glide's transition
            // animation turned off.
            GlideApp.with(imageView)
                    .load("${face.iconUrl}?nwm=1")
                    .dontAnimate()
                    .into(imageView)
        }

    }

    private class MyFaceViewHolder(private val view: FrameLayout) : RecyclerView.ViewHolder(view) {

        /**
         * Set on every bind, so clicks report whichever face this reused holder currently shows.
         */
        private lateinit var face: Face

        private val imageView: MirrorCircleImageView =
                view.findViewById(R.id.view_face_selector_item_image_view)

        /**
         * Background colours for the circle, read once per holder when it is created.
         */
        private val colorUnselected = view.resources.getColor(R.color.view_emoji_users_bar_fill_color)
        private val colorSelected = view.resources.getColor(R.color.view_emoji_users_bar_selected_color)

        fun bind(face: Face, isActive: Boolean) {
            setFace(face)
            setIsActive(isActive)
        }

        fun setFace(face: Face) {
            this.face = face

            GlideApp.with(imageView)
                    .load("${face.iconUrl}?nwm=1")
                    .dontAnimate()
                    .into(imageView)
        }

        fun setIsActive(isActive: Boolean) {
            imageView.setCircleBackgroundColor(if (isActive) {
                colorSelected
            } else {
                colorUnselected
            })
        }

        fun setOnClickListener(listener: (face: Face) -> Unit) {
            // Only the image view is clickable. The face is read when the click happens, not when
            // the listener is attached.
            imageView.setOnClickListener {
                listener(face)
            }
        }

    }

}
