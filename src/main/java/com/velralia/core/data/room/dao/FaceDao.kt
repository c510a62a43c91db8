/*
 * Room access to the face table, where each row has an order, a local flag and two role flags,
 * Myself and Friend. Simple queries and updates read or set single columns, and the Flow-returning
 * queries re-emit when the table changes. The two transactional methods combine them.
 * updateFaceActiveState moves a role flag to one face by first clearing it on every row.
 * deleteFaceWithIdAndProcessActiveStates removes a face, then reassigns the roles among the
 * remaining non-local faces through updateFaceActiveState.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.room.entity.FaceRoom
import kotlinx.coroutines.flow.Flow

@Dao
abstract class FaceDao {

    @Query("DELETE FROM face")
    abstract suspend fun delete()

    @Query("DELETE FROM face WHERE id = :faceId")
    abstract suspend fun deleteFaceWithId(faceId: String)

    /**
     * A row with the same key makes the insert throw.
     */
    @Insert
    abstract suspend fun insertFace(face: FaceRoom)

    @Query("SELECT EXISTS (SELECT * FROM face WHERE id = :faceId)")
    abstract suspend fun isFaceExists(faceId: String): Boolean

    /**
     * Returns ids of non-local faces by default, in ascending order.
     */
    @Query("SELECT id FROM face WHERE is_local = :isLocal ORDER BY `order` ASC")
    abstract suspend fun selectFaceIds(isLocal: Boolean = false): List<String>

    @Query("SELECT * FROM face WHERE is_face_myself = 1")
    abstract suspend fun selectFaceMyself(): FaceRoom?

    @Query("SELECT * FROM face WHERE is_face_myself = 1")
    abstract fun selectFaceMyselfFlow(): Flow<FaceRoom?>

    @Query("SELECT * FROM face WHERE is_face_friend = 1")
    abstract suspend fun selectFaceFriend(): FaceRoom?

    @Query("SELECT * FROM face WHERE is_face_friend = 1")
    abstract fun selectFaceFriendFlow(): Flow<FaceRoom?>

    /**
     * Returns the lowest-order face that is not Myself, whatever its friend or local flag, so it
     * can differ from selectFaceFriend.
     */
    suspend fun selectSuggestionStickerPackFaceFriend(): FaceRoom? {
        return selectFirstFaceFriend()
    }

    @Query("SELECT * FROM face WHERE id = :faceId")
    abstract suspend fun selectFaceWithId(faceId: String): FaceRoom?

    @Query("SELECT * FROM face WHERE is_local = :isLocal ORDER BY `order` ASC")
    abstract fun selectFacesFlow(isLocal: Boolean = false): Flow<List<FaceRoom>>

    @Query("SELECT * FROM face WHERE is_face_friend = 1")
    abstract fun selectFacesFriendFlow(): Flow<List<FaceRoom>>

    @Query("SELECT * FROM face WHERE is_face_myself = 1")
    abstract fun selectFacesMyselfFlow(): Flow<List<FaceRoom>>

    /**
     * Myself sorts first because of DESC on its flag; a face holding both flags is a single row,
     * so the list may hold zero, one or two entries.
     */
    @Query("SELECT * FROM face WHERE is_face_myself = 1 OR is_face_friend = 1 ORDER BY is_face_myself DESC LIMIT 2")
    abstract fun selectActiveFacesFlow(): Flow<List<FaceRoom>>

    /**
     * Counts only non-local faces by default, and the delete transaction relies on this default.
     */
    @Query("SELECT COUNT(*) FROM face WHERE is_local = :isLocal")
    abstract suspend fun selectFacesCount(isLocal: Boolean = false): Int

    @Query("SELECT COUNT(*) FROM face WHERE is_local = :isLocal")
    abstract fun selectFacesCountFlow(isLocal: Boolean = false): Flow<Int>

    /**
     * Picks the lowest-order non-local face that is neither Myself nor the friend, else the friend;
     * null when there is none.
     */
    @Query("SELECT * FROM face WHERE is_face_myself = 0 AND is_local = 0 ORDER BY is_face_friend ASC, `order` ASC LIMIT 1")
    abstract suspend fun selectFirstInactiveFaceToMakeMyself(): FaceRoom?

    @Query("SELECT * FROM face WHERE is_face_friend = 0 AND is_face_myself = 0 AND is_local = 0 LIMIT 1")
    abstract suspend fun selectFirstInactiveFaceToMakeFriend(): FaceRoom?

    @Query("SELECT * FROM face WHERE is_face_myself = 0 AND is_local = 0 ORDER BY `order` ASC")
    abstract fun selectFriendFacesFlow(): Flow<List<FaceRoom>>

    /**
     * Counts the same rows that selectFriendFacesFlow emits.
     */
    @Query("SELECT COUNT(*) FROM face WHERE is_face_myself = 0 AND is_local = 0")
    abstract fun selectFriendFacesCountFlow(): Flow<Int>

    /**
     * Runs the same query as isFaceExists but without suspending.
     */
    @Query("SELECT EXISTS (SELECT * FROM face WHERE id = :faceId)")
    abstract fun hasFaceWithId(faceId: String): Boolean

    @Query("SELECT EXISTS (SELECT * FROM face WHERE is_face_myself = 1)")
    abstract fun hasFaceMyself(): Boolean

    @Query("SELECT EXISTS (SELECT * FROM face WHERE is_face_friend = 1)")
    abstract fun hasFaceFriend(): Boolean

    /**
     * Sets the flag on one row and leaves the other rows as they are, so updateFaceActiveState
     * clears all rows first.
     */
    @Query("UPDATE face SET is_face_myself = 1 WHERE id = :faceId")
    abstract fun enableFaceMyself(faceId: String)

    @Query("UPDATE face SET is_face_myself = 0")
    abstract fun disableFaceMyself()

    @Query("UPDATE face SET is_face_friend = 1 WHERE id = :faceId")
    abstract fun enableFaceFriend(faceId: String)

    @Query("UPDATE face SET is_face_friend = 0")
    abstract fun disableFaceFriend()

    /**
     * Clears the friend flag on one face only, unlike the overload above that clears every row.
     */
    @Query("UPDATE face SET is_face_friend = 0 WHERE id = :faceId")
    abstract fun disableFaceFriend(faceId: String)

    /**
     * Filters only on is_face_myself, so a local face or the current friend may be returned.
     */
    @Query("SELECT * FROM face WHERE is_face_myself = 0 ORDER BY `order` ASC LIMIT 1")
    abstract suspend fun selectFirstFaceFriend(): FaceRoom?

    @Query("UPDATE face SET `order` = :order WHERE id = :faceId")
    abstract suspend fun updateOrder(faceId: String, order: Int)

    /**
     * Every face gets the lowest Int order, so faces inserted later sort after them.
     */
    @Query("UPDATE face SET `order` = -2147483648")
    abstract suspend fun resetOrder()

    @Query("UPDATE face SET is_editable = :isEditable WHERE id = :faceId")
    abstract suspend fun updateFaceIsEditable(faceId: String, isEditable: Boolean)

    @Query("UPDATE face SET icon_url = :iconUrl, version = :version WHERE id = :faceId")
    abstract suspend fun updateFace(faceId: String, iconUrl: String, version: String)

    /**
     * Sets whether the face is local; an unknown id changes nothing.
     */
    @Query("UPDATE face SET is_local = :isLocal WHERE id = :faceId")
    abstract suspend fun addFaceToFriends(faceId: String, isLocal: Boolean = false)

    /**
     * Deletion and role reassignment commit together. Example: A is Myself, B is Friend, and they
     * are the only non-local faces; deleting A with a newActiveFaceId that matches no row leaves
     * no Myself, so B becomes Myself while still Friend; hasFaceFriend is then true and the count
     * is 1, so the last step clears B's friend flag.
     */
    @Transaction
    open suspend fun deleteFaceWithIdAndProcessActiveStates(faceId: String, newActiveFaceId: String) {
        deleteFaceWithId(faceId)

        // A face matching the given id takes Myself and loses its friend flag, so it holds only
        // one role.
        val faceToMakeActive = selectFaceWithId(newActiveFaceId)
        if (faceToMakeActive != null) {
            updateFaceActiveState(faceToMakeActive.id, FaceActiveState.Myself)
            disableFaceFriend(faceToMakeActive.id)
        } else if (!hasFaceMyself()) {
            val faceToBecomeMyself = selectFirstInactiveFaceToMakeMyself()
            if (faceToBecomeMyself != null) {
                updateFaceActiveState(faceToBecomeMyself.id, FaceActiveState.Myself)
            }
        }

        // A new friend is picked only when none remains and at least two non-local faces exist,
        // because the candidate must be neither Myself nor local.
        if (!hasFaceFriend() && selectFacesCount() > 1) {
            val faceToBecomeFriend = selectFirstInactiveFaceToMakeFriend()
            if (faceToBecomeFriend != null) {
                updateFaceActiveState(faceToBecomeFriend.id, FaceActiveState.Friend)
            }
        }

        // No friend flag is set, so there is nothing left to correct.
        if (!hasFaceFriend()) return

        // A single remaining face cannot also be the friend
        if (selectFacesCount() == 1) {
            disableFaceFriend()
        }
    }

    /**
     * An unknown id changes nothing, so the current holder keeps its role. Clearing the flag on
     * every row before setting it leaves that flag on at most the target row.
     */
    @Transaction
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

    /**
     * Picks the flow that watches the row holding the given role.
     */
    open fun selectFaceWithActiveStateFlow(activeState: FaceActiveState) : Flow<FaceRoom?> {
        return when(activeState) {
            FaceActiveState.Myself -> selectFaceMyselfFlow()
            FaceActiveState.Friend -> selectFaceFriendFlow()
        }
    }
}
