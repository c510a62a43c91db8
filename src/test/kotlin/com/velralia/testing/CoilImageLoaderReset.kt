package com.velralia.testing

import coil3.SingletonImageLoader
import coil3.annotation.DelicateCoilApi
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Coil keeps its image loader in a static, made by the first test's application from that test's
 * container (its files directory, its repositories), so it would load every later test's images
 * from there; each test's application makes its own (registered in META-INF/services).
 */
class CoilImageLoaderReset : TestEnvironmentLifecyclePlugin {
    @OptIn(DelicateCoilApi::class)
    override fun onSetupApplicationState() = SingletonImageLoader.reset()
}
