package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.room.entity.FaceRoom
import kotlinx.coroutines.flow.Flow

@Dao
abstract class FaceDao {

    @Query("DELETE FROM Face")
    abstract suspend fun delete()

    @Query("DELETE FROM Face WHERE Id = :faceId")
    abstract suspend fun deleteFaceWithId(faceId: String)

    /**
     * A row with the same key is replaced whole, so its flags come from the entity passed in.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertFace(face: FaceRoom)

    @Query("SELECT EXISTS(SELECT 1 FROM FACE WHERE ID = :faceId)")
    abstract suspend fun isFaceExists(faceId: String): Boolean

    @Query("SELECT Id FROM Face WHERE isLocal = :isLocal")
    abstract suspend fun selectFaceIds(isLocal: Boolean = false): List<String>

    /**
     * Null when no face is Myself; if several rows match, only the first is returned.
     */
    @Query("SELECT * FROM Face WHERE isFaceMyself")
    abstract suspend fun selectFaceMyself(): FaceRoom?

    @Query("SELECT * FROM face WHERE isFaceMyself")
    abstract fun selectFaceMyselfFlow(): Flow<FaceRoom>

    @Query("SELECT * FROM Face WHERE isFaceFriend")
    abstract suspend fun selectFaceFriend(): FaceRoom?

    @Query("SELECT * FROM face WHERE isFaceFriend")
    abstract fun selectFaceFriendFlow(): Flow<FaceRoom>

    suspend fun selectSuggestionStickerPackFaceFriend(): FaceRoom? {
        return selectFirstFaceFriend()
    }

    @Query("SELECT * FROM Face WHERE Id = :faceId")
    abstract suspend fun selectFaceWithId(faceId: String): FaceRoom?

    @Query("SELECT * FROM Face WHERE isLocal = :isLocal ORDER BY isFaceMyself DESC, isFaceFriend DESC, `order` ASC")
    abstract fun selectFacesFlow(isLocal: Boolean = false): Flow<List<FaceRoom>>

    @Query("SELECT * FROM face WHERE isFaceFriend")
    abstract fun selectFacesFriendFlow(): Flow<List<FaceRoom>>

    @Query("SELECT * FROM face WHERE isFaceMyself")
    abstract fun selectFacesMyselfFlow(): Flow<List<FaceRoom>>

    @Query("SELECT * FROM face ORDER BY `order` ASC")
    abstract fun selectActiveFacesFlow(): Flow<List<FaceRoom>>

    @Query("SELECT COUNT(Id) FROM Face WHERE isLocal = :isLocal")
    abstract suspend fun selectFacesCount(isLocal: Boolean = false): Int

    @Query("SELECT COUNT(Id) FROM Face WHERE isLocal = :isLocal")
    abstract fun selectFacesCountFlow(isLocal: Boolean = false): Flow<Int>

    /**
     * Picks the lowest `order` among faces with neither flag, local or not; null when every face
     * is flagged or the table is empty.
     */
    @Query("SELECT * FROM Face WHERE NOT isFaceMyself AND NOT isFaceFriend ORDER BY `order` ASC LIMIT 1")
    abstract suspend fun selectFirstInactiveFaceToMakeMyself(): FaceRoom?

    @Query("SELECT * FROM Face WHERE NOT isFaceMyself AND NOT isFaceFriend ORDER BY `order` ASC LIMIT 1")
    abstract suspend fun selectFirstInactiveFaceToMakeFriend(): FaceRoom?

    @Query("SELECT * FROM Face WHERE isFaceFriend")
    abstract fun selectFriendFacesFlow(): Flow<List<FaceRoom>>

    @Query("SELECT COUNT(Id) FROM Face WHERE isFaceFriend")
    abstract fun selectFriendFacesCountFlow(): Flow<Int>

