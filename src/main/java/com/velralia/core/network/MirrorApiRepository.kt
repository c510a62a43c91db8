/*
 * Exposes the backend's HTTP endpoints as suspend functions that return parsed response objects.
 * Most calls go through withCallWrapper or handleApiCall. These run the request on the IO
 * dispatcher and throw ApiCallException when the body's isOk is false, so callers get either a
 * successful body or an exception. A few calls await the Retrofit Call directly and skip that
 * check. Arguments are flattened for the service: lists become comma-joined strings, booleans
 * become 1 or 0, and locales become language tags. The device id and display density come from the
 * injected providers.
 */
package com.velralia.core.network

import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.Emoji
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.RemoteStickerPack
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.DisplayDensityRepository
import com.velralia.core.exception.ApiCallException
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.core.exception.FaceGeneratorInfantDetectedException
import com.velralia.core.exception.FaceGeneratorTooMuchTiltException
import com.velralia.core.network.response.AddFriendResponse
import com.velralia.core.network.response.ApplyPartsResponse
import com.velralia.core.network.response.ApplyPartsSessionResponse
import com.velralia.core.network.response.AssociateResponse
import com.velralia.core.network.response.ConfigResponse
import com.velralia.core.network.response.CurrencyResponse
import com.velralia.core.network.response.CustomEmojisResponse
import com.velralia.core.network.response.DynamicDataResponse
import com.velralia.core.network.response.EmojisSortResponse
import com.velralia.core.network.response.FittingRoomResponse
import com.velralia.core.network.response.GenerateResponse
import com.velralia.core.network.response.GenerateTelegramStickerpackResponse
import com.velralia.core.network.response.GetAllPartsResponse
import com.velralia.core.network.response.GetEmojisResponse
import com.velralia.core.network.response.MirrorResponse
import com.velralia.core.network.response.RemoteConfigRepositoryBody
import com.velralia.core.network.response.ShareStickerPackResponse
import com.velralia.core.network.response.StaticDataResponse
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.Constants
import com.velralia.core.zazzle.ZazzleJsonProduct
import java.io.File
import java.time.ZonedDateTime
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.await

/**
 * The json instance is used only by applyParts, to encode the part, colour and clothes maps into
 * string values.
 */
