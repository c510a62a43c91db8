/*
 * Shows a horizontally scrolling white strip of faces with one face highlighted as active. The
 * outer view owns a RecyclerView, and its public methods only forward to the adapter, which holds
 * the face list, the active face and the click callback. On bind, each holder loads the face icon
 * and sets its background color by whether the face's id matches the active face. A click on a
 * face passes that holder's current face back through the adapter's callback.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.widgets.FaceView
import com.velralia.core.data.Face
import com.velralia.feature.keyboard.R

class KeyboardFaceSelectorView(context: Context) : FrameLayout(context) {

    private val recyclerView: RecyclerView

    private val recyclerViewAdapter = FacesRecyclerViewAdapter()

    init {
        setBackgroundColor(Color.WHITE)

        recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = recyclerViewAdapter
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        addView(recyclerView, params)
    }

    /**
     * Returns the list's total horizontal scroll range, which reflects item widths only once
     * layout has run.
     */
    fun getContentWidth(): Int = recyclerView.computeHorizontalScrollRange()

    fun setActiveFace(face: Face) {
        recyclerViewAdapter.setActiveFace(face)
    }

    fun setFaces(faces: List<Face>) {
        recyclerViewAdapter.setFaces(faces)
    }

    fun setOnClickListener(listener: (Face) -> Unit) {
        recyclerViewAdapter.setOnClickListener(listener)
    }

    //region FacesRecyclerViewAdapter

    private class FacesRecyclerViewAdapter : RecyclerView.Adapter<FaceViewHolder>() {

        private var faceActive: Face? = null

        private val faces = mutableListOf<Face>()

        private lateinit var listenerOnClick: ((Face) -> Unit)

        override fun getItemCount(): Int = faces.size

        override fun onBindViewHolder(holder: FaceViewHolder, position: Int) {
            val faceAtPosition = faces[position]

            holder.setFace(faceAtPosition)
            // Faces are compared by id, not by instance, so a face from a newly set list with the
            // active id is still highlighted.
            holder.setIsActive(faceActive?.id == faceAtPosition.id)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
            val holder: FaceViewHolder = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_face_selector_item, null)
                .let {
                    val frameLayoutItem = it as FrameLayout

                    frameLayoutItem.layoutParams = RecyclerView.LayoutParams(
                        parent.context.resources.getDimensionPixelSize(R.dimen.faces_selector_list_width),
                        parent.context.resources.getDimensionPixelSize(R.dimen.faces_selector_list_height)
                    )

                    frameLayoutItem
                }
                .let { FaceViewHolder(it) }
            // The lambda reads listenerOnClick only when a click happens, so the adapter's
            // setOnClickListener must run before the first click, not before items are created; an
            // earlier click throws UninitializedPropertyAccessException.
            holder.setOnClickListener { listenerOnClick.invoke(it) }

            return holder
        }

        fun setActiveFace(faceActive: Face) {
            this.faceActive = faceActive

            // Only the row whose id matches is rebound. When no face matches, nothing is notified,
            // but the stored active face still applies to later binds.
            faces.indexOfFirst { it.id == faceActive.id }
                .takeIf { it > -1 }
                ?.let { notifyItemChanged(it) }
        }

        /**
         * The items are copied into the adapter's own list, so later changes to the caller's list
         * do not reach the adapter.
         */
        fun setFaces(faces: List<Face>) {
            with (this.faces) {
                clear()
                addAll(faces)
            }

            // The whole list is replaced, so every visible row is rebound and picks up the current
            // active face.
            notifyDataSetChanged()
        }

        fun setOnClickListener(listenerOnClick: ((Face) -> Unit)) {
            this.listenerOnClick = listenerOnClick
        }

    }

    //endregion

    //region FaceViewHolder

    private class FaceViewHolder(frameLayout: FrameLayout) : RecyclerView.ViewHolder(frameLayout) {

        private val colorSelected = frameLayout.resources.getColor(R.color.view_emoji_users_bar_selected_color)

        private val colorUnselected = frameLayout.resources.getColor(R.color.view_emoji_users_bar_fill_color)

        private val imageView: FaceView = frameLayout.findViewById(R.id.view_face_selector_item_image_view)

        /**
         * This is set on each bind, so a recycled holder always reports the face it currently
         * shows.
         */
        private lateinit var face: Face

        fun setFace(face: Face) {
            this.face = face

            imageView.setFaceIconUrl("${face.iconUrl}?nwm=1")
        }

        fun setIsActive(isActive: Boolean) {
            imageView.setFaceBackgroundColor(if (isActive) colorSelected else colorUnselected)
        }

        fun setOnClickListener(listener: ((Face) -> Unit)) {
            imageView.listener = object : FaceView.Listener {
                // Clicks on the edit icon are ignored in this selector.
                override fun onEditIconClicked() {}

                override fun onFaceClicked() {
                    listener.invoke(face)
                }
            }
        }

    }

    //endregion

}
