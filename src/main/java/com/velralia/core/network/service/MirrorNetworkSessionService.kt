/*
 * Declares one suspend Retrofit call that posts the device id as a form field to /api/session and
 * returns the parsed SessionResponse.
 */
package com.velralia.core.network.service

import com.velralia.core.network.response.SessionResponse

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MirrorNetworkSessionService {
    @FormUrlEncoded
    @POST("/api/session")
    suspend fun session(
        @Field("amplitude_device_id") amplitudeDeviceId: String,
    ): SessionResponse
}
