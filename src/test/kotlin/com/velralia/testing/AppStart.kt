package com.velralia.testing

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.velralia.app.MirrorApplication
import com.velralia.app.activities.MainActivity
import com.velralia.stubserver.MirrorStubServer
import java.util.concurrent.TimeUnit
import org.junit.rules.ExternalResource
import org.kodein.di.direct
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The program's start under Robolectric: the server stand-in on the loopback port that the remote
 * config defaults name, WorkManager's test driver (Robolectric starts no content provider, so
 * androidx.startup's entry does not run), and MainActivity from the launcher's intent.
 */
class AppStart : ExternalResource() {

    val app: MirrorApplication get() = ApplicationProvider.getApplicationContext()

    val di get() = app.di.direct

    private var server: MirrorStubServer? = null

    override fun before() {
        // Another run's stand-in may hold the port; it answers the same.
        server = runCatching { MirrorStubServer(8765).start() }.getOrNull()
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    override fun after() {
        server?.stop()
    }

    /** MainActivity as the launcher starts it (it picks the first screen only for ACTION_MAIN). */
    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java))
            .setup().get().also { idle() }

    fun idle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS) }
}
