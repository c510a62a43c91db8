/*
 * Wraps the Room hashtag DAO. Hashtag lists filtered by locale or by id are streamed as
 * Observables, and deleteAll clears the table when it is subscribed.
 */
package com.velralia.app.data

import com.velralia.app.data.room.MirrorDatabase
import io.reactivex.Completable
import io.reactivex.Observable

class HashtagRepository(db: MirrorDatabase) {


    private val daoHashtag = db.hashtagDao

    /**
     * distinctUntilChanged drops an equal list that is emitted again after an unrelated table
     * update.
     */
    fun getHashtags(locale: String): Observable<out List<Suggestion>> {
        return daoHashtag.selectHashtagsFlowable(locale)
                .distinctUntilChanged()
                .toObservable()
    }

    fun getHashtagsWithIdObservable(hashtagId: String): Observable<out List<Suggestion>> {
        return daoHashtag.selectHashtagsWithIdFlowable(hashtagId)
                .toObservable()
    }

    fun deleteAll(): Completable {
        return Completable.create { em ->
            if (!em.isDisposed) {
                daoHashtag.delete()
                em.onComplete()
            }
        }
    }
}
