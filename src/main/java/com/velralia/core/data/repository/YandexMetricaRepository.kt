package com.velralia.core.data.repository

import com.velralia.core.analytics.AmplitudeDeviceIdProvider

/**
 * AppMetrica identifiers: the profile is the same device id that the other analytics and the
 * paywall use.
 */
class YandexMetricaRepository(
    private val amplitudeDeviceIdProvider: AmplitudeDeviceIdProvider
) : AppMetricaRepository {

    /**
     * The AppMetrica SDK, which alone knows its device id, is not part of this build.
     */
    override suspend fun getDeviceId(): String? = null

    override suspend fun getProfileId(): String? = amplitudeDeviceIdProvider.deviceId()
}
