/*
 * Room data-access interface over the sticker table, mixing blocking calls that return rows or
 * null with RxJava sources that Room re-runs whenever the table changes. Reads split rows by the
 * friendmoji flag, the visible and irrelevant flags, and sort by order or shared_at. Writes set a
 * column for one id, for rows that match a condition, or for the whole table. The dyn writes
 * depend on call order, and deleting a sticker row also removes its sticker_suggestions rows
 * through the cascading foreign key.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.velralia.core.data.room.entity.EmojiRoom

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.Date

@Dao
interface StickerDao {

    @Insert
    fun insertSticker(sticker: EmojiRoom)

    /**
     * Emits the row again each time the table changes, and emits nothing while no row matches, so
     * subscribers wait rather than receive null.
     */
    @Query("SELECT * FROM sticker WHERE id = :id")
    fun selectStickerByIdFlowable(id: Int): Flowable<EmojiRoom>

    @Query("SELECT * FROM sticker")
    fun selectStickers(): List<EmojiRoom>

    @Query("SELECT id FROM sticker")
    fun selectStickerIds(): List<String>

    /**
     * Returns null when no row has the emotion, and if several rows have it only the first row
     * SQLite returns comes back.
     */
    @Query("SELECT * FROM sticker WHERE emotion = :emotion")
    fun selectStickerWithEmotion(emotion: String): EmojiRoom?

    @Query("SELECT * FROM sticker WHERE emotion = :emotion")
    fun selectStickerWithEmotionFlowable(emotion: String): Flowable<EmojiRoom>

    @Query("SELECT * FROM sticker WHERE id = :id")
    fun selectStickerWithId(id: String?): EmojiRoom?

    @Query("SELECT * FROM sticker WHERE is_visible = 1 AND is_friendmoji = 0 ORDER BY `order` ASC")
    fun selectMemojiStickers(): List<EmojiRoom>

    /**
     * Unlike the visible-only queries, this includes hidden stickers, still sorted by order.
     */
    @Query("SELECT * FROM sticker WHERE is_friendmoji = :isFriendmoji ORDER BY `order` ASC")
    fun selectStickersForSearchFlowable(isFriendmoji: Boolean): Flowable<List<EmojiRoom>>

    /**
     * Newest shares come first. A row qualifies only after updateStickerSharedAt has given it a
     * date and while updateIrrelevantSticker has not flagged it. With a count of 3 and five shared
     * rows, only the three latest are returned.
     */
    @Query("SELECT * FROM sticker WHERE is_visible = 1 AND is_irrelevant = 0 AND is_friendmoji = :isFriendmoji AND shared_at IS NOT NULL ORDER BY shared_at DESC LIMIT :recentStickersCount")
    fun selectRecentStickers(isFriendmoji: Boolean, recentStickersCount: Long): List<EmojiRoom>

    @Query("SELECT * FROM sticker WHERE is_visible = 1 AND is_irrelevant = 0 AND is_friendmoji = :isFriendmoji AND shared_at IS NOT NULL ORDER BY shared_at DESC LIMIT :recentStickersCount")
    fun selectRecentStickersObservable(isFriendmoji: Boolean, recentStickersCount: Int): Observable<List<EmojiRoom>>

    @Query("SELECT * FROM sticker WHERE is_visible = 1 AND is_friendmoji = :isFriendmoji ORDER BY `order` ASC")
    fun selectStickersWithRecent(isFriendmoji: Boolean): Flowable<List<EmojiRoom>>

    @Query("SELECT * FROM sticker WHERE is_friendmoji = :isFriendmoji ORDER BY `order` ASC")
    fun selectStickersSingle(isFriendmoji: Boolean): Single<List<EmojiRoom>>

    /**
     * Overwrites metadata only, so order, visibility, shared_at, irrelevance and dyn keep their
     * current values.
     */
    @Query("UPDATE sticker SET emotion = :emotion, language = :language, dyn_set = :dynSet, categories = :categories, is_friendmoji = :isFriendmoji, is_animated = :isAnimated WHERE id = :id")
    fun updateSticker(id: String, emotion: String, language: String, dynSet: String?, categories: String, isFriendmoji: Boolean, isAnimated: Boolean)

    @Query("DELETE FROM sticker WHERE id = :id")
    fun deleteWithId(id: String)

    @Query("DELETE FROM sticker WHERE emotion = :emotion")
    fun deleteWithEmotion(emotion: String)

    /**
     * Meant to run after updateStickerDyn has filled dyn for every known set, so a row whose set
     * got no value is dropped. Calling it straight after updateStickersClearDyn would drop every
     * row that has a dyn_set.
     */
    @Query("DELETE FROM sticker WHERE dyn_set IS NOT NULL AND dyn IS NULL")
    fun deleteStickerWithDynSetWithoutDyn()

    @Query("UPDATE sticker SET dyn = :dyn WHERE dyn_set = :dynSet")
    fun updateStickerDyn(dynSet: String, dyn: String)

    @Query("UPDATE sticker SET dyn = NULL")
    fun updateStickersClearDyn()

    @Query("UPDATE sticker SET `order` = :order WHERE id = :stickerId")
    fun updateStickerOrder(stickerId: String, order: Int)

    /**
     * Touches only animated rows of the emotion, whereas updateNotAnimatedStickerOrder also clears
     * is_animated on every row of that emotion.
     */
    @Query("UPDATE sticker SET `order` = :order WHERE emotion = :emotion AND is_animated = 1")
    fun updateAnimatedStickerOrder(emotion: String, order: Int)

    @Query("UPDATE sticker SET is_animated = 0, `order` = :order WHERE emotion = :emotion")
    fun updateNotAnimatedStickerOrder(emotion: String, order: Int)

    /**
     * Gives every row the same order value, so the order-sorted queries have no ranking until
     * per-row order updates follow.
     */
    @Query("UPDATE sticker SET `order` = :order")
    fun updateStickersOrder(order: Int)

    @Query("UPDATE sticker SET shared_at = :sharedAt WHERE id = :stickerId")
    fun updateStickerSharedAt(stickerId: String, sharedAt: Date)

    @Query("UPDATE sticker SET is_irrelevant = 1 WHERE id = :stickerId")
    fun updateIrrelevantSticker(stickerId: String)

    /**
     * Sets the flag on all rows at once; passing false brings every flagged sticker back into the
     * recent-sticker queries.
     */
    @Query("UPDATE sticker SET is_irrelevant = :isIrrelevant")
    fun updateIrrelevantStickers(isIrrelevant: Boolean)

    /**
     * Picks one visible non-friendmoji row at random on each call, and returns null when no such
     * row exists.
     */
    @Query("SELECT * FROM sticker WHERE is_friendmoji = 0 AND is_visible = 1 ORDER BY RANDOM() LIMIT 1")
    fun selectRandomMemojiSticker(): EmojiRoom?

    @Query("SELECT * FROM sticker WHERE is_friendmoji = 0 AND is_visible = 1 ORDER BY RANDOM() LIMIT 1")
    fun selectRandomMemojiStickerFlowable(): Flowable<EmojiRoom>

    @Query("UPDATE sticker SET is_visible = :isVisible WHERE id = :stickerId")
    fun updateStickerVisibility(stickerId: String, isVisible: Boolean)

    @Query("UPDATE sticker SET is_visible = :isVisible")
    fun updateStickersVisibility(isVisible: Boolean)
}
