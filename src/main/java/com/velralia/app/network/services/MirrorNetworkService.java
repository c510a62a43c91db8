/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method returns an RxJava Single
 * that emits one parsed response or an error. GET methods pass their arguments as URL query
 * parameters. Methods marked @FormUrlEncoded send their @Field and @FieldMap values as a form
 * body. generateEmoji instead sends a caller-built RequestBody and puts its options in the query.
 * Every path starts with a slash, so Retrofit resolves it against the host root of the base URL
 * rather than appending it to any path the base URL has.
 */
package com.velralia.app.network.services;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velralia.app.network.responses.ApplyPartsResponse;
import com.velralia.app.network.responses.AssociateResponse;
import com.velralia.app.network.responses.DynamicDataResponse;
import com.velralia.app.network.responses.ExternalTokenResponse;
import com.velralia.app.network.responses.GenerateEmojiResponse;
import com.velralia.app.network.responses.GetAllPartsResponse;
import com.velralia.app.network.responses.GetEmojisResponse;
import com.velralia.app.network.responses.MirrorResponse;
import com.velralia.app.network.responses.ReadyResponse;
import com.velralia.app.network.responses.SelectResponse;
import com.velralia.app.network.responses.SettingsResponse;
import com.velralia.app.network.responses.StaticDataResponse;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MirrorNetworkService {

    @GET("/api/static_data")
    Single<StaticDataResponse> staticData(@Query("locale") @NonNull String locale);

    @GET("/api/dynamic_data")
    Single<DynamicDataResponse> dynamicData(@Query("locale") @NonNull String locale,
                                            @Query("localtime") @NonNull String localTime);

    @GET("/api/livesettings")
    Single<SettingsResponse> getSettings();

    /**
     * Retrofit leaves a null faceId out of the query; dpr is written in its float text form, for
     * example 2.0.
     */
    @GET("/api/get_all_parts")
    Single<GetAllPartsResponse> getAllParts(@Query("face_id") String faceId,
                                            @Query("dpr") float dpr);

    /**
     * The Integer flags are sent as their decimal text, so 1 becomes "1".
     */
    @GET("/api/get_emojis")
    Single<GetEmojisResponse> getEmojis(@Query("locale") @NonNull String locale,
                                        @Query("amplitude_device_id") @NonNull String amplitudeDeviceId,
                                        @Query("nodyn") @NonNull Integer nodyn,
                                        @Query("nostatic") @NonNull Integer nostatic);

    @FormUrlEncoded
    @POST("/api/associate")
    Single<AssociateResponse> associate(@Field("provider") String provider,
                                        @Field("access_token") String accessToken);

    /**
     * The parameter may be null; Retrofit omits a null field, so the form body then has no
     * onesignal_player_id entry.
     */
    @FormUrlEncoded
    @POST("/api/onesignal")
    Single<MirrorResponse> onesignal(@Field("onesignal_player_id") @Nullable String rawPushToken);

    /**
     * Each partsMap entry becomes its own form field next to face_id and preview; Retrofit throws
     * if the map holds a null key or value.
     */
    @FormUrlEncoded
    @POST("/api/apply_parts")
    Single<ApplyPartsResponse> applyParts(@Field("face_id") String faceId,
                                          @FieldMap Map<String, String> partsMap,
                                          @Field("preview") Integer preview);

    /**
     * The body is sent as given, with its own content type. The int friendmoji is always in the
     * query, while null objects among the other query values are left out.
     */
    @POST("/api/generate")
    Single<GenerateEmojiResponse> generateEmoji(@Body RequestBody requestBody,
                                                @Query("friendmoji") int friendmoji,
                                                @Query("source") String source,
                                                @Query("amplitude_device_id") @NonNull String amplitudeDeviceId,
                                                @Query("overload_support") String overloadSupport,
                                                @Query("no_image") Integer noImage);

    @FormUrlEncoded
    @POST("/api/delete_face")
    Single<MirrorResponse> deleteFace(@Field("face_id") String faceId);

    @FormUrlEncoded
    @POST("/api/select")
    Single<SelectResponse> select(@Field("face_id") String faceId);

    @GET("/api/external_token")
    Single<ExternalTokenResponse> externalToken();

    @GET("/api/ready")
    Single<ReadyResponse> ready(@Query("face_id") String faceId);
}
