/*
 * Wraps the sticker, sticker-to-suggestion and pending-shared-at DAOs of MirrorDatabase, exposing
 * reads as RxJava Observables or Singles and writes as Completables. Recording a share takes two
 * steps: updateStickerSharedAtCompletable only queues a row in the pending table. Later,
 * writeStickerSharedAtPendingValuesCompletable copies each queued row onto its sticker and clears
 * the table.
 */
package com.velralia.app.data

import com.velralia.app.data.room.MirrorDatabase
import com.velralia.app.data.room.entity.StickerPendingSharedAtRoom
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date

class StickerRepository(private val db: MirrorDatabase) {

    private val daoSticker = db.stickerDao

    private val daoStickerToSuggestion = db.stickerToSuggestionDao

    private val daoStickerPendingSharedAt = db.stickerPendingSharedAtDao

    fun getStickersForSuggestionIdObservable(suggestionId: String, isFriendmoji: Boolean): Observable<out List<Sticker>> {
        return daoStickerToSuggestion.selectStickersForSuggestionIdFlowable(suggestionId, isFriendmoji)
                .toObservable()
    }

    /**
     * Both view stickers come from getStickerWithEmotionObservable, each selected by a fixed
     * emotion key.
     */
    fun getStickerForNoResultsView(): Observable<Sticker> =
            getStickerWithEmotionObservable("looking_for_binoculars")

    fun getStickerForUnsupportedAppView(): Observable<Sticker> =
            getStickerWithEmotionObservable("oops_frightened")

    /**
     * Blocking lookup on the caller's thread; null means no sticker has that emotion.
     */
    fun getStickerWithEmotion(emotion: String) : Sticker? =
            daoSticker.selectStickerWithEmotion(emotion)

    fun getStickerWithEmotionObservable(emotion: String): Observable<Sticker> = daoSticker
            .selectStickerWithEmotionFlowable(emotion)
            .cast(Sticker::class.java)
            .toObservable()

    fun updateStickerSharedAtCompletable(stickerId: String): Completable {
        return Completable.create { emitter ->

            if (!emitter.isDisposed) {
                // This stamps the share with the current time into the pending table only; the
                // sticker row itself changes when the pending values are written.
                daoStickerPendingSharedAt.insert(StickerPendingSharedAtRoom(stickerId, Date()))

                emitter.onComplete()
            }

        }.subscribeOn(Schedulers.io())
    }

    fun writeStickerSharedAtPendingValuesCompletable(): Completable {
        // There is no subscribeOn here, so the transaction runs on whichever thread subscribes.
        return Completable.create { emitter ->

            if (!emitter.isDisposed) {
                // Reading, applying and clearing happen in one transaction. If any update throws,
                // the whole batch rolls back and the queued rows stay, and the exception reaches
                // the emitter as an error.
                db.runInTransaction {

                    val allPendingValues = daoStickerPendingSharedAt.selectAll()
                    // Each queued row issues its own update, so a sticker queued several times is
                    // written several times and keeps the last value applied.
                    allPendingValues.forEach { sharedAtUpdate ->
                        daoSticker.updateStickerSharedAt(sharedAtUpdate.stickerId, sharedAtUpdate.sharedAt)
                    }
                    daoStickerPendingSharedAt.deleteAll()
                }

                emitter.onComplete()
            }
        }
    }

    fun deleteAll(): Completable {
        return Completable.create { emitter ->

            if (!emitter.isDisposed) {
                daoSticker.delete()

                emitter.onComplete()
            }

        }.subscribeOn(Schedulers.io())
    }

    fun getStickersForMainScreenObservable(isRecent: Boolean, isFriendmoji: Boolean, recentStickersCount: Int): Observable<out List<Sticker>> {
        // isRecent picks which DAO query feeds the stream; recentStickersCount is passed only on
        // the recent branch.
        return if (isRecent) {
            daoSticker.selectRecentStickers(isFriendmoji, recentStickersCount)
                    .toObservable()
        }
        else
            daoSticker.selectStickersWithoutRecent(isFriendmoji)
                    .toObservable()
    }

    fun getStickersForSearchFlowable(isFriendmoji: Boolean): Observable<out List<Sticker>> {
        return daoSticker.selectStickersForSearchFlowable(isFriendmoji)
                .toObservable()
    }

    fun getStickersSingle(isFriendmoji: Boolean): Single<out List<Sticker>>  {
        return daoSticker.selectStickersSingle(isFriendmoji)
    }

}
