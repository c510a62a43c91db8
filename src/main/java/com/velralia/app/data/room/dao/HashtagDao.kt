/*
 * Stores hashtags per locale and reads them back as Flowable lists sorted by order, with clearing
 * of the whole table or of one locale.
 */
package com.velralia.app.data.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import com.velralia.app.data.room.entity.HashtagRoom
import io.reactivex.Flowable

@Dao
interface HashtagDao {

    @Insert
    fun insertHashtag(hashtag: HashtagRoom)

    @Query("DELETE FROM hashtag")
    fun delete()

    /**
     * Removes only rows whose locale equals the argument; the no-argument delete above empties the
     * whole table.
     */
    @Query("DELETE FROM hashtag WHERE :locale = locale")
    fun delete(locale: String)

    @Query("SELECT * FROM hashtag WHERE :locale = locale ORDER BY `order` ASC")
    fun selectHashtagsFlowable(locale: String): Flowable<List<HashtagRoom>>

    /**
     * Returns a list, so a missing id emits an empty list rather than nothing.
     */
    @Query("SELECT * FROM hashtag WHERE id = :hashtagId")
    fun selectHashtagsWithIdFlowable(hashtagId: String): Flowable<List<HashtagRoom>>

}
