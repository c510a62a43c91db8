package com.velralia.core.network

import com.velralia.core.ApplicationContext
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.data.SessionTokenRepository
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.exception.ApiCallException
import com.velralia.core.network.service.MirrorNetworkService
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Builds the Retrofit service of the app's server. The base URL is read from
 * [ApiEndpointRepository] when the service is built; every request carries the user agent and the
 * session token.
 */
class MirrorNetworkServiceFactory(
    private val isDevelopment: Boolean,
    context: ApplicationContext,
    private val apiEndpointRepository: ApiEndpointRepository,
    private val sessionTokenRepository: SessionTokenRepository,
    private val userAgentRepository: UserAgentRepository,
) {

    fun mirrorNetworkService(): MirrorNetworkService =
        Retrofit.Builder()
            .baseUrl(apiEndpointRepository.apiEndpoint)
            .client(createHttpClient())
            .addConverterFactory(MirrorJsonFactory.json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(MirrorNetworkService::class.java)

    private fun createHttpClient(): OkHttpClient =
        SSLSocketFactoryCompat.enableTls12(OkHttpClient.Builder())
            .addInterceptor { chain ->
                // The token is asked for on the request's own thread; the session request it may
                // need goes through its own client. A refused session fails the call as an
                // IOException, the only kind OkHttp hands back to the caller.
                val sessionToken = try {
                    runBlocking { sessionTokenRepository.getSessionToken() }
                } catch (e: ApiCallException) {
                    throw IOException(e)
                }
                val request = chain.request().newBuilder()
                    .header("User-Agent", userAgentRepository.userAgent)
                    .header("Authorization", sessionToken)
                    .build()
                chain.proceed(request)
            }
            .addInterceptor(GenerateEmptyRequestBodyWorkaroundInterceptor())
            .addInterceptor(HttpLoggingInterceptor().apply {
                // Bodies are logged only in development builds.
                level = if (isDevelopment) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            })
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()

    companion object {
        private const val TIMEOUT_SECONDS = 99L
    }
}
