/*
 * Builds a Sticker from the cursor's current row, reading every column in the constructor. equals
 * matches any Sticker on id and both URLs, and between two EmojiSQLite objects also requires the
 * same uuid. hashCode uses only the three shared fields, so equal objects hash alike.
 */
package com.velralia.app.data

import android.database.Cursor
import com.velralia.app.EmojiImageRandomSeedStorage
import java.util.Date

class EmojiSQLite(cursor: Cursor) : Sticker {

    override val id: String
    override val friendmojiId: String?
    override val emotion: String
    override val imageUrl: String
    override val imageSharingUrl: String
    override val order: Int
    override val usageCount: Int
    override val usageDate: Date?
    val uuid = EmojiImageRandomSeedStorage.randomSeed

    init {
        // Columns are found by name, so their order in the query doesn't matter, but the cursor
        // must already sit on a row.
        val idIndex = cursor.getColumnIndex("id")
        val friendmojiIdIndex = cursor.getColumnIndex("friendmoji_id")
        val emotionIndex = cursor.getColumnIndex("emotion")
        val firstIndex = cursor.getColumnIndex("image_url")
        val secondIndex = cursor.getColumnIndex("image_sharing_url")
        val orderIndex = cursor.getColumnIndex("emoji_order")
        val usageCountIndex = cursor.getColumnIndex("usage_count")
        val usageDateIndex = cursor.getColumnIndex("usage_date")

        this.id = cursor.getString(idIndex)
        this.friendmojiId = cursor.getString(friendmojiIdIndex)
        this.emotion = cursor.getString(emotionIndex)
        this.imageUrl = cursor.getString(firstIndex)
        this.imageSharingUrl = cursor.getString(secondIndex)
        this.order = cursor.getInt(orderIndex)
        this.usageCount = cursor.getInt(usageCountIndex)
        val usageDateRawValue = cursor.getLong(usageDateIndex)
        // A stored 0 means no usage date: 0L gives null, while 5000L gives Date(5000L), five
        // seconds after the epoch.
        this.usageDate = if (usageDateRawValue == 0L) null else Date(usageDateRawValue)
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is EmojiSQLite ->
                other.id == id && other.imageUrl == imageUrl && other.imageSharingUrl == imageSharingUrl && other.uuid == uuid
            is Sticker ->
                other.id == id && other.imageUrl == imageUrl && other.imageSharingUrl == imageSharingUrl
            else -> false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode() + imageUrl.hashCode() + imageSharingUrl.hashCode()
    }
}
