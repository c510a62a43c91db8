package com.velralia.app.providers

import android.app.Application
import android.os.Bundle
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.SessionTokenRepository
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.network.MirrorNetworkServiceFactory
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.app.data.repositories.UserAgentApplicationRepository
import com.velralia.stubserver.MirrorStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bindSingleton
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The companion app asks AmbryContentProvider for the user's external token through call().
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AmbryContentProviderTest.App::class)
class AmbryContentProviderTest {

    class App : Application(), DIAware {

        val server: MirrorStubServer = MirrorStubServer().start()

        override val di by DI.lazy {
            val context = ApplicationContext(this@App)
            val deviceIdProvider = object : AmplitudeDeviceIdProvider {
                override suspend fun deviceId() = "device-1"
            }
            val endpoint = object : ApiEndpointRepository {
                override val apiEndpoint = server.url
            }
            bindSingleton { ProfileStorage(context, false) }
            bindSingleton<MirrorNetworkService> {
                val userAgent = UserAgentApplicationRepository()
                MirrorNetworkServiceFactory(
                    isDevelopment = false,
                    context = context,
                    apiEndpointRepository = endpoint,
                    sessionTokenRepository = SessionTokenRepository(endpoint, userAgent, deviceIdProvider, instance()),
                    userAgentRepository = userAgent,
                ).mirrorNetworkService()
            }
        }
    }

    private val provider = Robolectric.setupContentProvider(AmbryContentProvider::class.java, "com.velralia.app.ambry")
    private val app = provider.context!!.applicationContext as App
    private val profileStorage = app.di.direct.instance<ProfileStorage>()

    @After
    fun stopServer() {
        app.server.stop()
    }

    private fun call(method: String): Bundle? =
        provider.context!!.contentResolver.call(AmbryContentProvider.BASE_CONTENT_URI, method, null, null)

    @Test
    fun answersTheStoredExternalToken() {
        profileStorage.sessionToken = "session-1"
        profileStorage.externalToken = "external-1"

        val answer = call("getExternalToken")!!
        assertTrue(answer.getBoolean("success"))
        assertEquals("external-1", answer.getString("externalToken"))
        assertEquals("external-1", call("getUserToken")!!.getString("userToken"))
    }

    @Test
    fun answersAFailureWithoutAFaceOrWhenTheServerGivesNoToken() {
        val noFace = call("getExternalToken")!!
        assertFalse(noFace.getBoolean("success"))
        assertEquals("no_face", noFace.getString("errorCode"))

        // The server stand-in serves no external token: the request fails.
        profileStorage.sessionToken = "session-1"
        val refused = call("getExternalToken")!!
        assertFalse(refused.getBoolean("success"))
        assertEquals("network_error", refused.getString("errorCode"))
        assertNull(call("getUserToken"))
        assertNull(profileStorage.externalToken)
    }
}
