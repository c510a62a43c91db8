package com.velralia.core.network

import androidx.room.withTransaction
import com.velralia.core.data.Face
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.CategoryDao
import com.velralia.core.network.response.EmojisSortResponse
import java.util.Locale

class RemoteDataFetcher constructor(
    private val db: MirrorDatabase,
    private val daoCategory: CategoryDao
) {

    // Checks that the two faces differ, loads the category ids, downloads the sort data
    // and stores the response inside one database transaction.
    private suspend fun fetchEmojiSortIteration(
        locale: Locale,
        faceMyself: Face,
        faceFriend: Face?
    ) {
        // A friend face with the same id as the own face is rejected before any database or
        // network work.
        if (faceMyself.id == faceFriend?.id) throw EmojiSortCalledWithSameFacesException()
        val categoriesIds = daoCategory.selectCategories(locale).map { it.id }
        val response = downloadEmojiSortData(categoriesIds, locale, faceMyself.id, faceFriend)
        // Only the store runs in the transaction; if the download throws, nothing is written.
        db.withTransaction {
            storeResponseEmojisSort(locale, faceMyself.id, faceFriend?.id, response)
        }
    }

    companion object

    /**
     * Extends Throwable directly, so a catch of Exception does not catch it.
     */
    private class EmojiSortCalledWithSameFacesException : Throwable()

}
