package com.velralia.core.data.repository

import com.velralia.core.data.Face
import com.velralia.core.network.RemoteDataFetcher
import java.util.Locale

/**
 * Keeps the stored emoji order of a locale and faces fresh; the fetcher skips a fetch that ran
 * recently or is already running.
 */
class EmojiSortRepository(private val remoteDataFetcher: RemoteDataFetcher) {

    /**
     * Without [faceFriend], the order of the user's own stickers is fetched.
     */
    suspend fun fetchEmojisSorting(locale: Locale, faceMyself: Face, faceFriend: Face? = null) {
        remoteDataFetcher.fetchEmojiSort(locale, faceMyself, faceFriend)
    }
}
