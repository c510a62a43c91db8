package com.velralia.testing

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.stubserver.MirrorStubServer
import org.junit.rules.ExternalResource

/**
 * A server stand-in of the test's own on a free loopback port, which the app's remote config
 * endpoint names from then on: for a test that counts the requests the app sends, or whose
 * session must not meet another run's stand-in on the shared port.
 */
class OwnStubServer : ExternalResource() {

    val server = MirrorStubServer()

    override fun before() {
        server.start()
        pointApiAt(server.url)
    }

    override fun after() = server.stop()

    /** The value a remote config fetch of api_endpoint brings; read when the service is built. */
    fun pointApiAt(url: String) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("api_endpoint" to url))
    }
}
