package com.velralia.core.network

import com.velralia.core.data.FaceStyle
import com.velralia.core.network.response.DynamicDataResponse
import com.velralia.core.network.response.EmojisSortResponse
import com.velralia.core.network.response.GetEmojisResponse
import com.velralia.core.network.response.StaticDataResponse

import java.util.Locale

private suspend fun RemoteDataFetcher.fetchMainData(
    responseStaticData: StaticDataResponse?,
    responseStaticDataEnUs: StaticDataResponse?,
    locale: Locale,
    responseEmojisData: GetEmojisResponse?,
    faceStyle: FaceStyle,
    forceMyselfFaceId: String?,
    responseEmojisSort: EmojisSortResponse?,
    faceMyselfId: String?,
    responseDynamicData: DynamicDataResponse
) {
    // Each optional response is stored only when present; dynamic data is always stored, and last.
    if (responseStaticData != null) {
        storeResponseStaticData(responseStaticData, responseStaticDataEnUs, locale)
    }

    if (responseEmojisData != null) {
        storeResponseGetEmojis(faceStyle, responseEmojisData, forceMyselfFaceId)

    }

    // Sorting needs the user's own face id; the key is built from the same locale, id and null
    // friend used to store it.
    if (responseEmojisSort != null && faceMyselfId != null) {
        storeResponseEmojisSort(locale, faceMyselfId, null, responseEmojisSort)
        refreshEmojisSortKey(
            createEmojisSortKey(locale, faceMyselfId, null)
        )
    }

    storeResponseDynamicData(responseDynamicData)
}
