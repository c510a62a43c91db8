/*
 * Draws one circular emoji or sticker cell for the constructor grids and supplies the spacing
 * those grids use. Only the four-argument constructor inflates the item layout; the shorter
 * constructors delegate to it. Images are loaded into the circle with Glide, from either a URL or
 * a Sticker model. Selection is shown by colouring the circle's border. The nested decoration
 * spreads the screen width left over after the items evenly around and between the columns.
 */
package com.velralia.app.stickerconstructor

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.core.data.Sticker
import com.velralia.core.glide.GlideApp

import de.hdodenhof.circleimageview.CircleImageView

class StickerConstructorEmojiView : FrameLayout {

    private val viewImage: CircleImageView

    private val viewProgressBar: View

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.view_sticker_constructor_emoji_item, this)

        viewImage = findViewById(R.id.view_constructor_sticker_emoji_item_image)
        viewProgressBar = findViewById(R.id.view_constructor_sticker_emoji_progress)
    }

    fun setImageBitmapUrl(imageUrl: String) {
        GlideApp
                .with(viewImage)
                .load(imageUrl)
                .into(viewImage)
    }

    /**
     * Keeps the base selected state and mirrors it as the border colour: dark when selected,
     * transparent otherwise.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        val borderColor = if (selected) ContextCompat.getColor(context, R.color.tanyaBlack) else
            ContextCompat.getColor(context, android.R.color.transparent)
        viewImage.borderColor = borderColor
    }

    /**
     * Glide is given the Sticker object itself as the model rather than a URL string.
     */
    fun setStikcer(sticker: Sticker) {
        GlideApp
                .with(viewImage)
                .load(sticker)
                .into(viewImage)
    }

    class StickerConstructorEmojiItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val defaultPadding = context.resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_tabs_padding_between_items)
        private val screenWidthInPx = context.resources.displayMetrics.widthPixels
        private val itemWidthInPx = context.resources
                .getDimensionPixelSize(R.dimen.view_sticker_constructor_item_background_size)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
            // Index of the final row, so every item in it, full or not, gets bottom padding.
            val rowCount = (state.itemCount - 1) / spanCount
            val currentPosition = parent.getChildAdapterPosition(view)
            val currentColumn = currentPosition % spanCount

            // The free width is shared by spanCount + 1 equal gaps, covering both edges and the
            // inner gaps. For example, a 1080 px screen with 200 px items in 4 columns gives (1080
            // - 800) / 5 = 56.
            val sumPadding = (screenWidthInPx - (itemWidthInPx * spanCount)) / (spanCount + 1)

            // Each cell takes a share of two gaps so that neighbouring cells sum to sumPadding.
            // With 56 and 4 columns, column 0 gets 56 left and 14 right, and column 1 gets 42 and
            // 28. The gap between them is 14 + 42 = 56, and column 3 ends with 56 on the right.
            val paddingStartInPx = sumPadding * (spanCount - currentColumn) / spanCount
            val paddingEndInPx = sumPadding * (currentColumn + 1) / spanCount

            outRect.apply {
                left = paddingStartInPx
                right = paddingEndInPx
                top = defaultPadding
                // Every row gets top padding but only the last gets bottom padding, so rows are
                // separated by one defaultPadding, not two.
                bottom = if (currentPosition / spanCount == rowCount) defaultPadding else 0
            }
        }
    }
}
