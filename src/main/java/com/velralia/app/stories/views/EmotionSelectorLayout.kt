/*
 * Wraps a single EmotionSelectorView and places it next to a point given in this layout's
 * coordinates. Calling setEmotionSelectorPosition stores the point and requests a new layout, and
 * onLayout then positions the child and keeps it inside this layout's right and bottom edges. The
 * listener, the selection and the counter are passed straight to the inner view.
 */
package com.velralia.app.stories.views

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.core.data.repository.EmotionsRepository

class EmotionSelectorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val viewEmotionSelector = EmotionSelectorView(context)

    var listenerOnEmotionSelected: EmotionSelectorView.OnEmotionSelectedListener
        get() = viewEmotionSelector.listenerOnEmotionSelected
        set(value) { viewEmotionSelector.listenerOnEmotionSelected =value }

    /**
     * Stays at (0, 0) until setEmotionSelectorPosition is called, and onLayout reads it on every
     * layout pass.
     */
    private var position = PointF()

    init {
        addView(viewEmotionSelector, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setEmotionSelectorPosition(position: PointF) {
        this.position = position
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Centres the child on the point horizontally. For example, x = 300 with a child 120 wide
        // gives l = 240, and x = 40 gives -20, which becomes 0.
        var l = (position.x - viewEmotionSelector.measuredWidth / 2f).toInt()
        if (l < 0) l = 0

        // Place the selector above the touch point, or below it when there is no room above
        var t = (position.y - viewEmotionSelector.measuredHeight * 2f).toInt()
        // With y = 100 and a child 80 high, t = 100 - 160 = -60, so the child moves below the
        // point to t = 180.
        if (t < 0) t = (position.y + viewEmotionSelector.measuredHeight).toInt()

        var r = l + viewEmotionSelector.measuredWidth
        // This shifts the child back left when it would run past the right edge. For example, with
        // a width of 400, l = 350 and a child 120 wide, r = 470, so r becomes 400 and l becomes
        // 280.
        if (r > measuredWidth) {
            r = measuredWidth
            l = r - viewEmotionSelector.measuredWidth
        }
        var b = t + viewEmotionSelector.measuredHeight
        // Same clamp vertically, which can move a child placed below the point back up so its
        // bottom lines up with this layout's bottom.
        if (b > measuredHeight) {
            b = measuredHeight
            t = b - viewEmotionSelector.measuredHeight
        }

        viewEmotionSelector.layout(l, t, r, b)
    }

    fun setSelectedEmotion(emotion: EmotionsRepository.Emotion?) {
        viewEmotionSelector.setSelectedEmotion(emotion)
    }

    fun setAdditionalEmotionsNumber(numberOfEmotions: Int) {
        viewEmotionSelector.setAdditionalEmotionsNumber(numberOfEmotions)
    }
}
