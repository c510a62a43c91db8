package com.velralia.testing

import androidx.core.content.FileProvider
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * FileProvider keeps each authority's roots in a static map, made from the directories of the
 * first test that shares a file; Robolectric gives each test its own, so each test starts without
 * them (registered in META-INF/services).
 */
class FileProviderRootsReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
    }
}
