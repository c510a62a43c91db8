package com.velralia.core.data

import com.velralia.core.MirrorJsonFactory
import com.velralia.core.ProfileStorage
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.exception.ApiCallException
import com.velralia.core.network.service.MirrorNetworkSessionService
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Gives the session token that every request to the app's server carries: the stored one, else a
 * new one from /api/session for this device, stored for later requests. ProfileStorage.logout()
 * clears it, so the next request starts a new session.
 */
class SessionTokenRepository(
    private val apiEndpointRepository: ApiEndpointRepository,
    private val userAgentRepository: UserAgentRepository,
    private val amplitudeDeviceIdProvider: AmplitudeDeviceIdProvider,
    private val profileStorage: ProfileStorage
) {
    private val mutex = Mutex()

    private val serviceSession: MirrorNetworkSessionService by lazy {
        Retrofit.Builder()
            .baseUrl(apiEndpointRepository.apiEndpoint)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor { chain ->
                        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgentRepository.userAgent).build())
                    }
                    .build()
            )
            .addConverterFactory(MirrorJsonFactory.json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(MirrorNetworkSessionService::class.java)
    }

    /**
     * Concurrent callers without a stored token wait for the one session request.
     */
    suspend fun getSessionToken(): String = mutex.withLock {
        profileStorage.sessionToken ?: run {
            val response = serviceSession.session(amplitudeDeviceIdProvider.deviceId())
            val session = response.session
            if (!response.isOk || session == null) {
                throw ApiCallException(response.errorCode, response)
            }
            profileStorage.sessionToken = session
            session
        }
    }
}
