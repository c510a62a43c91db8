/*
 * Supplies the horizontal face strip: it holds the current faces, creates a fixed-size square
 * StickerConstructorFaceView per row and loads each face's icon into it. Selection comes from
 * SelectableViewAdapter; the init block turns its position-only callback into
 * listenerOnFaceSelected calls carrying the matching Face. setData replaces the list, refreshes
 * every row and then restores the part's selected face.
 */
package com.velralia.app.stickerconstructor

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velralia.core.adapters.SelectableViewAdapter
import com.velralia.core.data.Face

import java.lang.ref.WeakReference

internal class StickerConstructorFaceAdapter: SelectableViewAdapter<StickerConstructorFaceAdapter.FaceViewHolder>() {

    var listenerOnFaceSelected: ((item: Face, position: Int) -> Unit)? = null

    private var items: List<Face> = emptyList<Face>()

    private val weakThis: WeakReference<StickerConstructorFaceAdapter> = WeakReference(this)

    /**
     * Both sides get hPadding, so adjacent faces sit twice hPadding apart while the first and last
     * keep hPadding to the edge; for hPadding 8 px that is 16 px between faces.
     */
    class FaceViewItemDecoration(context: Context): RecyclerView.ItemDecoration() {
        private val hPadding = context.resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_tabs_part_color_horizontal_padding)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(hPadding, 0, hPadding, 0)
        }
    }

    init {
        setOnSelectionChangedListener { _, position ->
            // The adapter is reached through a weak reference.
            val strongThis = weakThis.get() ?: return@setOnSelectionChangedListener
            // position indexes the current items, so it must lie within the list set by the latest
            // setData.
            strongThis.listenerOnFaceSelected?.invoke(strongThis.items[position], position)
        }
    }

    class FaceViewHolder(
        val itemFaceView: StickerConstructorFaceView
    ) : RecyclerView.ViewHolder(itemFaceView) {
        fun setFace(face: Face) {
            // A fixed query string is appended to every icon URL before loading.
            itemFaceView.setFaceImageUrl(face.iconUrl + "?nwm=1")
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: FaceViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        holder.setFace(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
        val size = parent.resources.getDimensionPixelSize(R.dimen.fragment_sticker_constructor_face_item_size)

        val stickerView = StickerConstructorFaceView(parent.context)
        stickerView.layoutParams = ViewGroup.LayoutParams(size, size)
        return FaceViewHolder(stickerView)
    }

    fun setData(constructorPart: StickerConstructorPart.StickerConstructorPartEmotion) {
        items = constructorPart.faces
        // The list is swapped and refreshed before selecting, so the index refers to the new faces
        // rather than the previous list.
        notifyDataSetChanged()
        setSelectedPosition(constructorPart.selectedFaceIndex, false)
    }

}
