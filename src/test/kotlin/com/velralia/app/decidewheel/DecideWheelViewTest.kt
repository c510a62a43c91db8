/*
 * Builds a 600 by 600 DecideWheelView on the test app, gives it three answers and drives its spin
 * by advancing the main looper's clock, recording each item the listener is told the wheel stopped
 * on. One test checks that a full spin reports exactly one item from the list; the other, that
 * replacing the list mid-spin with a shorter one reports nothing.
 */
package com.velralia.app.decidewheel

import android.os.Looper
import android.view.View
import com.velralia.app.decidewheel.views.DecideWheelView
import com.velralia.testing.AppStart
import org.junit.Rule
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerData
import com.velralia.core.data.room.entity.FaceRoom
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The decide wheel spins, stops on one of its answers and tells its listener which.
 */
@RunWith(RobolectricTestRunner::class)
class DecideWheelViewTest {

    @get:Rule
    val start = AppStart()

    private val face = FaceRoom(id = "f1", iconUrl = "https://localhost/f1.png", version = "1", name = null, order = 0,
        style = FaceStyle.KENGA, isEditable = true)
    /**
     * Sticker ids run "1" to "3" in caption order, all on the same face.
     */
    private val items = listOf("Yes", "No", "Maybe").mapIndexed { i, caption ->
        DecideWheelView.Item(caption, StickerData("${i + 1}", face, Locale.US))
    }
    /**
     * Each test starts with an empty list, since JUnit builds a new test object for each test.
     */
    private val stopped = mutableListOf<DecideWheelView.Item>()

    /**
     * Measured and laid out at an exact size, so the wheel has a size before any items are set.
     */
    private fun wheel() = DecideWheelView(start.app).apply {
        measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 600, 600)
        listener = object : DecideWheelView.Listener {
            override fun onWheelStopped(item: DecideWheelView.Item) {
                stopped += item
            }
        }
    }

    /** A shorter list set while the wheel spins ends that spin: nothing from the old list is reported. */
    @Test
    fun aShorterListDuringASpinEndsTheSpin() {
        val wheel = wheel()
        wheel.setItems(items)
        wheel.spin()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        wheel.setItems(items.take(1))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))

        assertEquals(emptyList<DecideWheelView.Item>(), stopped)
    }

    @Test
    fun theWheelStopsOnOneOfItsAnswers() {
        val wheel = wheel()
        wheel.setItems(items)

        wheel.spin()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))

        assertEquals(1, stopped.size)
        assertTrue(stopped.single() in items)
    }
}
