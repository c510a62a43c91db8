package com.velralia.testing

import com.google.firebase.FirebaseApp
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * FirebaseApp keeps its apps in a static map, so the app that the first test's application made
 * (its context, its remote config values) would serve every later test; each test's application
 * makes its own (registered in META-INF/services).
 */
class FirebaseAppsReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = FirebaseApp.clearInstancesForTest()
}
