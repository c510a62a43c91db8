/*
 * Reads and writes the face table, where each row can carry two independent flags: is_face_myself
 * marks the user's active face and is_face_friend marks a friend's active face. Plain queries each
 * serve one flag. The open helpers take an integer active state, 1 for the user and 2 for a
 * friend, dispatch to the matching query, and throw IllegalArgumentException for any other value.
 * updateFaceActiveState is the transactional path that moves a flag from whichever face held it to
 * a new one, and Flowable queries re-emit whenever Room sees the face table change.
 */
package com.velralia.app.data.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import com.velralia.app.data.room.entity.FaceRoom
import io.reactivex.Flowable
import io.reactivex.Maybe

// Active state: 1 = face of the user, 2 = face of a friend.
@Dao
abstract class FaceDao {

    @Insert
    abstract fun insertFace(face: FaceRoom)

    @Query("DELETE FROM face")
    abstract fun delete()

    @Query("DELETE FROM face WHERE id = :faceId")
    abstract fun deleteFaceWithId(faceId: String)

    /**
     * A blocking, one-off count; the Flowable twin below runs the same SQL but keeps emitting as
     * faces are added or deleted.
     */
    @Query("SELECT COUNT(*) FROM face")
    abstract fun selectFacesCount(): Int

    @Query("SELECT COUNT(*) FROM face")
    abstract fun selectFacesCountFlowable(): Flowable<Int>

    @Query("SELECT * FROM face ORDER BY `order` ASC")
    abstract fun selectFacesFlowable(): Flowable<List<FaceRoom>>

    @Query("SELECT * FROM face WHERE id = :faceId")
    abstract fun selectFaceWithId(faceId: String): FaceRoom?

    @Query("SELECT EXISTS (SELECT * FROM face WHERE id = :faceId)")
    abstract fun isFaceExists(faceId: String): Boolean

    /**
     * Only icon_url and version change; the flags and the order stay as they were.
     */
    @Query("UPDATE face SET icon_url = :iconUrl, version = :version WHERE id = :faceId")
    abstract fun updateFace(faceId: String, iconUrl: String, version: String)

    /**
     * The user's face comes first because is_face_myself = 1 sorts ahead of 0. For example, one
     * user row and one friend row give [user, friend]. A single row carrying both flags appears
     * once, so the list can hold one item.
     */
    @Query(
        "SELECT * FROM face WHERE is_face_myself = 1 OR is_face_friend = 1 " +
        "ORDER BY is_face_myself DESC " +
        "LIMIT 2"
    )
    abstract fun selectActiveFacesFlowable(): Flowable<List<FaceRoom>>

    @Query("SELECT * FROM face WHERE is_face_myself = 1")
    abstract fun selectFaceMyself(): FaceRoom?

    @Query("SELECT * FROM face WHERE is_face_myself = 1")
    abstract fun selectFacesMyselfFlowable(): Flowable<List<FaceRoom>>

    /**
     * Picks the unflagged face with the smallest order. For example, orders 0 (active), 1 and 2
     * give the row with order 1. The result can still be the friend's active face, and it is null
     * when no row qualifies.
     */
    @Query("SELECT * FROM face WHERE is_face_myself = 0 ORDER BY `order` ASC LIMIT 1")
    abstract fun selectFirstInactiveFaceMyself(): FaceRoom?

    @Query("SELECT * FROM face WHERE is_face_myself = 1")
    abstract fun selectFaceMyselfFlowable(): Flowable<FaceRoom>

    /**
     * The Maybe completes empty when no face is flagged, where selectFaceMyself returns null
     * instead.
     */
    @Query("SELECT * FROM face WHERE is_face_myself = 1")
    abstract fun selectFaceMyselfMaybe(): Maybe<FaceRoom>

    @Query("SELECT * FROM face WHERE is_face_friend = 1")
    abstract fun selectFaceFriend(): FaceRoom?

    @Query("SELECT * FROM face WHERE is_face_friend = 1")
    abstract fun selectFacesFriendFlowable(): Flowable<List<FaceRoom>>

