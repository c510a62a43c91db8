package com.velralia.app

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.emojimaker.navigation.CreateFirstFaceNavigationFragment
import com.velralia.stubserver.MirrorStubServer
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.type.TypeToken
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start as the manifest names it: Robolectric creates MirrorApplication, whose container
 * MirrorApplication's modules make, and MainActivity shows the first screen, with the server
 * stand-in on the loopback port that the remote config defaults point the app at.
 */
@RunWith(RobolectricTestRunner::class)
class MirrorApplicationStartTest {

    // Another run's stand-in may hold the port; it answers the same.
    private val server = runCatching { MirrorStubServer(8765).start() }.getOrNull()

    @After
    fun stopServer() {
        server?.stop()
    }

    @Test
    fun withNoFaceStoredMainActivityShowsTheFirstFaceScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS) }

        assertTrue("${activity.application}", activity.application is MirrorApplication)
        val screen = activity.supportFragmentManager.findFragmentById(android.R.id.content)
        assertTrue("$screen", screen is CreateFirstFaceNavigationFragment)
    }

    /**
     * Every binding without an argument is built (and with it what it resolves); for a factory
     * binding, the factory is found.
     */
    @Test
    fun everyBindingOfTheContainerResolves() {
        val application = ApplicationProvider.getApplicationContext<MirrorApplication>()
        val direct = application.di.direct
        val failures = application.di.container.tree.bindings.keys.mapNotNull { key ->
            runCatching {
                @Suppress("UNCHECKED_CAST")
                if (key.argType == TypeToken.Unit) direct.Instance(key.type as TypeToken<Any>, key.tag)
                else direct.Factory(key.argType as TypeToken<Any>, key.type as TypeToken<Any>, key.tag)
            }.exceptionOrNull()?.let { "${key.bindDescription}: $it" }
        }
        assertEquals(emptyList<String>(), failures)
    }
}
