/*
 * Declares one Retrofit call: a form-encoded POST of amplitudeDeviceId to the session path,
 * emitted as a single SessionResponse or an error.
 */
package com.velralia.app.network.services;

import android.support.annotation.NonNull;

import com.velralia.app.network.responses.SessionResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MirrorNetworkSessionService {

    @FormUrlEncoded
    @POST("/api/session")
    Single<SessionResponse> session(@Field("amplitude_device_id") @NonNull String amplitudeDeviceId);

}
