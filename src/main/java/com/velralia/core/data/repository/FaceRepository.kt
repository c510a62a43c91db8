/*
 * Exposes the app's saved faces by joining the Room face DAO, the mirror API, the remote data
 * fetcher and profile storage. Room queries are turned into shared flows that start on first use,
 * keep the latest value for late collectors and run in one IO scope. Selection methods change the
 * local active state first, inside a transaction where needed, and then report the choice to the
 * backend in a launched coroutine whose failures are ignored. Deleting, rating, adding a friend
 * and selecting with a data fetch call the API inline, and the local database is changed only
 * after those calls return.
 */
package com.velralia.core.data.repository

import androidx.room.withTransaction
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceActiveState.Friend
import com.velralia.core.data.FaceActiveState.Myself
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.response.GetEmojisResponse
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

class FaceRepository(
        private val db: MirrorDatabase,
        private val repositoryMirrorApi: MirrorApiRepository,
        private val remoteDataFetcher: RemoteDataFetcher,
        private val profileStorage: ProfileStorage,
        private val repositoryMonetizationBannerAnimeFace: MonetizationBannerAnimeFaceRepository
) {

    private val daoFace = db.faceDao
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, which also hosts every
     * shared flow below.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Lazily starts the query on the first subscriber and keeps it running afterwards; replay = 1
     * hands new collectors the last count, and distinctUntilChanged skips repeated equal values.
     */
    val facesCountFlow = db.faceDao.selectFacesCountFlow()
            .distinctUntilChanged()
            .shareIn(coroutineScope, SharingStarted.Lazily, replay = 1)

    val friendFacesCountFlow = db.faceDao.selectFriendFacesCountFlow()
            .distinctUntilChanged()
            .shareIn(coroutineScope, SharingStarted.Lazily, replay = 1)

    /**
     * Nulls are dropped, so collectors wait until a myself face exists; if it later disappears,
     * the last face stays replayed.
     */
    val faceMyselfFlow = daoFace.selectFaceMyselfFlow()
            .filterNotNull()
            .distinctUntilChanged()
            .shareIn(coroutineScope, SharingStarted.Lazily, replay = 1)

    val faceFriendFlow = daoFace.selectFaceFriendFlow()
            .filterNotNull()
            .distinctUntilChanged()
            .shareIn(coroutineScope, SharingStarted.Lazily, replay = 1)

    val facesFlow = db.faceDao.selectFacesFlow()
            .distinctUntilChanged()
            .shareIn(coroutineScope, SharingStarted.Lazily, replay = 1)

    /**
     * combine emits only after both sources have emitted, and faceMyselfFlow skips nulls, so this
     * stays silent while there is no myself face. With faces A, B, C and myself B, it emits [A,
     * C].
     */
    private val facesWithoutMyselfFlow = faceMyselfFlow.combine(facesFlow) { faceMyself, faces ->
        faces.filter { faceRoom ->
            faceRoom.id != faceMyself.id
        }
    }.shareIn(coroutineScope, SharingStarted.Lazily, replay = 1)

    val facesFriendsFlow = db.faceDao.selectFriendFacesFlow()
            .distinctUntilChanged()
            .shareIn(coroutineScope, SharingStarted.Lazily, replay = 1)

    /**
     * faceFriend is null when there is no friend, and it can be the same row as faceMyself.
     */
    data class ActiveFaces(val faceMyself: FaceRoom, val faceFriend: FaceRoom?)

    val activeFacesFlow = daoFace.selectActiveFacesFlow()
            .filter {
                // An empty result emits nothing, so indexing it[0] below cannot fail.
                it.isNotEmpty()
            }
            .map {
                // The first row of the query is always taken as the myself face.
                val faceMyself = it[0]

                // Examples: [A flagged friend] gives (A, A); [A, B] gives (A, B); [A] gives (A,
                // null).
                val faceFriend = when {
                    faceMyself.isFaceFriend -> {
                        faceMyself
                    }
                    it.size > 1 -> {
                        it[1]
                    }
                    else -> {
                        null
                    }
                }

                ActiveFaces(faceMyself, faceFriend)
            }
            .distinctUntilChanged()
            .shareIn(coroutineScope, SharingStarted.Lazily, replay = 1)


    suspend fun getFaceMyself(): Face? {
        return db.faceDao.selectFaceMyself()
    }

    /**
     * The full-body sticker [emojiId] of the user's own face in [faceStyle]; null while the user
     * has no own face in that style.
     */
    suspend fun getFullBodySticker(emojiId: Int, faceStyle: FaceStyle): Sticker? {
        // Returns null both when there is no myself face and when its style differs from
        // faceStyle.
        val faceMyself = getFaceMyself()?.takeIf { it.style == faceStyle } ?: return null

        return StickerData(emojiId, faceMyself, Locale.getDefault())
    }

    suspend fun getFaceFriend(): Face? {
        return db.faceDao.selectFaceFriend()
    }

    suspend fun getSuggestionStickerPackFaceFriend(): Face? {
        return daoFace.selectSuggestionStickerPackFaceFriend()
    }

    suspend fun getFaceWithId(faceId: String): Face? {
        return db.faceDao.selectFaceWithId(faceId)
    }

    /**
     * Builds a new, unshared flow on every call, unlike the properties above.
     */
    fun getFaceWithActiveStateFlow(activeState: FaceActiveState): Flow<Face> {
        return db.faceDao.selectFaceWithActiveStateFlow(activeState)
                .filterNotNull()
                .distinctUntilChanged()
    }

    suspend fun setFaceActiveState(face: Face, activeState: FaceActiveState) {
        setFaceActiveState(face.id, activeState)
    }

    suspend fun setFaceActiveState(faceId: String, activeState: FaceActiveState) {
        db.faceDao.updateFaceActiveState(faceId, activeState)
    }

    suspend fun getFacesCount(isLocal: Boolean = false): Int {
        return withContext(Dispatchers.IO) {
            daoFace.selectFacesCount(isLocal)
        }
    }

    /**
     * The banner entry is deleted before the checks, so it goes even when the face itself is kept.
     */
    suspend fun deleteFaceWithId(faceId: String, newActiveFaceId: String) {
        withContext(Dispatchers.IO) {
            repositoryMonetizationBannerAnimeFace.deleteFace(faceId)

            // The last remaining face is never deleted.
            if (daoFace.selectFacesCount() == 1) {
                return@withContext
            }

            if (!daoFace.isFaceExists(faceId)) {
                return@withContext
            }

            // The backend delete is not caught; if it throws, the local row and active states stay
            // as they were.
            repositoryMirrorApi.deleteFace(faceId)
            daoFace.deleteFaceWithIdAndProcessActiveStates(faceId, newActiveFaceId)
        }
    }

    suspend fun updateFace(faceNew: GetEmojisResponse.Face) {
        daoFace.updateFace(faceNew.id, faceNew.iconUrl, faceNew.version)
    }

    suspend fun rateFace(
            faceId: String,
            locale: Locale,
            message: String,
            rating: Int,
            showAfterConstructor: Boolean
    ) {
        withContext(Dispatchers.IO) {
            // Any API failure is swallowed, so callers cannot tell whether the rating was sent.
            runCatching {
                repositoryMirrorApi.rateFace(
                        faceId = faceId,
                        locale = locale,
                        comment = message,
                        stars = rating,
                        isAfterConstructor = showAfterConstructor
                )
            }
        }
    }

    suspend fun setFaceLocal(faceId: String) {
        db.faceDao.addFaceToFriends(faceId)
    }

    /**
     * Select face as faceMyself or faceFriend
     *
     * faceMyself can't be faceFriend
     * faceFriend can't be faceMyself
     *
     */
    suspend fun selectFace(face: Face, faceActiveState: FaceActiveState) {
        // Exhaustive over both active states, so a new state would have to be handled here.
        when (faceActiveState) {
            Myself -> updateMyselfFace(face)
            Friend -> updateFriendFace(face)
        }
    }

    /**
     * Set myself face active state
     *
     * Make sure to disable friend face if emoji swapped and call select api on emojis async for the new myself emoji
     */
    private suspend fun updateMyselfFace(faceMyself: Face) {
        // Runs in one transaction so the myself change and any friend reassignment are seen
        // together.
        db.withTransaction {
            setFaceActiveState(faceMyself, Myself)

            val faceFriend = daoFace.selectFaceFriend()

            // Only when the new myself face was also the friend is the friend slot cleared and
            // refilled.
            if (faceFriend == null || faceFriend.id != faceMyself.id) {
                return@withTransaction
            }

            daoFace.disableFaceFriend()

            val faceOnHomeScreen = daoFace.selectFirstInactiveFaceToMakeFriend()

            // If no inactive face exists, the app is left without a friend face.
            if (faceOnHomeScreen != null) {
                daoFace.enableFaceFriend(faceOnHomeScreen.id)
            }
        }

        // Sent after the transaction commits; the call launches a job and does not wait for it.
        selectFaceOnBackend(faceMyself, Myself)
    }

    /**
     * Set friend face active state
     *
     * Make sure to call select api on emojis async for the new friend emoji
     */
    private suspend fun updateFriendFace(faceFriend: Face) {
        val faceMyself = daoFace.selectFaceMyself();

        // Rejects a friend when no myself face exists or when it is the myself face, and sends
        // nothing to the backend.
        if (faceMyself == null || faceMyself.id == faceFriend.id) {
            return
        }

        setFaceActiveState(faceFriend, Friend)

        selectFaceOnBackend(faceFriend, Friend)
    }

    /**
     * Returns the launched Job; errors from addFace are discarded by runCatching.
     */
    private fun selectFaceOnBackend(face: Face, faceActiveState: FaceActiveState) =
            coroutineScope.launch {
                runCatching {
                    repositoryMirrorApi.addFace(
                            face.id,
                            faceActiveState == Myself
                    )
                }
            }

    /**
     * Add face to backend cloud and download sticker packs for selected face
     */
    suspend fun selectFaceAndFetchData(faceId: String, isFriendmoji: Boolean) {
        // Unlike selectFaceOnBackend, this call is awaited and its exceptions propagate, so
        // nothing local changes if it fails.
        repositoryMirrorApi.addFace(faceId, !isFriendmoji)

        // Only a myself selection passes its id to the fetcher; friend selections pass null.
        val faceMyselfId = if (!isFriendmoji) faceId else null

        remoteDataFetcher.fetchWithDefaultLocaleCoroutine(
                true,
                profileStorage.faceStyle,
                faceMyselfId
        )

        val faceActiveState = if (isFriendmoji) Friend else Myself
        // Active state is set only after both the API call and the fetch have returned.
        setFaceActiveState(faceId, faceActiveState)

        profileStorage.hasEmojis = true
    }

    suspend fun deleteAllFaces() {
        daoFace.delete()
    }

    suspend fun setIsEditable(faceId: String, editable: Boolean) {
        daoFace.updateFaceIsEditable(faceId, editable)
    }

    /**
     * @param faceId Face id of emoji to add
     * @param faceStyle Face style of a face, used to download stickers after adding face
     * @param isMyselfFace Whether the added face is passed as myself face when downloading stickers
     *
     * @return null if failed to add face, otherwise added face
     */
    suspend fun addFriend(
            faceId: String,
            faceStyle: FaceStyle,
            isMyselfFace: Boolean
    ): Face? {
        val addFriendResponse = repositoryMirrorApi.addFriend(faceId)
        // The response is looked up by the requested id, but the face id it returns may differ; a
        // missing entry yields null before any fetch.
        val newFaceId =
                addFriendResponse.faces[faceId]?.faceId ?: return null

        remoteDataFetcher.fetchWithDefaultLocaleCoroutine(
                true,
                faceStyle,
                if (isMyselfFace) newFaceId else null
        )

        // Read from the local database after the fetch, so it is null if the fetch did not store
        // that face.
        return getFaceWithId(newFaceId)
    }

    fun getKeyboardFaceSelectorFacesSharedFlow(faceActiveState: FaceActiveState): SharedFlow<List<Face>> {
        // Myself pickers get every face; Friend pickers get all faces except the current myself
        // face, and wait until one exists.
        return when (faceActiveState) {
            Myself -> facesFlow
            Friend -> facesWithoutMyselfFlow
        }
    }

}