    /**
     * Blocking query, unlike the suspend ones, so it runs on the caller's thread.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM Face WHERE Id = :faceId)")
    abstract fun hasFaceWithId(faceId: String): Boolean

    @Query("SELECT EXISTS(SELECT 1 FROM Face WHERE isFaceMyself)")
    abstract fun hasFaceMyself(): Boolean

    @Query("SELECT EXISTS(SELECT 1 FROM Face WHERE isFaceFriend)")
    abstract fun hasFaceFriend(): Boolean

    @Query("UPDATE Face SET isFaceMyself = 1 WHERE Id = :faceId")
    abstract fun enableFaceMyself(faceId: String)

    @Query("UPDATE Face SET isFaceMyself = 0 WHERE isFaceMyself")
    abstract fun disableFaceMyself()

    @Query("UPDATE Face SET isFaceFriend = 1 WHERE Id = :faceId")
    abstract fun enableFaceFriend(faceId: String)

    /**
     * Clears the friend flag on every row.
     */
    @Query("UPDATE Face SET isFaceFriend = 0")
    abstract fun disableFaceFriend()

    @Query("UPDATE Face SET isFaceFriend = 0 WHERE Id = :faceId")
    abstract fun disableFaceFriend(faceId: String)

    @Query("SELECT * FROM Face WHERE isFaceFriend LIMIT 1")
    abstract suspend fun selectFirstFaceFriend(): FaceRoom?

    @Query("UPDATE Face SET `order` = :order WHERE Id = :faceId")
    abstract suspend fun updateOrder(faceId: String, order: Int)

    /**
     * Order then follows rowid, the insertion order of the rows.
     */
    @Query("UPDATE Face SET `order` = rowid")
    abstract suspend fun resetOrder()

    @Query("UPDATE Face SET isEditable = :isEditable WHERE Id = :faceId")
    abstract suspend fun updateFaceIsEditable(faceId: String, isEditable: Boolean)

    @Query("UPDATE Face SET iconImageUrl = :iconUrl, iconImageId = :version WHERE Id = :faceId")
    abstract suspend fun updateFace(faceId: String, iconUrl: String, version: String)

    /**
     * Has no conflict clause, unlike insertFace, so a clash with an existing row throws.
     */
    @Query("INSERT INTO FaceFriend (faceId, isLocal) VALUES (:faceId, :isLocal)")
    abstract suspend fun addFaceToFriends(faceId: String, isLocal: Boolean = false)

    /**
     * Removes the face, then promotes newActiveFaceId to Myself, or else the lowest-order face
     * with no flag. A friend is picked only while more than one face remains.
     */
    open suspend fun deleteFaceWithIdAndProcessActiveStates(faceId: String, newActiveFaceId: String) {
        deleteFaceWithId(faceId)

        val faceToMakeActive = selectFaceWithId(newActiveFaceId)
        if (faceToMakeActive != null) {
            updateFaceActiveState(faceToMakeActive.id, FaceActiveState.Myself)
            // A face just made Myself must not stay the friend.
            disableFaceFriend(faceToMakeActive.id)
        } else if (!hasFaceMyself()) {
            val faceToBecomeMyself = selectFirstInactiveFaceToMakeMyself()
            if (faceToBecomeMyself != null) {
                updateFaceActiveState(faceToBecomeMyself.id, FaceActiveState.Myself)
            }
        }

        // Counts only rows with isLocal = false, so local faces never make room for a friend.
        if (!hasFaceFriend() && selectFacesCount() > 1) {
            val faceToBecomeFriend = selectFirstInactiveFaceToMakeFriend()
            if (faceToBecomeFriend != null) {
                updateFaceActiveState(faceToBecomeFriend.id, FaceActiveState.Friend)
            }
        }

        if (!hasFaceFriend()) return

        // A single remaining face cannot also be the friend
        if (selectFacesCount() == 1) {
            disableFaceFriend()
        }
    }

    /**
     * Clears the flag on every row before setting it on one, so each flag is held by at most one
     * face. An unknown id changes nothing.
     */
    open suspend fun updateFaceActiveState(faceId: String, activeState: FaceActiveState) {
        if (isFaceExists(faceId)) {
            when (activeState) {
                FaceActiveState.Myself -> {
                    disableFaceMyself()
                    enableFaceMyself(faceId)
                }
                FaceActiveState.Friend -> {
                    disableFaceFriend()
                    enableFaceFriend(faceId)
                }
            }
        }
    }

    open fun selectFaceWithActiveStateFlow(activeState: FaceActiveState) : Flow<FaceRoom> {
        return when(activeState) {
            FaceActiveState.Myself -> selectFaceMyselfFlow()
            FaceActiveState.Friend -> selectFaceFriendFlow()
        }
    }
}
