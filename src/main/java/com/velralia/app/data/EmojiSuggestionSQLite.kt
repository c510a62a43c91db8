/*
 * Snapshots one emoji_suggestion cursor row into an immutable EmojiSuggestion, reading every
 * column in the constructor so the cursor can move or close afterwards, and compares by value with
 * any EmojiSuggestion.
 */
package com.velralia.app.data

import android.database.Cursor

class EmojiSuggestionSQLite(cursor: Cursor, columnIndexId: Int, columnIndexName: Int, columnIndexColor: Int, columnIndexOrder: Int, columnIndexIsHashtag: Int) : EmojiSuggestion {

    override val id: String
    override val name: String
    override val color: Int
    override val order: Long?
    override val isHashtag: Boolean

    init {
        id = cursor.getString(columnIndexId)
        name = cursor.getString(columnIndexName)
        color = cursor.getInt(columnIndexColor)
        // A NULL column becomes null instead of whatever getLong returns for NULL.
        order = if (cursor.isNull(columnIndexOrder)) null else cursor.getLong(columnIndexOrder)
        // The flag is stored as an integer; only 1 counts as true.
        isHashtag = cursor.getInt(columnIndexIsHashtag) == 1
    }

    /**
     * Sums the field hashes, skipping a null order, so equal snapshots hash alike.
     */
    override fun hashCode(): Int {
        var hashCode = id.hashCode()
        hashCode += name.hashCode()
        hashCode += color.hashCode()

        if (order != null) {
            hashCode += order.hashCode()
        }

        hashCode += isHashtag.hashCode()

        return hashCode
    }

    override fun equals(other: Any?): Boolean {
        if (other is EmojiSuggestion) {
            return (other.id == id
                    && other.name == name
                    && other.color == color
                    && other.order == order
                    && other.isHashtag == isHashtag)
        }

        // A value that is no EmojiSuggestion falls back to identity, which here is always false.
        return super.equals(other)
    }
}
