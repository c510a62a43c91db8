/*
 * Manages sticker rows: inserts, deletes, bulk and single-row flag updates, ordering, and the
 * queries behind the recent, full and search lists. Most reads split stickers by is_friendmoji and
 * sort by the order column, while the recent list ranks by shared_at instead. The dyn columns work
 * as a pair: dyn_set groups stickers, updateStickerDyn fills dyn per group, updateStickersClearDyn
 * clears it for all rows, and deleteStickerWithDynSetWithoutDyn removes grouped rows that were
 * left without a value.
 */
package com.velralia.app.data.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import com.velralia.app.data.room.entity.StickerRoom
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.Date

@Dao
interface StickerDao {

    @Insert
    fun insertSticker(sticker: StickerRoom)

    @Query("DELETE FROM sticker")
    fun delete()

    @Query("DELETE FROM sticker WHERE id = :id")
    fun deleteWithId(id: String)

    /**
     * Stickers outside any group, where dyn_set is NULL, are kept even when dyn is NULL.
     */
    @Query("DELETE FROM sticker WHERE dyn_set IS NOT NULL AND dyn IS NULL")
    fun deleteStickerWithDynSetWithoutDyn()

    /**
     * The Date passes through DateTypeConverter and is stored as epoch milliseconds, which is what
     * the shared_at DESC orderings compare.
     */
    @Query("UPDATE sticker SET shared_at = :sharedAt WHERE id = :stickerId")
    fun updateStickerSharedAt(
        stickerId: String,
        sharedAt: Date
    )

    /**
     * Leaves shared_at, visibility, irrelevance and order untouched.
     */
    @Query(
        "UPDATE sticker SET " +
        "emotion = :emotion, " +
        "language = :language, " +
        "dyn_set = :dynSet, " +
        "is_friendmoji = :isFriendmoji, " +
        "is_animated = :isAnimated " +
        "WHERE id = :id"
    )
    fun updateSticker(
        id: String,
        emotion: String,
        language: String,
        dynSet: String?,
        isFriendmoji: Boolean,
        isAnimated: Boolean
    )

    @Query("UPDATE sticker SET is_irrelevant = 1 WHERE id = :stickerId")
    fun updateIrrelevantSticker(stickerId: String)

    /**
     * Applies to every row. For example, false restores all stickers marked by
     * updateIrrelevantSticker.
     */
    @Query("UPDATE sticker SET is_irrelevant = :isIrrelevant")
    fun updateIrrelevantStickers(isIrrelevant: Boolean)

    @Query("UPDATE sticker SET is_visible = :isVisible WHERE id = :stickerId")
    fun updateStickerVisibility(
        stickerId: String,
        isVisible: Boolean
    )

    @Query("UPDATE sticker SET is_visible = :isVisible")
    fun updateStickersVisibility(isVisible: Boolean)

    @Query("UPDATE sticker SET `order` = :order WHERE id = :stickerId")
    fun updateStickerOrder(
        stickerId: String,
        order: Int
    )

    /**
     * Gives every sticker the same order value, so later ORDER BY `order` sorts have only ties and
     * SQLite chooses the row sequence.
     */
    @Query("UPDATE sticker SET `order` = :order")
    fun updateStickersOrder(order: Int)

    /**
     * Only animated stickers get the value. For example, a value larger than the others pushes
     * them after the rest in order-sorted lists.
     */
    @Query("UPDATE sticker SET `order` = :order WHERE is_animated = 1")
    fun updateAnimatedStickerOrder(order: Int)

    @Query("SELECT * FROM sticker")
    fun selectStickers(): List<StickerRoom>

    /**
     * If several stickers share the emotion, only one row is returned.
     */
    @Query("SELECT * FROM sticker WHERE emotion = :emotion")
    fun selectStickerWithEmotion(emotion: String): StickerRoom?

    @Query("SELECT * FROM sticker WHERE emotion = :emotion")
    fun selectStickerWithEmotionFlowable(emotion: String): Flowable<StickerRoom>

    @Query("SELECT * FROM sticker WHERE shared_at IS NOT NULL")
    fun selectStickersThasHasBeenShared(): List<StickerRoom>

    /**
     * For example, with recentStickersCount 3 and five qualifying shared stickers, the three with
     * the newest shared_at are emitted, newest first.
     */
    @Query(
        "SELECT * FROM sticker " +
        "WHERE shared_at IS NOT NULL AND is_visible = 1 AND is_irrelevant = 0 " +
        "AND is_friendmoji = :isFriendmoji " +
        "ORDER BY shared_at DESC " +
        "LIMIT :recentStickersCount"
    )
    fun selectRecentStickers(isFriendmoji: Boolean, recentStickersCount: Int): Flowable<List<StickerRoom>>

    /**
     * The subquery drops the three stickers with the latest shared_at; never-shared stickers
     * are not part of that ranking.
     */
    @Query(
        "SELECT * FROM sticker " +
        "WHERE is_visible = 1 " +
        "AND id NOT IN" +
        "(" +
        "SELECT id FROM sticker " +
        "WHERE shared_at IS NOT NULL AND is_visible = 1 AND is_irrelevant = 0 AND is_friendmoji = :isFriendmoji " +
        "ORDER BY shared_at DESC " +
        "LIMIT 3" +
        ") " +
        "AND is_friendmoji = :isFriendmoji " +
        "ORDER BY `order` ASC"
    )
    /**
     * The outer filter checks only is_visible and is_friendmoji, so irrelevant stickers still
     * appear here. The fixed LIMIT 3 lines up with selectRecentStickers only when that query is
     * called with a count of 3.
     */
    fun selectStickersWithoutRecent(isFriendmoji: Boolean): Flowable<List<StickerRoom>>

    /**
     * Emits once; the Flowable query below runs the same SQL but re-emits on any sticker change.
     */
    @Query(
        "SELECT * FROM sticker " +
        "WHERE is_friendmoji = :isFriendmoji " +
        "ORDER BY `order` ASC"
    )
    fun selectStickersSingle(isFriendmoji: Boolean): Single<List<StickerRoom>>

    @Query(
        "SELECT * FROM sticker " +
        "WHERE is_friendmoji = :isFriendmoji " +
        "ORDER BY `order` ASC"
    )
    fun selectStickersForSearchFlowable(isFriendmoji: Boolean): Flowable<List<StickerRoom>>

    @Query("UPDATE sticker SET dyn = NULL")
    fun updateStickersClearDyn()

    /**
     * Sets dyn on every sticker sharing the given dyn_set, not on a single row.
     */
    @Query("UPDATE sticker SET dyn = :dyn WHERE dyn_set = :dynSet")
    fun updateStickerDyn(
        dynSet: String,
        dyn: String
    )

}
