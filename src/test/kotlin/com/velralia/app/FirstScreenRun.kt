package com.velralia.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.velralia.stubserver.MirrorStubServer
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not a test (`mvn test` leaves it out by its name). With the server
 * stand-in on the loopback port that the remote config defaults name, Robolectric creates
 * MirrorApplication from the manifest and launches MainActivity; once the first screen has settled,
 * this prints the texts it shows and writes it to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FirstScreenRun {

    @Test
    fun start() {
        val server = MirrorStubServer(8765).start()
        try {
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName("com.velralia.app.activities.MainActivity") as Class<Activity>
            val context = ApplicationProvider.getApplicationContext<Context>()
            // Robolectric starts no content provider, so androidx.startup's WorkManager entry does not run.
            WorkManagerTestInitHelper.initializeTestWorkManager(context)
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, launcher)
            val activity = Robolectric.buildActivity(launcher, intent).setup().get()
            repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS) }

            val screen = activity.window.decorView
            texts(screen).forEach(::println)

            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            val png = File("target/first-screen.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("first screen: ${png.absolutePath}")
        } finally {
            server.stop()
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
