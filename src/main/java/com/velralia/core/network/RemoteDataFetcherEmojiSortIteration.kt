/*
 * Stores the emoji sort response for a locale under the id of the user's own face and, if given,
 * the friend's face id.
 */
package com.velralia.core.network

import com.velralia.core.data.Face
import com.velralia.core.network.response.EmojisSortResponse

import java.util.Locale

private suspend fun RemoteDataFetcher.fetchEmojiSortData(
    locale: Locale,
    faceMyself: Face,
    faceFriend: Face?,
    response: EmojisSortResponse
) {
    val faceMyselfId = faceMyself.id
    val faceFriendId = faceFriend?.id

    storeResponseEmojisSort(locale, faceMyselfId, faceFriendId, response)
}