    /**
     * Uses the same lowest-order rule as for the user's face but excludes only the friend flag, so
     * the user's active face can be returned.
     */
    @Query("SELECT * FROM face WHERE is_face_friend = 0 ORDER BY `order` ASC LIMIT 1")
    abstract fun selectFirstInactiveFaceFriend(): FaceRoom?

    @Query("SELECT * FROM face WHERE is_face_friend = 1")
    abstract fun selectFaceFriendFlowable(): Flowable<FaceRoom>

    @Query("SELECT * FROM face WHERE is_face_friend = 1")
    abstract fun selectFaceFriendMaybe(): Maybe<FaceRoom>

    @Query("SELECT EXISTS (SELECT * FROM face WHERE is_face_myself = 1)")
    abstract fun hasFaceMyself(): Boolean

    @Query("SELECT EXISTS (SELECT * FROM face WHERE is_face_friend = 1)")
    abstract fun hasFaceFriend(): Boolean

    @Query("SELECT EXISTS (SELECT * FROM face WHERE is_face_friend = 1)")
    abstract fun hasFaceFriendFlowable(): Flowable<Boolean>

    /**
     * On its own this leaves no friend face at all; updateFaceActiveState pairs it with
     * enableFaceFriend.
     */
    @Query("UPDATE face SET is_face_friend = 0")
    abstract fun disableFaceFriend()

    @Query("UPDATE face SET is_face_friend = 1 WHERE id = :faceId")
    abstract fun enableFaceFriend(faceId: String)

    @Query("UPDATE face SET is_face_myself = 0")
    abstract fun disableFaceMyself()

    @Query("UPDATE face SET is_face_myself = 1 WHERE id = :faceId")
    abstract fun enableFaceMyself(faceId: String)

    /**
     * Active state 1 maps to the user's face and 2 to the friend's. For example, 2 calls
     * selectFaceFriend, which may return null when no face is flagged.
     */
    open fun selectFaceWithActiveState(activeState: Int) =
        when(activeState) {
            1 -> selectFaceMyself()
            2 -> selectFaceFriend()
            else -> throw IllegalArgumentException("Wrong face active state: $activeState.")
        }

    open fun selectFaceWithActiveStateMaybe(activeState: Int) =
        when(activeState) {
            1 -> selectFaceMyselfMaybe()
            2 -> selectFaceFriendMaybe()
            else -> throw IllegalArgumentException("Wrong face active state: $activeState.")
        }

    open fun selectFaceWithActiveStateFlowable(activeState: Int) =
        when(activeState) {
            1 -> selectFaceMyselfFlowable()
            2 -> selectFaceFriendFlowable()
            else -> throw IllegalArgumentException("Wrong face active state: $activeState.")
        }

    open fun selectFacesWithActiveStateFlowable(activeState: Int) =
        when(activeState) {
            1 -> selectFacesMyselfFlowable()
            2 -> selectFacesFriendFlowable()
            else -> throw IllegalArgumentException("Wrong face active state: $activeState.")
        }

    open fun hasFaceWithActiveState(activeState: Int) =
        when(activeState) {
            1 -> hasFaceMyself()
            2 -> hasFaceFriend()
            else -> throw IllegalArgumentException("Wrong face active state: $activeState.")
        }

    /**
     * Runs as one transaction, so the clear and the set commit together and a failure between them
     * rolls both back.
     */
    @Transaction
    open fun updateFaceActiveState(faceId: String, activeState: Int) {
        // An unknown id returns before any flag is cleared, so the currently active face keeps its
        // flag.
        if (!isFaceExists(faceId)) {
            return
        }

        // Clearing and then setting leaves one row flagged for the chosen state. For example,
        // state 1 with faces A (active) and B moves the user flag from A to B.
        when(activeState) {
            1 -> {
                disableFaceMyself()
                enableFaceMyself(faceId)
            }
            2 -> {
                disableFaceFriend()
                enableFaceFriend(faceId)
            }
            else -> {
                // Thrown after only the existence read, so no row has been changed yet.
                throw IllegalArgumentException("Wrong face active state: $activeState.")
            }
        }
    }

}
