package com.velralia.app.fragments.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf

/** Every fragment the activity shows, its children's children included. */
fun FragmentActivity.fragments(): List<Fragment> = supportFragmentManager.all()

private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

/** The last shown fragment of type [T]. */
inline fun <reified T : Fragment> FragmentActivity.shown(): T = fragments().filterIsInstance<T>().last { it.isAdded && !it.isRemoving }

/** The fragment of type [T] once the app's work in flight has shown it. */
inline fun <reified T : Fragment> FragmentActivity.awaitShown(): T {
    waitFor { fragments().any { it is T && it.isResumed } }
    return shown()
}

/** This view and its descendants of type [T], in drawing order. */
inline fun <reified T : View> View.views(): List<T> = tree().filterIsInstance<T>()

fun View.tree(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).tree() } } ?: emptyList())

/** Runs the main looper until [condition] holds, while the app's background work goes on (10 s at most). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
    }
}

/**
 * A user's tap at the middle of this view: a touch down and up at that point of its window, sent
 * from the window's root, so whichever view lies on top there takes it. Fails when that point is
 * off the window or the view has no size.
 */
fun View.tap() = boxInWindow().let { tapAt(it.exactCenterX(), it.exactCenterY()) }

/** A user's tap at ([x], [y]) of this view's window, as [tap] makes it. */
fun View.tapAt(x: Float, y: Float) {
    check(width > 0 && height > 0 && x < rootView.width && y < rootView.height) { "$this is not on the screen at ($x, $y)" }
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        MotionEvent.obtain(time, time, action, x, y, 0).also { rootView.dispatchTouchEvent(it) }.recycle()
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Whether this view, drawn alone, colours the pixel at its middle. */
fun View.drawsAtMiddle() = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    .also { draw(Canvas(it)) }.getPixel(width / 2, height / 2) ushr 24 != 0

/** Where this view lies in its window. */
fun View.boxInWindow(): Rect = IntArray(2).also(::getLocationInWindow).let { Rect(it[0], it[1], it[0] + width, it[1] + height) }
