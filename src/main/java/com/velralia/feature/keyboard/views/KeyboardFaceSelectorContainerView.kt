/*
 * Hosts a KeyboardFaceSelectorView and places it by hand near a touch point. `setFaces` fills the
 * selector and `setTouchPoint` stores the touch in container-local coordinates; both request a
 * layout, in which `onLayout` sizes the selector and positions it around that point. Any touch
 * that reaches the container itself reports a close through `listener`.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.velralia.core.data.Face
import com.velralia.core.extension.getLocationInWindowAsPoint
import com.velralia.feature.keyboard.R

class KeyboardFaceSelectorContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    interface Listener {
        fun onCloseListener()
        fun onFaceSelectedListener(face: Face)
    }

    /**
     * Must be assigned before any face click or touch reaches this view; otherwise accessing it
     * throws.
     */
    lateinit var listener: Listener

    /**
     * Stored relative to this container and starts at (0, 0).
     */
    private var touchPoint = Point()

    private val faceSelectorHeight = resources.getDimensionPixelSize(R.dimen.faces_selector_list_height)

    private val viewFaceSelector = KeyboardFaceSelectorView(context)

    init {
        ViewCompat.setElevation(viewFaceSelector, resources.getDimension(R.dimen.faces_selector_elevation))

        // The selector's callback passes the tapped face, which is forwarded unchanged.
        viewFaceSelector.setOnClickListener {
            listener.onFaceSelectedListener(it)
        }

        addView(viewFaceSelector)
    }

    fun setFaces(faces: List<Face>, activeFace: Face) {
        viewFaceSelector.setFaces(faces)
        viewFaceSelector.setActiveFace(activeFace)

        requestLayout()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch event reaching the container requests a close, and returning false means the
        // rest of the gesture is not delivered here.
        listener.onCloseListener()

        return false
    }

    fun setTouchPoint(touchPoint: Point) {
        val containerPosInWindow = getLocationInWindowAsPoint()
        // Converts window coordinates to local ones; a touch at (500, 900) with the container at
        // (0, 600) in the window is stored as (500, 300).
        this.touchPoint = Point(touchPoint.x - containerPosInWindow.x, touchPoint.y - containerPosInWindow.y)

        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = right - left
        // The selector sits two heights above the touch when there is room, otherwise its top is
        // at the touch. With a height of 150, y = 500 gives 200..350, while y = 200 gives 200..350
        // too, since 200 − 300 < 0.
        val viewTop = if (touchPoint.y - faceSelectorHeight * 2 < 0) {
            touchPoint.y
        } else {
            touchPoint.y - faceSelectorHeight * 2
        }
        val viewBottom = viewTop + faceSelectorHeight
        val viewWidth = viewFaceSelector.getContentWidth()
        var viewRight: Int
        var viewLeft: Int
        // Content wider than the container spans its full width. Otherwise it is centred on the
        // touch and shifted to fit. With a container width of 1080, a touch x of 1000 and a width
        // of 200, it gives 880..1080.
        if (viewFaceSelector.getContentWidth() > width) {
            viewLeft = 0
            viewRight = width
        } else {
            viewLeft = touchPoint.x - viewWidth / 2
            viewRight = viewLeft + viewWidth
            // Overflow past the right edge shifts the selector left by the excess, keeping its
            // width.
            if (viewRight > width) {
                viewLeft -= (viewRight - width)
                viewRight = width
            } else if (viewLeft < 0) {
                viewLeft = 0
                viewRight = viewLeft + viewWidth
            }
        }
        viewFaceSelector.layout(viewLeft, viewTop, viewRight, viewBottom)

    }

}
