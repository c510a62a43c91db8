/*
 * Exposes the face table of the Room database as shared Rx streams and wraps DAO writes in
 * Completables. Read streams turn DAO Flowables into Observables, and several use replayingShare
 * so that late subscribers get the latest value from one shared query. Each write completes after
 * its DAO call returns. Only the delete path sets the io scheduler; the other writes run on
 * whatever thread subscribes. Deleting a face runs in a database transaction that also hands the
 * active states of 1 and 2 to other faces when it can.
 */
package com.velralia.app.data

import android.arch.persistence.room.Transaction
import com.jakewharton.rx.replayingShare
import com.velralia.app.data.room.MirrorDatabase
import com.velralia.app.data.room.entity.FaceRoom
import com.velralia.app.network.responses.GetEmojisResponse
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class FaceRepository(private val db: MirrorDatabase) {


    /**
     * One count query is shared, and a subscriber that joins later gets the last emitted count at
     * once.
     */
    val facesCountObservable: Observable<Int> = db.faceDao.selectFacesCountFlowable().toObservable().replayingShare()

    // Active state 1 marks the "myself" face, 2 the "friend" face.
    val faceMyselfObservable: Observable<Face> = getFaceWithActiveStateObservable(1)
            .distinctUntilChanged()
            .replayingShare()
            .subscribeOn(Schedulers.io())

    val facesObservable: Observable<out List<Face>> = db.faceDao.selectFacesFlowable().toObservable().replayingShare()

    /**
     * Empty lists are dropped, so faceMyself is never null: for example, [A, B] with A not a
     * friend gives (A, B), and [A] alone gives (A, null).
     */
    val activeFacesObservable: Observable<ActiveFaces> = db.faceDao.selectActiveFacesFlowable()
            .filter { it.isNotEmpty() }
            .map { facesList ->
                val faceMyself = facesList[0]
                // If the first face also counts as the friend, it fills both roles and no second
                // element is read.
                val faceFriend = if (faceMyself.isFaceFriend()) {
                    faceMyself
                } else {
                    facesList.getOrNull(1)
                }
                ActiveFaces(faceMyself, faceFriend)
            }
            .distinctUntilChanged()
            .toObservable()
            .replayingShare()

    fun getFaceMyselfMaybe(): Maybe<Face> {
        return db.faceDao.selectFaceWithActiveStateMaybe(1)
                .cast(Face::class.java)
    }

    fun getFaceFriendMaybe(): Maybe<Face> {
        return db.faceDao.selectFaceWithActiveStateMaybe(2)
                .cast(Face::class.java)
    }

    fun getFaceWithActiveStateObservable(activeState: Int): Observable<Face> {
        return db.faceDao.selectFaceWithActiveStateFlowable(activeState)
                .distinctUntilChanged()
                .cast(Face::class.java)
                .toObservable()
    }

    fun getFacesWithActiveStateObservable(activeState: Int): Observable<out List<Face>> {
        return db.faceDao.selectFacesWithActiveStateFlowable(activeState)
                .distinctUntilChanged()
                .toObservable()
    }

    fun setFaceActiveStateCompletable(face: Face, activeState: Int): Completable {
        return setFaceActiveStateCompletable(face.id, activeState)
    }

    /**
     * The update runs at subscription time on the subscribing thread, and it is skipped if the
     * emitter is already disposed.
     */
    fun setFaceActiveStateCompletable(faceId: String, activeState: Int): Completable {
        return Completable.create { emitter ->
            if (!emitter.isDisposed) {
                db.faceDao.updateFaceActiveState(faceId, activeState)
                emitter.onComplete()
            }
        }
    }

    data class ActiveFaces(val faceMyself: FaceRoom, val faceFriend: FaceRoom?)

    fun hasFaceFriendObservable(): Observable<Boolean> {
        return db.faceDao.hasFaceFriendFlowable().toObservable()
    }

    fun deleteFaceWithIdCompletable(faceId: String): Completable {
        return Completable.create { emitter ->
            if (!emitter.isDisposed) {
                // runInTransaction makes the count checks, the delete and the reassignments below
                // one atomic unit.
                db.runInTransaction(Runnable { deleteFaceWithId(faceId) })
                emitter.onComplete()
            }
        }.subscribeOn(Schedulers.io())
    }

    @Transaction
    private fun deleteFaceWithId(faceId: String) {
        val faceDao = db.faceDao
        // A lone face is kept, so this path never empties the table.
        val isLastFace = faceDao.selectFacesCount() == 1
        if (isLastFace) {
            return
        }

        faceDao.selectFaceWithId(faceId) ?: return

        faceDao.deleteFaceWithId(faceId)

        if (!faceDao.hasFaceMyself()) {
            /**
             * Deleting active myself face.
             */
            val newFaceMyself = faceDao.selectFirstInactiveFaceMyself()
            if (newFaceMyself != null) {
                faceDao.updateFaceActiveState(newFaceMyself.id, 1)
            }
        }

        // With A in state 1, B in state 2 and C inactive, deleting B leaves two faces and no
        // friend, so the first inactive friend that the DAO returns is set to 2.
        if (!faceDao.hasFaceFriend() && faceDao.selectFacesCount() > 1) {
            /**
             * Deleting active friend face.
             * If there is an inactive friend face, it becomes the active friend.
             */
            val newFaceFriend = faceDao.selectFirstInactiveFaceFriend()
            if (newFaceFriend != null) {
                faceDao.updateFaceActiveState(newFaceFriend.id, 2)
            }

        }

        // If a friend face remains but it is the only face left, the friend role is turned off.
        if (faceDao.hasFaceFriend() && faceDao.selectFacesCount() == 1) {
            faceDao.disableFaceFriend()
        }
    }

    /**
     * Clears the whole table without the last-face guard that deleteFaceWithId applies.
     */
    fun deleteAll(): Completable {
        return Completable.create { em ->
            if (!em.isDisposed) {
                db.faceDao.delete()
                em.onComplete()
            }
        }
    }

    /**
     * Writes the icon URL and version from the response onto the stored face with the same id.
     */
    fun updateFaceCompletable(faceNew: GetEmojisResponse.Face): Completable {
        return Completable.create { emitter ->
            if (!emitter.isDisposed) {
                db.faceDao.updateFace(faceNew.id, faceNew.iconUrl, faceNew.version)
                emitter.onComplete()
            }
        }
    }
}
