/*
 * Saves where each touch gesture starts, then on every move compares the total horizontal and
 * vertical travel from that start point.
 */
package com.velralia.app.views.main.emojis

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

// Stops the parent from intercepting mostly horizontal drags on the stories list.
class StoriesItemTouchListener : RecyclerView.SimpleOnItemTouchListener() {
    var oldX = 0f
    var oldY = 0f

    override fun onInterceptTouchEvent(view: RecyclerView, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                oldX = event.x
                oldY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val newX = event.x
                val newY = event.y

                val dx = oldX - newX
                val dy = oldY - newY

                // Diagonal moves count as horizontal only when the x travel is strictly larger; a
                // tie leaves the parent free to intercept.
                if (abs(dx) > abs(dy)) {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }

        // Returning false means the listener only watches events, and the RecyclerView still
        // handles every touch itself.
        return false
    }
}
