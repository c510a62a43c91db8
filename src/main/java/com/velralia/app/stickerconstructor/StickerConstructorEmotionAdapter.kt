/*
 * Lists a constructor part's emotion stickers as square face cells and reports which one is
 * picked. setData stores the part, swaps in its emotions, refreshes and reapplies the part's
 * selected index. Binding asks the image URL repository for a URL built from the part's face
 * combined with each sticker's other fields. Selection changes from the base adapter are turned
 * into the chosen Sticker and its position for listenerOnEmotionSelected. The nested decoration
 * spaces the grid columns across the screen width.
 */
package com.velralia.app.stickerconstructor

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.core.adapters.SelectableViewAdapter
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.StickerImageUrlRepository

import java.lang.ref.WeakReference

class StickerConstructorEmotionAdapter(private val repositoryStickerImageUrl: StickerImageUrlRepository) : SelectableViewAdapter<StickerConstructorEmotionAdapter.EmotionViewHolder>() {

    /**
     * Replaced only in setData, together with constructorPart, and always set to that part's
     * emotions list.
     */
    private var items: List<Sticker> = emptyList()

    private var constructorPart: StickerConstructorPart.StickerConstructorPartEmotion? = null

    /**
     * The selection callback reaches the adapter only through this reference, so it does nothing
     * once the adapter has been collected.
     */
    private val weakThis = WeakReference(this)

    var listenerOnEmotionSelected: ((emotion: Sticker, index: Int) -> Unit)? = null

    class EmotionViewHolder(val itemEmotionView: StickerConstructorFaceView) : RecyclerView.ViewHolder(itemEmotionView)

    /**
     * Uses the same spacing rule as the emoji cell decoration, with widths taken from the face
     * item size.
     */
    class EmotionItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val defaultPadding = context.resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_tabs_padding_between_items)
        private val screenWidthInPx = context.resources.displayMetrics.widthPixels
        private val itemWidthInPx = context.resources
                .getDimensionPixelSize(R.dimen.fragment_sticker_constructor_face_item_size)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
            // For example, 7 items in 3 columns gives (7 - 1) / 3 = 2, so only position 6, alone
            // in the last row, gets bottom padding.
            val rowCount = (state.itemCount - 1) / spanCount
            val currentPosition = parent.getChildAdapterPosition(view)
            val currentColumn = currentPosition % spanCount

            val sumPadding = (screenWidthInPx - (itemWidthInPx * spanCount)) / (spanCount + 1)

            val paddingStartInPx = sumPadding * (spanCount - currentColumn) / spanCount
            val paddingEndInPx = sumPadding * (currentColumn + 1) / spanCount

            outRect.apply {
                left = paddingStartInPx
                right = paddingEndInPx
                top = defaultPadding
                bottom = if (currentPosition / spanCount == rowCount) defaultPadding else 0
            }
        }
    }

    init {
        setOnSelectionChangedListener { _, selectedPosition ->
            weakThis.get()?.apply {
                // selectedPosition indexes items directly, so it has to fall within the current
                // emotions list.
                listenerOnEmotionSelected?.invoke(items[selectedPosition], selectedPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmotionViewHolder {
        // Cells are square, using the face item size for both width and height; the decoration
        // uses the same size to compute its gaps.
        val itemHeight = parent.resources.getDimensionPixelSize(R.dimen.fragment_sticker_constructor_face_item_size)
        val itemEmotionView = StickerConstructorFaceView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(itemHeight, itemHeight)
        }
        return EmotionViewHolder(itemEmotionView)
    }

    override fun onBindViewHolder(holder: EmotionViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val itemEmotionView = holder.itemEmotionView

        // Before setData, items is empty and nothing binds; afterwards, the part is always present
        // for any bound position.
        constructorPart?.also {
            val sticker = items[position]
            // The face comes from the part, while faceFriend, emoji and locale come from each
            // sticker, so every URL shares the part's face.
            val stickerData = StickerData(
                    it.face,
                    sticker.faceFriend,
                    sticker.emoji,
                    sticker.locale
            )
            itemEmotionView.setFaceImageUrl(repositoryStickerImageUrl.getStickerImageUrl(stickerData))
        }
    }

    override fun getItemCount(): Int = items.size

    fun setData(constructorPart: StickerConstructorPart.StickerConstructorPartEmotion) {
        this.constructorPart = constructorPart
        items = constructorPart.emotions
        notifyDataSetChanged()

        // Reapplies the part's stored selection index to the freshly loaded list after the full
        // refresh.
        setSelectedPosition(constructorPart.selectedEmotionIndex, false)
    }
}
