/*
 * A horizontal strip of faces: a FrameLayout that inflates its layout, sets up the recycler inside
 * it, and forwards faces, the selected index and a listener unchanged to a single
 * FriendFaceRecyclerAdapter. The view itself stores only the adapter and the recycler reference.
 */
package com.velralia.app.feature.friendmoji

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stickerconstructor.presentation.StickerConstructorFaceAdapter.FaceViewItemDecoration
import com.velralia.core.data.Face

class FriendmojiTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Declares nothing of its own, so a caller implements only the adapter's callbacks, and
     * setListener can hand the object over as it is.
     */
    interface Listener : FriendFaceRecyclerAdapter.Listener

    private val recyclerViewFacesAdapter = FriendFaceRecyclerAdapter()

    private val recyclerViewFaces: RecyclerView

    init {
        // This has to run before findViewById below, because the recycler exists only once the
        // layout has been inflated into this view.
        inflate(context, R.layout.view_friendmoji_top, this)

        recyclerViewFaces = findViewById<RecyclerView>(R.id.recyclerViewFaces).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(FaceViewItemDecoration(context))
            adapter = recyclerViewFacesAdapter
        }
    }

    fun setFaces(faces: List<Face>) {
        recyclerViewFacesAdapter.setFaces(faces)
    }

    fun setListener(listener: Listener) {
        recyclerViewFacesAdapter.listener = listener
    }

    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        recyclerViewFacesAdapter.setSelectedFaceIndex(selectedFaceIndex)
    }
}
