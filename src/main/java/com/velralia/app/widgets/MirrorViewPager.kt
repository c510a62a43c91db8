/*
 * ViewPager that logs any Throwable thrown while it decides whether to intercept a touch, instead
 * of letting the Throwable propagate.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import co.touchlab.kermit.Logger
import com.velralia.core.kermit.e

open class MirrorViewPager(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private val log = Logger.withTag("MirrorViewPager")

    /**
     * Logs and swallows any error thrown by ViewPager
     * while intercepting touch events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: Throwable) {
            log.e(e)

            // False means the pager does not intercept, so the event goes on to the child views.
            false
        }
    }

}
