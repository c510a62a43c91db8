package com.velralia.app

import com.velralia.app.fragments.emojimaker.navigation.CreateFirstFaceNavigationFragment
import com.velralia.testing.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.type.TypeToken
import org.robolectric.RobolectricTestRunner

/**
 * The start as the manifest names it: Robolectric creates MirrorApplication, whose container
 * MirrorApplication's modules make, and MainActivity shows the first screen, with the server
 * stand-in on the loopback port that the remote config defaults point the app at.
 */
@RunWith(RobolectricTestRunner::class)
class MirrorApplicationStartTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun withNoFaceStoredMainActivityShowsTheFirstFaceScreen() {
        val activity = start.launch()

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
        val direct = start.di
        val failures = start.app.di.container.tree.bindings.keys.mapNotNull { key ->
            runCatching {
                @Suppress("UNCHECKED_CAST")
                if (key.argType == TypeToken.Unit) direct.Instance(key.type as TypeToken<Any>, key.tag)
                else direct.Factory(key.argType as TypeToken<Any>, key.type as TypeToken<Any>, key.tag)
            }.exceptionOrNull()?.let { "${key.bindDescription}: $it" }
        }
        assertEquals(emptyList<String>(), failures)
    }
}
