/*
 * Maps a row of sticker_pack_local to a StickerPackLocal. Room generates the id on insert when it
 * is left as 0. The friend face is stored flattened across three nullable columns.
 */
package com.velralia.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerPackLocal
import java.util.Date

@Entity(tableName = "sticker_pack_local")
data class StickerPackLocalRoom(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        override val id: Long,
        @ColumnInfo(name = "name")
        override val name: String,
        @ColumnInfo(name = "stickers")
        override val stickers: String,
        @ColumnInfo(name = "created_at")
        val createdAt: Date,
        @ColumnInfo(name = "face_friend_id")
        val faceFriendId: String?,
        @ColumnInfo(name = "face_friend_version")
        val faceFriendVersion: String?,
        @ColumnInfo(name = "face_friend_icon_url")
        val faceFriendIconUrl: String?,
        @ColumnInfo(name = "style")
        val style: FaceStyle
) : StickerPackLocal {
    /**
     * Rebuilt at construction rather than stored. A face exists only when the id, version and icon
     * URL are all non-null, so a single null gives no friend face. The pack's own style column is
     * reused as the face's style.
     */
    @androidx.room.Ignore
    override val faceFriend: Face? = if (faceFriendId != null &&
            faceFriendVersion != null &&
            faceFriendIconUrl != null) {
        StickerPackLocalRoomFace(faceFriendId, faceFriendVersion, faceFriendIconUrl, style)
    } else {
        null
    }
}
