package com.velralia.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velralia.app.camera.frontCamera
import com.velralia.testing.AppStart
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not a test (`mvn test` leaves it out by its name). The program's
 * start (AppStart: the server stand-in on the loopback port that the remote config defaults name,
 * WorkManager's test driver) launches MainActivity as a user who allows the camera, on a device with
 * a front camera (Robolectric's); once the first screen has settled, this prints the texts it shows
 * and writes it to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirstScreenRun {

    @get:Rule
    val start = AppStart()

    @Test
    fun start() {
        val activity = start.frontCamera()
        repeat(2) { start.idle() }

        val screen = activity.window.decorView
        texts(screen).forEach(::println)

        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/first-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("first screen: ${png.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
