/*
 * Shows faces as a horizontally scrolling list inside this ConstraintLayout: the inflated layout's
 * RecyclerView gets a horizontal LinearLayoutManager, a spacing decoration and the face adapter.
 * Face clicks go from the adapter to a private relay object, which hands them on to the public
 * listener. Callers supply the face list and the selection through setData and
 * setSelectedFaceIndex, and both pass straight to the adapter.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Face

class StickerConstructorFacesPageFaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    interface Listener : StickerConstructorFaceAdapter.Listener

    var listener: Listener? = null

    private val view = inflate(context, R.layout.view_sticker_constructor_faces_page_faces, this)
    private val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewFaces)
    /**
     * The relay lets the listener be set or replaced after the adapter exists; clicks that arrive
     * while listener is null are dropped.
     */
    private val recyclerViewAdapterListener = object : StickerConstructorFaceAdapter.Listener {
        override fun onFaceClick(faceIndex: Int) {
            listener?.onFaceClick(faceIndex)
        }
    }

    private val recyclerViewAdapter = StickerConstructorFaceAdapter(recyclerViewAdapterListener)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(StickerConstructorFaceAdapter.FaceViewItemDecoration(context))
        recyclerView.adapter = recyclerViewAdapter
    }

    fun setData(faces: List<Face>, selectedFaceIndex: Int) {
        recyclerViewAdapter.setData(faces, selectedFaceIndex)
    }

    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        recyclerViewAdapter.setSelectedFaceIndex(selectedFaceIndex)
    }

}