class MirrorApiRepository(
    private val json: Json,
    private val serviceNetwork: MirrorNetworkService,
    private val repositoryAmplitudeDeviceId: AmplitudeDeviceIdProvider,
    private val repositoryDisplayDensity: DisplayDensityRepository,
) {
    /**
     * The callback builds the Call on the caller's context, and only await runs on IO. A parsed
     * body that is not ok becomes ApiCallException, carrying both errorCode and the full response.
     * Exceptions thrown by await itself pass through unchanged.
     */
    private suspend fun <T : MirrorResponse> withCallWrapper(callback: () -> Call<T>): T{
        val call = callback()
        val response = withContext(Dispatchers.IO){
            call.await()
        }
        if (!response.isOk) {
            throw ApiCallException(response.errorCode, response)
        }
        return response
    }

    /**
     * Variant for service methods that are suspend functions returning the body directly. The
     * whole lambda runs on IO, then the same isOk check applies.
     */
    private suspend fun <T : MirrorResponse> handleApiCall(
        apiCall: suspend () -> T
    ): T {
        val response = withContext(Dispatchers.IO) {
            apiCall()
        }
        if (!response.isOk) {
            throw ApiCallException(response.errorCode, response)
        }
        return response
    }

    /**
     * A null comment is sent as an empty string, while stars is passed through even when null. The
     * response is discarded, but a non-ok body still throws.
     */
    suspend fun rateFace(faceId: String, locale: Locale, comment: String?, stars: Int?, isAfterConstructor: Boolean) {
        handleApiCall {
            serviceNetwork.faceRate(faceId, locale.toLanguageTag(), comment.orEmpty(), stars, if (isAfterConstructor) 1 else 0)
        }
    }

    /**
     * Emoji ids are joined without a trailing comma, so ids 3 and 7 go out as "3,7". This differs
     * from the category string built for getEmojisSort.
     */
    suspend fun generateTelegramStickerpack(
        emojis: List<Emoji>,
        faceMyselfId: String,
        locale: Locale,
        title: String,
        coverStickerId: String
    ): GenerateTelegramStickerpackResponse =
        withCallWrapper {
            serviceNetwork.generateTelegramStickerpack(
                stickers = emojis.joinToString(",") { it.id },
                faceId = faceMyselfId,
                locale = locale.toLanguageTag(),
                title = title,
                coverStickerId = coverStickerId
            )
        }

    /**
     * Same as the single-face overload, but sends both face ids under separate names to the
     * two-face service method.
     */
    suspend fun generateTelegramStickerpack(
        emojis: List<Emoji>,
        faceMyselfId: String,
        faceFriendId: String,
        locale: Locale,
        title: String,
        coverStickerId: String
    ): GenerateTelegramStickerpackResponse =
        withCallWrapper {
            serviceNetwork.generateTelegramStickerpack(
                stickers = emojis.joinToString(",") { it.id },
                faceMyselfId = faceMyselfId,
                faceFriendId = faceFriendId,
                locale = locale.toLanguageTag(),
                title = title,
                coverStickerId = coverStickerId
            )
        }

    /**
     * The file is always labelled image/jpeg, whatever its actual content.
     */
    suspend fun generateFaceFromImageFile(file: File, source: GenerateSource, overloadSupport: OverloadSupport): GenerateResponse =
        generateFace(file.asRequestBody("image/jpeg".toMediaType()), source, overloadSupport)

    /**
     * Contact photos always use the CONTACTS source and NOT_SUPPORTED overload handling.
     */
    suspend fun generateFaceFromContactPhoto(file: File): GenerateResponse =
        generateFaceFromImageFile(file, GenerateSource.CONTACTS, OverloadSupport.NOT_SUPPORTED)

    private suspend fun generateFace(file: RequestBody, source: GenerateSource, overloadSupport: OverloadSupport): GenerateResponse {
        // The device id is read once, before the request is built.
        val amplitudeDeviceId = repositoryAmplitudeDeviceId.deviceId()

        try {
            val result = withCallWrapper {
                serviceNetwork.generate(
                    requestBody = file,
                    source = source.value,
                    amplitudeDeviceId = amplitudeDeviceId,
                    overloadSupport = overloadSupport.value,
                    noImage = 1,
                )
            }
            return result
        } catch (e: ApiCallException) {
            // Three backend codes are turned into typed face-generator exceptions. Any other error
            // code rethrows the original exception, so callers can branch on the cause without
            // reading codes.
            throw when (e.errorCode) {
                BackendResponseErrorCode.FACE_NOT_DETECTED.errorCode -> FaceGeneratorFaceNotDetectedException()
                BackendResponseErrorCode.INFANT_DETECTED.errorCode -> FaceGeneratorInfantDetectedException()
                BackendResponseErrorCode.TOO_MUCH_TILT.errorCode -> FaceGeneratorTooMuchTiltException()
                else -> e
            }
        }
    }

    suspend fun getAllParts(faceId: String): GetAllPartsResponse =
        withCallWrapper {
            // The current display density is sent with each request, so results depend on the
            // device.
            serviceNetwork.getAllParts(faceId, repositoryDisplayDensity.density)
        }

    suspend fun getCustomEmojis(faceStyle: FaceStyle): CustomEmojisResponse =
        withCallWrapper {
            serviceNetwork.getCustomEmojis(faceStyle.value)
        }


    suspend fun applyParts(
        faceId: String,
        templates: Map<String, Int>?,
        colors: Map<String, Int>?,
        clothes: Map<String, Int>?,
        isPreview: Boolean,
        previewSession: String?,
        emotion: Int?
    ): ApplyPartsResponse = withCallWrapper {
        // Each non-null map is JSON-encoded under its own key, and null maps are left out
        // entirely. For example, templates {"hair": 3} with null colors and clothes sends only
        // "parts" -> {"hair":3}. If all three are null, the map is empty. The preview flag is sent
        // as 1 or 0.
        serviceNetwork.applyParts(
            faceId = faceId,
            partType = buildMap {
                templates?.let {
                    put("parts", json.encodeToString(it))
                }
                colors?.let {
                    put("colors", json.encodeToString(it))
                }
                clothes?.let {
                    put("clothes", json.encodeToString(it))
                }
            },
            value = if (isPreview) 1 else 0,
            previewSession = previewSession,
            emotion = emotion
        )
    }

    /**
     * Awaited directly with no isOk check; only sessionId is returned.
     */
    suspend fun getApplyPartsPreviewSession(faceId: String): String =
        serviceNetwork.applyPartsSession(faceId).await<ApplyPartsSessionResponse>().sessionId


    suspend fun associate(provider: String, token: String): AssociateResponse = withCallWrapper {
        serviceNetwork.associate(provider, token)
    }

    suspend fun getEmojis(locale: Locale): GetEmojisResponse {
        val amplitudeDeviceId = repositoryAmplitudeDeviceId.deviceId()
        return withCallWrapper {
            // nodyn, nostatic and nosort are all fixed at 1 for this request.
            serviceNetwork.getEmojis(
                locale = locale.toLanguageTag(),
                amplitudeDeviceId = amplitudeDeviceId,
                nodyn = 1,
                nostatic = 1,
                nosort = 1,
            )
        }
    }

    /**
     * Formats the current time in the device's zone with the shared formatter. It is evaluated on
     * every call, so each request carries a fresh timestamp.
     */
    private fun getFormattedNowLocaltime() =
        ZonedDateTime.now().format(Constants.GET_EMOJIS_DATE_FORMATTER)

    suspend fun getEmojisSort(locale: Locale, faceId: String, categoriesIds: List<String>): EmojisSortResponse =
        withCallWrapper {
            // A non-empty list gets a trailing comma, so ["a","b"] becomes "a,b,"; an empty list
            // is sent as "". This runs inside the callback, before the switch to IO.
            val categories = if (categoriesIds.isNotEmpty()) categoriesIds.joinToString(",") + "," else ""
            serviceNetwork.emojisSortMemoji(
                locale = locale.toLanguageTag(),
                face1 = faceId,
                localtime = getFormattedNowLocaltime(),
                categories = categories
            )
        }

    suspend fun getEmojisSort(locale: Locale, face1: String, face2: String, categoriesIds: List<String>): EmojisSortResponse =
        withCallWrapper {
            // Same category formatting as the single-face overload, including the trailing comma.
            val categories = if (categoriesIds.isNotEmpty()) categoriesIds.joinToString(",") + "," else ""
            serviceNetwork.emojisSortFriendmoji(
                locale = locale.toLanguageTag(),
                face1 = face1,
                face2 = face2,
                localtime = getFormattedNowLocaltime(),
                categories = categories
            )
        }

    suspend fun getDynamicData(locale: Locale): DynamicDataResponse =
        withCallWrapper {
            serviceNetwork.dynamicData(locale.toLanguageTag(), getFormattedNowLocaltime())
        }

    suspend fun getStaticData(locale: Locale): StaticDataResponse = handleApiCall {
        // Uses handleApiCall because staticData is a suspend service method, not a Call. The two
        // trailing arguments are always 1.
        serviceNetwork.staticData(locale.toLanguageTag(), 1, 1)
    }

    suspend fun deleteFace(faceId: String) {
        withCallWrapper {
            serviceNetwork.deleteFace(faceId)
        }
    }

    suspend fun addFriend(faceId: String): AddFriendResponse =
        withCallWrapper {
            serviceNetwork.addFriend(faceId)
        }

    /**
     * Reuses the single-friend endpoint with comma-joined ids; an empty list sends "".
     */
    suspend fun addFriends(faceIds: List<String>): AddFriendResponse =
        withCallWrapper {
            serviceNetwork.addFriend(faceIds.joinToString(","))
        }

    suspend fun addFace(faceId: String, shouldSetAsMyself: Boolean) {
        withCallWrapper {
            // The myself flag is sent as 1 or 0 to the select endpoint.
            serviceNetwork.select(faceId, if (shouldSetAsMyself) 1 else 0)
        }
    }

    suspend fun exterminate() {
        // The body is discarded, but a non-ok response still throws.
        withCallWrapper {
            serviceNetwork.exterminate()
        }
    }

    suspend fun getConfig(): ConfigResponse = withCallWrapper {
        serviceNetwork.config()
    }

    suspend fun getOneDollarPrice(currency: String): CurrencyResponse = withCallWrapper {
        serviceNetwork.currency(currency)
    }

    suspend fun shareStickerPack(name: String, locale: Locale, stickers: List<Sticker>): ShareStickerPackResponse {
        // Each sticker's emoji id is parsed with toInt, which throws NumberFormatException for a
        // non-numeric id. faceFriendId stays null for stickers without a friend face.
        val shareData = ShareStickerPackRequestBody(
            name = name,
            locale = locale.toLanguageTag(),
            stickers = stickers.map { sticker ->
                ShareStickerPackRequestBody.Sticker(
                    emojiId = sticker.emoji.id.toInt(),
                    faceId = sticker.faceMyself.id,
                    faceFriendId = sticker.faceFriend?.id,
                )
            },
        )

        // Awaited directly, so an error in the body is returned as is rather than thrown as
        // ApiCallException.
        return serviceNetwork.shareStickerPack(shareData).await()
    }

    /**
     * Awaited directly; no isOk check applies.
     */
    suspend fun getSharedStickerPack(stickerPackId: String): ShareStickerPackResponse =
        serviceNetwork.stickerPack(stickerPackId).await()

    /**
     * Returns the raw template map from the service, with no isOk check.
     */
    suspend fun getCollageTemplates(): Map<String, RemoteConfigRepositoryBody> {
        return serviceNetwork.collageTemplates().await()
    }

    /**
     * Only the items list of the fitting-room response is returned.
     */
    suspend fun getCharacterRoomBackgrounds(): List<FittingRoomResponse.Item>
            = serviceNetwork.fittingRoom().await().items

    /**
     * Unlike the other direct awaits, this one is wrapped in an IO context.
     */
    suspend fun getZazzleProducts(): List<ZazzleJsonProduct>
            = withContext(Dispatchers.IO) { serviceNetwork.merch().await() }

    suspend fun getStickerPacks(
        style: FaceStyle
    ): List<RemoteStickerPack> {
        // The feed is keyed by style value, and a style missing from it yields an empty list.
        // Packs lacking a suggestion or an emotion are dropped, and isFree is the inverse of
        // premium.
        return serviceNetwork.stickerPackFeed().await().stickerpacks[style.value]?.mapNotNull { stickerPack ->
            stickerPack.suggestion?.let { suggestion ->
                stickerPack.emotion?.let { emotion ->
                    RemoteStickerPack(
                        emotion = emotion,
                        suggestion = suggestion,
                        isFree = !stickerPack.premium,
                    )
                }
            }
        } ?: emptyList()
    }
}
