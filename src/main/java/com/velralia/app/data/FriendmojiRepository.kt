/*
 * Keeps the friendmoji stickers in one in-memory list that mirrors the friendmoji SQLite table.
 * getInstance builds the shared instance, and its constructor loads every stored row once. After
 * that, lookups and counts read only the list. insertFriendmojis replaces the list at once and
 * returns a Completable that upserts the new rows and deletes stale ones in one transaction.
 * deleteAll empties both the list and the table when its Completable runs.
 */
package com.velralia.app.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.velralia.app.MirrorApplication
import com.velralia.app.network.responses.GetStickersResponse

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class FriendmojiRepository private constructor(context: Context) {

    private val sqLiteOpenHelper = MirrorApplication.instance.sqLiteOpenHelper

    /**
     * Written only inside this class: it is loaded at construction, swapped by insertFriendmojis
     * and cleared by deleteAll.
     */
    var friendmojis: List<Friendmoji> = listOf()
        private set

    init {
        val db = sqLiteOpenHelper.readableDatabase

        friendmojis = getFriendmojis(db)
    }

    /**
     * Linear scan that returns the first entry with a matching id, or null when none matches or
     * the list is empty.
     */
    fun selectFriendmoji(friendmojiId: String): Friendmoji? {
        for (friendmoji in friendmojis) {
            if (friendmoji.id == friendmojiId) {
                return friendmoji
            }
        }

        return null
    }

    fun getFriendmojis(db: SQLiteDatabase): List<Friendmoji> {
        val cursor = db.query("friendmoji", null, null, null, null, null, null)
        try {
            val list = ArrayList<Friendmoji>()
            while (cursor.moveToNext()) {
                val friendmoji = FriendmojiSQLite(cursor)
                list.add(friendmoji)
            }
            return list
        } finally {
            // Runs even when building a row throws, so the cursor is not left open.
            cursor.close()
        }
    }

    fun getFriendmojisCount(): Int {
        return friendmojis.size
    }

    fun deleteAll(): Completable {
        return sqLiteOpenHelper.execute(object : MirrorSQLiteOpenHelper.SQLiteRunnable {
            override fun run(db: SQLiteDatabase) {
                // The list is cleared only when the Completable is subscribed and runs on the io
                // scheduler, not when deleteAll is called.
                friendmojis = listOf()

                db.delete("friendmoji", null, null)
            }
        }).subscribeOn(Schedulers.io())
    }

    fun insertFriendmojis(friendmojis: Array<GetStickersResponse.FriendMoji>): Completable {
        // Set before subscription, so callers see the new list even before the database write has
        // run.
        this.friendmojis = friendmojis.map { FriendmojiGetStickersResponse(it) }

        return sqLiteOpenHelper.executeTransaction(object : MirrorSQLiteOpenHelper.SQLiteRunnable {
            override fun run(db: SQLiteDatabase) {
                val friendmojisOld = ArrayList<Friendmoji>()

                db.query("friendmoji", null, null, null, null, null, null).use { cursor ->
                    while (cursor.moveToNext()) {
                        val friendmojiOld = FriendmojiSQLite(cursor)
                        friendmojisOld.add(friendmojiOld)
                    }
                }

                // Inside run, friendmojis is the method parameter, which shadows the property.
                for (friendmoji in friendmojis) {
                    val cvFriendmoji = ContentValues()
                    cvFriendmoji.put("id", friendmoji.id)
                    cvFriendmoji.put("icon_url", friendmoji.iconUrl)
                    cvFriendmoji.put("name", friendmoji.name)

                    // A row with the same id is overwritten instead of failing.
                    db.insertWithOnConflict("friendmoji", null, cvFriendmoji, SQLiteDatabase.CONFLICT_REPLACE)
                }

                // Remove stored friendmojis that are not in the new set
                for (friendmojiOld in friendmojisOld) {
                    var isFound = false
                    for (friendmoji in friendmojis) {
                        if (friendmoji.id == friendmojiOld.id) {
                            isFound = true
                            break
                        }
                    }

                    if (!isFound) {
                        // Builds the selection "id = ?", so a stored id absent from the new array
                        // deletes just that one row.
                        val selection = String.format("%s = ?", "id")
                        db.delete("friendmoji", selection, arrayOf(friendmojiOld.id))
                    }
                }
            }
        })
    }

    companion object {
        private var instance: FriendmojiRepository? = null

        @JvmStatic
        fun getInstance(context: Context): FriendmojiRepository {
            // Locking on the companion means concurrent first calls create only one instance,
            // built from the application context.
            synchronized(this) {
                if (instance == null) {
                    instance = FriendmojiRepository(context.applicationContext)
                }
                return instance!!
            }
        }
    }

}
