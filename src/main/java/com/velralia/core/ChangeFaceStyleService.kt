/*
 * Switches the user's face style by fetching emoji data for the current locale, making sure at
 * least one face of the requested style exists, and then replacing the locally stored face,
 * emoji-sort, contact-face and sticker-pack data with the new responses. The network calls finish
 * before any local data is touched. The profile and mira style are only updated after the database
 * transaction returns, so a failed fetch or transaction leaves the stored style as it was. Asking
 * for the style already saved returns at once, with no network calls.
 */
package com.velralia.core

import androidx.room.withTransaction
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.mira
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.mira.Mira
import java.util.Locale

class ChangeFaceStyleService(
    private val mira: Mira,
    private val profileStorage: ProfileStorage,
    private val repositoryMirrorApi: MirrorApiRepository,
    private val database: MirrorDatabase,
    private val repositoryCategory: CategoryRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryContactFace: ContactFaceRepository,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,
    private val remoteDataFetcher: RemoteDataFetcher,
) {
    suspend fun changeFaceStyle(faceStyle: FaceStyle) {
        val profile = profileStorage.faceStyle
        if (profile == faceStyle) {
            return
        }

        val locale = Locale.getDefault()

        var emojis = repositoryMirrorApi.getEmojis(
            locale = locale
        )
        // Only faces whose style matches faceStyle.value count, and the first match becomes the
        // myself face in both stored responses below.
        var emojisFaceElements = emojis.faces.filter { it.style == faceStyle.value }

        // A style with no faces gets its first-start face ids added as friends, and then the
        // emojis are fetched again so the new faces appear.
        if (emojisFaceElements.isEmpty()) {
            // No faces of this style yet: add the default ones and reload
            repositoryMirrorApi.addFriends(
                faceIds = repositoryRemoteConfig.getFirstStartFaceIds(faceStyle)
            )

            emojis = repositoryMirrorApi.getEmojis(
                locale = locale
            )
            emojisFaceElements = emojis.faces.filter { it.style == faceStyle.value }
        }

        // Even the reload can come back without a face of this style, and throwing here happens
        // before the deletes, so the old local data stays intact.
        if (emojisFaceElements.isEmpty()) {
            throw IllegalStateException("Missing $faceStyle faces after explicit adding.")
        }

        val categoryIds = repositoryCategory.getCategories(locale).map { it.id }
        val emojisSort = repositoryMirrorApi.getEmojisSort(
            locale = locale,
            faceId = emojisFaceElements.first().id,
            categoriesIds = categoryIds
        )

        // The four deletes and two stores run in one transaction, so if a store fails the deletes
        // roll back instead of leaving the tables empty.
        database.withTransaction {
            repositoryFace.deleteAllFaces()
            repositoryEmoji.deleteAllEmojiSortData()
            repositoryContactFace.deleteAllFaces()
            repositoryStickerPackSuggestion.deleteStickerPacks()

            remoteDataFetcher.storeResponseGetEmojis(
                faceStyle = faceStyle,
                response = emojis,
                forceMyselfFaceId = emojisFaceElements.first().id
            )

            remoteDataFetcher.storeResponseEmojisSort(
                locale = locale,
                faceMyselfId = emojisFaceElements.first().id,
                faceFriendId = null,
                response = emojisSort
            )
        }

        // This only runs after the transaction has committed, so the saved style never points at
        // data that was not stored.
        profileStorage.faceStyle = faceStyle
        mira.faceStyle = faceStyle.mira
    }
}
