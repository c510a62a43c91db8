/*
 * A full-size hint overlay with a circular cut-out. It inflates its layout into itself, passes the
 * circle to the HoleView that draws the cut-out, and sizes a stub view to the circle's bounding
 * square so other views in the layout can be placed against it. setEmoji forwards the sticker to
 * the tap-to-share advice view. Tapping anywhere on the overlay hides it.
 */
package com.velralia.app.views

import android.content.Context
import android.support.annotation.AttrRes
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.velralia.app.R
import com.velralia.app.data.Sticker
import com.velralia.app.views.main.emojis.TapToShareAdviceView

class HintWithHoleFrameLayout : FrameLayout {
    private lateinit var viewHole: HoleView
    private lateinit var viewHoleStub: View
    private lateinit var viewTapToShare: TapToShareAdviceView

    constructor(context: Context): super(context) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        FrameLayout.inflate(context, R.layout.view_hint_with_hole_frame_layout, this)

        viewHoleStub = findViewById(R.id.view_hint_with_hole_frame_layout_stub)
        viewHole = findViewById(R.id.view_hint_with_hole_frame_layout_hole)
        viewTapToShare = findViewById(R.id.view_hint_with_hole_frame_layout_tap_to_share)

        // Any tap hides the overlay with GONE, and nothing in this class makes it visible again.
        setOnClickListener {
            visibility = GONE
        }
    }

    fun setHole(hole: HoleView.Hole?) {
        viewHole.setHole(hole)

        // A null hole clears the drawn circle but leaves the stub at its last size and position.
        if (hole != null) {
            (viewHoleStub.layoutParams as ConstraintLayout.LayoutParams)
                .also {
                    // The stub becomes the circle's bounding square: x=100, y=200, radius=30 gives
                    // a 60×60 square with left margin 70 and top margin 170, and toInt truncates
                    // any fractions.
                    it.width = (hole.radius * 2).toInt()
                    it.height = (hole.radius * 2).toInt()
                    it.leftMargin = (hole.x - hole.radius).toInt()
                    it.topMargin = (hole.y - hole.radius).toInt()
                }
                .also {
                    // Assigning the params back makes the stub request a layout with the new size
                    // and margins; the cast requires the stub's parent to be a ConstraintLayout.
                    viewHoleStub.layoutParams = it
                }
        }

        invalidate()
    }

    fun setEmoji(sticker: Sticker) {
        viewTapToShare.setEmoji(sticker)
    }
}
