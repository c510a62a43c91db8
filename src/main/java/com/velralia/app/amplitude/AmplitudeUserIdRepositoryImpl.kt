package com.velralia.app.amplitude

import com.amplitude.api.AmplitudeClient
import com.velralia.core.analytics.AmplitudeUserIdRepository

/**
 * The user id lives in the Amplitude client itself; events logged after setUserId carry it.
 */
internal class AmplitudeUserIdRepositoryImpl(
    private val amplitude: AmplitudeClient
) : AmplitudeUserIdRepository {

    override fun getUserId(): String? = amplitude.userId

    override fun setUserId(userId: String?) {
        amplitude.userId = userId
    }
}
