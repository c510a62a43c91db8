/*
 * Declares a Retrofit interface that maps client operations to HTTP endpoints under /api, so each
 * method only describes one request and Retrofit supplies the implementation. Most methods return
 * a Call, which the caller must execute or enqueue. faceRate and staticData are suspend functions
 * that return the parsed body directly. Form-encoded POSTs carry their parameters as body fields,
 * and GETs carry them in the query string. event, generate and shareStickerPack send a whole
 * request body supplied by the caller.
 */
package com.velralia.core.network.service

import com.velralia.core.network.ShareStickerPackRequestBody
import com.velralia.core.network.response.AddFriendResponse
import com.velralia.core.network.response.ApplyPartsResponse
import com.velralia.core.network.response.ApplyPartsSessionResponse
import com.velralia.core.network.response.AssociateResponse
import com.velralia.core.network.response.ConfigResponse
import com.velralia.core.network.response.CurrencyResponse
import com.velralia.core.network.response.CustomEmojisResponse
import com.velralia.core.network.response.DynamicDataResponse
import com.velralia.core.network.response.EmojisSortResponse
import com.velralia.core.network.response.ExternalTokenResponse
import com.velralia.core.network.response.FittingRoomResponse
import com.velralia.core.network.response.GenerateResponse
import com.velralia.core.network.response.GenerateTelegramStickerpackResponse
import com.velralia.core.network.response.GetAllPartsResponse
import com.velralia.core.network.response.GetEmojisResponse
import com.velralia.core.network.response.MirrorResponse
import com.velralia.core.network.response.RemoteConfigRepositoryBody
import com.velralia.core.network.response.ShareStickerPackResponse
import com.velralia.core.network.response.StaticDataResponse
import com.velralia.core.network.response.StickerPackFeedResponse
import com.velralia.core.zazzle.ZazzleJsonProduct

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface MirrorNetworkService {

    @FormUrlEncoded
    @POST("/api/add_friend")
    fun addFriend(
        @Field("face_id") faceId: String
    ): Call<AddFriendResponse>


    /**
     * Mixes body and URL: face_id, preview_session, emotion and each partType entry become form
     * fields, while preview goes into the query string. Each map entry becomes a field named by
     * its key, so {"hair" to "3"} adds hair=3. Retrofit leaves out a null previewSession or
     * emotion.
     */
    @FormUrlEncoded
    @POST("/api/apply_parts")
    fun applyParts(
        @Field("face_id") faceId: String,
        @FieldMap partType: Map<String, String>,
        @Query("preview") value: Int,
        @Field("preview_session") previewSession: String?,
        @Field("emotion") emotion: Int?
    ): Call<ApplyPartsResponse>


    @GET("/api/apply_parts/session")
    fun applyPartsSession(
        @Query("face_id") faceId: String
    ): Call<ApplyPartsSessionResponse>


    /**
     * Sends the provider name together with its access token as two form fields.
     */
    @FormUrlEncoded
    @POST("/api/associate")
    fun associate(
        @Field("provider") provider: String,
        @Field("access_token") accessToken: String
    ) : Call<AssociateResponse>


    /**
     * The response is parsed as a map from string key to RemoteConfigRepositoryBody, not as a
     * dedicated response type.
     */
    @GET("/api/collage/templates")
    fun collageTemplates(): Call<Map<String, RemoteConfigRepositoryBody>>


    @GET("/api/config")
    fun config(): Call<ConfigResponse>


    @GET("/api/currency")
    fun currency(
        @Query("currency") currency: String
    ): Call<CurrencyResponse>


    @FormUrlEncoded
    @POST("/api/delete_face")
    fun deleteFace(
        @Field("face_id") faceId: String
    ): Call<MirrorResponse>


    /**
     * Uploads one batch of keyboard or CTR analytics events, a JSON body.
     */
    @POST("/api/event")
    fun event(
        @Body body: RequestBody
    ): Call<MirrorResponse>


    /**
     * Both locale and localtime are non-null and are always sent as query parameters.
     */
    @GET("/api/dynamic_data")
    fun dynamicData(
        @Query("locale") locale: String,
        @Query("localtime") localtime: String
    ): Call<DynamicDataResponse>


    // Emoji order for a pair of faces
    @GET("/api/emojis_sort")
    fun emojisSortFriendmoji(
        @Query("locale") locale: String,
        @Query("face1") face1: String,
        @Query("face2") face2: String,
        @Query("localtime") localtime: String,
        @Query("categories") categories: String
    ): Call<EmojisSortResponse>


    // Emoji order for a single face
    @GET("/api/emojis_sort")
    fun emojisSortMemoji(
        @Query("locale") locale: String,
        @Query("face1") face1: String,
        @Query("localtime") localtime: String,
        @Query("categories") categories: String
    ): Call<EmojisSortResponse>


    /**
     * POST with no body and no parameters, answered with the generic MirrorResponse.
     */
    @POST("/api/exterminate")
    fun exterminate(): Call<MirrorResponse>

    @GET("/api/external_token")
    fun externalToken(): Call<ExternalTokenResponse>


    @Deprecated(message = "Intended to be used with Qt render API. Probably not required anymore.")
    @GET("/api/face_data")
    fun faceData(
        @Query("face_id") faceId: String
    ): Call<ResponseBody>


    /**
     * As a suspend function this returns the parsed MirrorResponse itself, and Retrofit throws an
     * HttpException on a non-2xx status. A null comment, stars or afterTune is left out of the
     * form.
     */
    @FormUrlEncoded
    @POST("/api/face_rate")
    suspend fun faceRate(
        @Field("face_id") faceId: String,
        @Field("locale") locale: String,
        @Field("comment") comment: String?,
        @Field("stars") stars: Int?,
        @Field("after_tune") afterTune: Int?
    ): MirrorResponse


    @GET("/api/fitting_room")
    fun fittingRoom(): Call<FittingRoomResponse>


    /**
     * The fixed X-Method-Name header goes on every generate request. Null query values are
     * dropped, so noImage = 1 with the other three null gives /api/generate?no_image=1.
     */
    @Headers("X-Method-Name: generate")
    @POST("/api/generate")
    fun generate(
        @Body requestBody: RequestBody,
        @Query("source") source: String?,
        @Query("amplitude_device_id") amplitudeDeviceId: String?,
        @Query("overload_support") overloadSupport: String?,
        @Query("no_image") noImage: Int?
    ): Call<GenerateResponse>


    /**
     * This overload sends one face_id. The next overload posts to the same endpoint and adds
     * face2_id for a second face, and Kotlin picks between them by argument count.
     */
    @FormUrlEncoded
    @POST("/api/generate_telegram_stickerpack")
    fun generateTelegramStickerpack(
        @Field("stickers") stickers: String,
        @Field("face_id") faceId: String,
        @Field("locale") locale: String,
        @Field("title") title: String,
        @Field("cover_sticker") coverStickerId: String?
    ): Call<GenerateTelegramStickerpackResponse>


    @FormUrlEncoded
    @POST("/api/generate_telegram_stickerpack")
    fun generateTelegramStickerpack(
        @Field("stickers") stickers: String,
        @Field("face_id") faceMyselfId: String,
        @Field("face2_id") faceFriendId: String,
        @Field("locale") locale: String,
        @Field("title") title: String,
        @Field("cover_sticker") coverStickerId: String?
    ): Call<GenerateTelegramStickerpackResponse>


    /**
     * dpr is sent as a float query value.
     */
    @GET("/api/get_all_parts")
    fun getAllParts(
        @Query("face_id") faceId: String,
        @Query("dpr") dpr: Float
    ): Call<GetAllPartsResponse>


    @GET("/api/custom_emojis")
    fun getCustomEmojis(
        @Query("style") style: String
    ): Call<CustomEmojisResponse>


    /**
     * nodyn, nostatic and nosort are non-null Ints, so they are always in the query string. Only
     * amplitudeDeviceId can be left out.
     */
    @GET("/api/get_emojis")
    fun getEmojis(
        @Query("locale") locale: String,
        @Query("amplitude_device_id") amplitudeDeviceId: String?,
        @Query("nodyn") nodyn: Int,
        @Query("nostatic") nostatic: Int,
        @Query("nosort") nosort: Int
    ): Call<GetEmojisResponse>


    /**
     * The response is parsed straight into a list of ZazzleJsonProduct.
     */
    @GET("/api/merch")
    fun merch(): Call<List<ZazzleJsonProduct>>


    /**
     * A null switchArg is left out, so only face_id is posted.
     */
    @FormUrlEncoded
    @POST("/api/select")
    fun select(
        @Field("face_id") faceId: String,
        @Field("switch") switchArg: Int?
    ): Call<MirrorResponse>


    /**
     * The configured converter serializes the body object, and the header marks the request as
     * JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/stickerpack")
    fun shareStickerPack(
        @Body requestBody: ShareStickerPackRequestBody
    ): Call<ShareStickerPackResponse>


    /**
     * As a suspend function this returns the parsed StaticDataResponse directly instead of a Call.
     */
    @GET("/api/static_data")
    suspend fun staticData(
        @Query("locale") locale: String,
        @Query("ids") ids : Int,
        @Query("styles") styles : Int,
    ): StaticDataResponse


    /**
     * Reads from the same /api/stickerpack path that shareStickerPack posts to, and parses into
     * the same response type.
     */
    @GET("/api/stickerpack")
    fun stickerPack(
        @Query("pack_id") stickerPackId: String
    ): Call<ShareStickerPackResponse>


    @GET("/api/stickerpack/feed")
    fun stickerPackFeed(): Call<StickerPackFeedResponse>
}
