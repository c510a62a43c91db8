package com.velralia.testing

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.stubserver.MirrorStubServer
import org.junit.rules.ExternalResource

/**
 * A server stand-in of the test's own on a free loopback port, which the app's remote config
 * endpoint names from then on: for a test whose session must not meet another run's stand-in on
 * the shared port. Given the port that the remote config defaults name (8765) and ordered before
 * AppStart, it is the one the whole start talks to, for a test that counts the requests sent.
 */
class OwnStubServer(port: Int = 0) : ExternalResource() {

    val server = MirrorStubServer(port)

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
