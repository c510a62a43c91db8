/*
 * Hosts a RecyclerView grid of faces and emotion stickers, wiring its layout, layout manager,
 * adapter and spacing decoration once in init. The setters only pass lists and selected indexes on
 * to StickerConstructorFacesPageAdapter, which holds the data. Clicks flow back the other way: the
 * adapter calls the private adapterListener, which relays face and emotion indexes to the optional
 * public listener. ItemDecoration asks the adapter for each child's view type and spaces the Faces
 * item and the emotion cells differently.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stickerconstructor.ConstructorItemsSizeUtils
import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

class StickerConstructorFacesPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Assigned once in init; internal, so other code in the module can reach the adapter directly.
     */
    internal val recyclerViewAdapter: StickerConstructorFacesPageAdapter

    /**
     * Declared above init so it is already set when passed to the adapter there; while listener is
     * null, clicks are dropped.
     */
    private val adapterListener = object : StickerConstructorFacesPageAdapter.Listener {
        override fun onFaceClick(faceIndex: Int) {
            listener?.onFaceClick(faceIndex)
        }

        override fun onEmotionClick(emotionIndex: Int) {
            listener?.onEmotionClick(emotionIndex)
        }
    }

    var listener: Listener? = null

    init {
        inflate(context, R.layout.view_sticker_constructor_faces_page, this)

        // The layout manager and ItemDecoration both take this count; if they differed, the gap
        // math would misplace cells.
        val faceColumnCount = ConstructorItemsSizeUtils.calculateStickerItemSpanCount(context, false)
        val layoutManager = FacesLayoutManager(context, faceColumnCount, this)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerViewFaces)
        recyclerView.layoutManager = layoutManager
        // Created before the decoration below, which needs the adapter to look up view types.
        recyclerViewAdapter = StickerConstructorFacesPageAdapter(adapterListener)
        recyclerView.addItemDecoration(
            ItemDecoration(
                context.resources,
                recyclerViewAdapter,
                faceColumnCount
            )
        )
        recyclerView.adapter = recyclerViewAdapter
    }

    fun setData(faces: List<Face>, selectedFaceIndex: Int, emotions: List<Sticker>, selectedEmotionIndex: Int) {
        recyclerViewAdapter.setData(faces, selectedFaceIndex, emotions, selectedEmotionIndex)
    }

    fun setFaces(faces: List<Face>, selectedFaceIndex: Int) {
        recyclerViewAdapter.setFaces(faces, selectedFaceIndex)
    }

    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        recyclerViewAdapter.setSelectedFaceIndex(selectedFaceIndex)
    }

    fun setEmotions(emotions: List<Sticker>, selectedEmotionIndex: Int) {
        recyclerViewAdapter.setEmotions(emotions, selectedEmotionIndex)
    }

    /**
     * Forwards its argument to the adapter as the selected emotion index.
     */
    fun setSelectedEmotionIndex(selectedFaceIndex: Int) {
        recyclerViewAdapter.setSelectedEmotionIndex(selectedFaceIndex)
    }

    interface Listener: StickerConstructorFacesPageAdapter.Listener

    private class ItemDecoration(
        resources: Resources,
        private val adapter: StickerConstructorFacesPageAdapter,
        private val spanCount: Int
    ) : RecyclerView.ItemDecoration() {

        private val gridTopPadding = resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_grid_top_padding)

        private val emotionHorizontalStartEndPadding = resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_tabs_part_color_horizontal_padding)
        /**
         * The gap math treats every emotion cell as this wide.
         */
        private val emotionWidth = resources.getDimensionPixelSize(R.dimen.fragment_sticker_constructor_face_item_size)
        private val emotionTopPadding = resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_tabs_padding_between_items)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Offsets depend on the view type the adapter reports for the child's adapter
            // position, not on the child's place on screen.
            when (adapter.getItemViewTypeEnum(parent.getChildAdapterPosition(view))) {
                StickerConstructorFacesPageAdapter.ItemViewType.Faces -> {
                    // The Faces item gets only a top gap, with no side offsets.
                    outRect.set(0, gridTopPadding, 0, 0)
                }
                // Example: parent 1080px, emotionWidth 200, spanCount 4, start/end padding 40
                // gives free space 1080 − 800 − 80 = 200. Split over 3 gaps that is 66.67, halved
                // to 33.33 and truncated to 33px per inner side.
                StickerConstructorFacesPageAdapter.ItemViewType.Emotion -> {
                    // All emotions in a row together take `emotionWidth * spanCount`.
                    // Empty space is `parent.width - emotionWidth * spanCount - 2 * emotionHorizontalStartEndPadding`.
                    // Each side of a gap between two items gets `spaceVertical`, half of that gap.
                    val spaceVertical = ((parent.width - emotionWidth * spanCount - 2 * emotionHorizontalStartEndPadding).toFloat() / (spanCount - 1) / 2f).toInt()

                    // spanIndex is the cell's column within its row; the cast throws if the layout
                    // manager does not give GridLayoutManager.LayoutParams.
                    val spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
                    val isFirstInRow = spanIndex == 0
                    val isLastInRow = spanIndex == spanCount - 1

                    // Outer columns get the fixed padding on their outer edge and a half gap
                    // inward, and middle columns get half gaps on both sides, so two touching
                    // halves make one full gap; every emotion also gets emotionTopPadding above
                    // it.
                    if (isFirstInRow) {
                        outRect.set(emotionHorizontalStartEndPadding.toInt(), emotionTopPadding, spaceVertical, 0)
                    } else if (isLastInRow) {
                        outRect.set(spaceVertical, emotionTopPadding, emotionHorizontalStartEndPadding.toInt(), 0)
                    } else {
                        outRect.set(spaceVertical, emotionTopPadding, spaceVertical, 0)
                    }
                }
                else -> {
                    // Do nothing.
                }
            }
        }

    }

}
