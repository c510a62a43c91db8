package com.velralia.core.network

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.app.data.repositories.UserAgentApplicationRepository
import com.velralia.core.ApplicationContext
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.SessionTokenRepository
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.exception.ApiCallException
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.stubserver.MirrorStubServer
import java.io.File
import java.io.IOException
import java.net.ServerSocket
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * MirrorApiRepository over the service that MirrorNetworkServiceFactory builds, against the server
 * stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MirrorApiRepositoryTest {

    private val context = ApplicationContext(ApplicationProvider.getApplicationContext<Context>())
    private val server = MirrorStubServer().start()
    private val profileStorage = ProfileStorage(context, false)
    private val deviceIdProvider = object : AmplitudeDeviceIdProvider {
        override suspend fun deviceId() = "device-1"
    }
    private val repository = repositoryFor(server.url)

    private fun repositoryFor(url: String): MirrorApiRepository {
        val endpoint = object : ApiEndpointRepository {
            override val apiEndpoint = url
        }
        val userAgent = UserAgentApplicationRepository()
        val service = MirrorNetworkServiceFactory(
            isDevelopment = false,
            context = context,
            apiEndpointRepository = endpoint,
            sessionTokenRepository = SessionTokenRepository(endpoint, userAgent, deviceIdProvider, profileStorage),
            userAgentRepository = userAgent,
        ).mirrorNetworkService()
        return MirrorApiRepository(MirrorJsonFactory.json, service, deviceIdProvider, DisplayDensityRepositoryImpl(context))
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun staticDataComesInTheLocaleSent() = runBlocking<Unit> {
        val response = repository.getStaticData(Locale.GERMANY)

        assertEquals("Liebe", response.categoriesProcessed.first { it.id == "love" }.name)
        assertEquals(listOf("liebe"), response.emojis.first { it.id == "103" }.suggestionsLowercased)
        assertEquals(1, server.requests.count { it.startsWith("GET /api/static_data?locale=de-DE") })
    }

    @Test
    fun facesGeneratedInOneSessionAreListedAndAPhotoWithoutAFaceIsRefused() = runBlocking<Unit> {
        val photo = File(context.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3)) }

        val generated = repository.generateFaceFromImageFile(photo, GenerateSource.FRONT, OverloadSupport.NOT_SUPPORTED)
        val listed = repository.getEmojis(Locale.US).faces

        assertEquals(generated.facesInternal.values.map { it.id }.toSet(), listed.map { it.id }.toSet())
        assertEquals(1, server.requests.count { it.startsWith("POST /api/session") })

        val notAPhoto = File(context.cacheDir, "note.jpg").apply { writeText("no face here") }
        assertThrows(FaceGeneratorFaceNotDetectedException::class.java) {
            runBlocking { repository.generateFaceFromImageFile(notAPhoto, GenerateSource.GALLERY, OverloadSupport.SUPPORTED) }
        }
    }

    @Test
    fun aReplyThatIsNotOkThrowsItsErrorCode() {
        val e = assertThrows(ApiCallException::class.java) { runBlocking { repository.deleteFace("unknown") } }

        assertEquals("face_not_found", e.errorCode)
    }

    @Test
    fun anUnreachableServerFailsTheCallWithAnIOException() {
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }

        assertThrows(IOException::class.java) { runBlocking { repositoryFor("http://127.0.0.1:$closedPort/").getConfig() } }
    }
}
