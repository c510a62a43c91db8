/*
 * Maps one emoji of an exported sticker pack to a Room row and exposes it through the
 * StickerPackExportedEmoji interface. The face columns are stored flat and are rebuilt at
 * construction into StickerPackExportedEmojiRoomFaceWithStyle objects, and both faces share the
 * single style column. The same column values also cross process boundaries by Parcel, where the
 * private constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.velralia.core.data.room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerPackExportedEmoji

/**
 * The composite index serves lookups by pack together with the icon flag, and the single-column
 * indexes serve each field alone.
 */
@Entity(
    tableName = "sticker_pack_exported_emoji",
    indices = [Index("sticker_pack_id", "is_icon"), Index("sticker_pack_id"), Index("is_icon")]
)
data class StickerPackExportedEmojiRoom(
    @PrimaryKey(autoGenerate = true)
    val pk: Int,
    @ColumnInfo(name = "sticker_pack_id")
    val stickerPackId: String,
    override val id: String,
    override val emotion: String,
    override val dyn: String?,
    override val emojis: String?,
    override val isFriendmoji: Boolean,
    override val isAnimated: Boolean,
    @ColumnInfo(name = "is_icon")
    val isIcon: Boolean,
    @ColumnInfo(name = "face_id")
    val faceId: String,
    @ColumnInfo(name = "face_version")
    val faceVersion: String,
    @ColumnInfo(name = "face_friend_id")
    val faceFriendId: String?,
    @ColumnInfo(name = "face_friend_version")
    val faceFriendVersion: String?,
    @ColumnInfo(name = "style")
    val faceStyle: FaceStyle
) : StickerPackExportedEmoji {

    /**
     * Transient properties are not written by writeToParcel, so an unparceled copy gets these
     * defaults back.
     */
    @Transient
    override var language: String? = null
        private set

    @Transient
    override val faceMyself: Face = StickerPackExportedEmojiRoomFaceWithStyle(
        id = faceId,
        version = faceVersion,
        isFaceMyself = true,
        isFaceFriend = false,
        style = faceStyle
    )

    @Transient
    override val faceFriend: Face? = if (faceFriendId != null && faceFriendVersion != null) {
        StickerPackExportedEmojiRoomFaceWithStyle(
            id = faceFriendId,
            version = faceFriendVersion,
            isFaceMyself = false,
            isFaceFriend = true,
            style = faceStyle
        )
    } else {
        null
    }

    @Transient
    override var isEmotionChangeable: Boolean = false
        private set

    @Transient
    override var isPaid: Boolean = false
        private set

    companion object CREATOR : Parcelable.Creator<StickerPackExportedEmojiRoom> {
        override fun createFromParcel(parcel: Parcel): StickerPackExportedEmojiRoom {
            return StickerPackExportedEmojiRoom(parcel)
        }

        override fun newArray(size: Int): Array<StickerPackExportedEmojiRoom?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Non-null strings use !!, so a parcel holding null in one of those slots throws
     * NullPointerException, and an unknown style name makes valueOf throw
     * IllegalArgumentException.
     */
    private constructor(parcel: Parcel) : this(
        pk = parcel.readInt(),
        stickerPackId = parcel.readString()!!,
        id = parcel.readString()!!,
        emotion = parcel.readString()!!,
        dyn = parcel.readString(),
        emojis = parcel.readString(),
        isFriendmoji = parcel.readInt() != 0,
        isAnimated = parcel.readInt() != 0,
        isIcon = parcel.readInt() != 0,
        faceId = parcel.readString()!!,
        faceVersion = parcel.readString()!!,
        faceFriendId = parcel.readString(),
        faceFriendVersion = parcel.readString(),
        faceStyle = FaceStyle.valueOf(parcel.readString()!!)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pk)
        parcel.writeString(stickerPackId)
        parcel.writeString(id)
        parcel.writeString(emotion)
        parcel.writeString(dyn)
        parcel.writeString(emojis)
        // Booleans travel as ints, 1 for true and 0 for false, and on reading any nonzero value
        // counts as true.
        parcel.writeInt(if (isFriendmoji) 1 else 0)
        parcel.writeInt(if (isAnimated) 1 else 0)
        parcel.writeInt(if (isIcon) 1 else 0)
        parcel.writeString(faceId)
        parcel.writeString(faceVersion)
        parcel.writeString(faceFriendId)
        parcel.writeString(faceFriendVersion)
        // The style travels by enum name and is turned back into a constant with valueOf when
        // read.
        parcel.writeString(faceStyle.name)
    }
}
