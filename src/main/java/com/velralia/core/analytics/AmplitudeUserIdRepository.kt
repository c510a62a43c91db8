package com.velralia.core.analytics

/**
 * The user id Amplitude tags events with; null after logout.
 */
interface AmplitudeUserIdRepository {
    fun setUserId(userId: String?)

    fun getUserId(): String?
}
