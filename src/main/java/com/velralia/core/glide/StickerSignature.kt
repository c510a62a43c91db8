/*
 * Acts as Glide's cache key for a sticker image. Two requests share a cached result only when
 * equals matches. The disk key is a digest of the salt, face ids and versions, emoji id, both URLs
 * and the locale.
 */
package com.velralia.core.glide

import com.bumptech.glide.load.Key
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import java.security.MessageDigest

/**
 * Signature of a server sticker. Contains only important for caching fields.
 */
class StickerSignature(
    val sticker: Sticker,
    val stickerImageUrl: String,
    val stickerImageSharingUrl: String
) : Key {

    private val salt = "4d8feee5-133d-4a77-8c46-1837e8eb2280"

    private val faceMyself: Face = sticker.faceMyself

    private val faceFriend: Face? = sticker.faceFriend

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(salt.toByteArray())

        messageDigest.update(faceMyself.id.toByteArray())
        messageDigest.update(faceMyself.version.toByteArray())

        // A sticker with no friend face adds nothing here, so its digest comes from the other
        // fields alone.
        faceFriend?.let {
            messageDigest.update(it.id.toByteArray())
            messageDigest.update(it.version.toByteArray())
        }

        messageDigest.update(sticker.emoji.id.toByteArray())
        messageDigest.update(stickerImageUrl.toByteArray())
        messageDigest.update(stickerImageSharingUrl.toByteArray())
        messageDigest.update(sticker.locale.toString().toByteArray())
    }

    /**
     * Faces, emoji and locale are not compared one by one, since they come from the sticker, which
     * is compared with its own equals.
     */
    override fun equals(other: Any?): Boolean =
        other is StickerSignature && other.sticker == sticker
                && other.stickerImageUrl == stickerImageUrl
                && other.stickerImageSharingUrl == stickerImageSharingUrl
                && other.salt == salt

    override fun hashCode(): Int {
        return salt.hashCode() + sticker.emoji.hashCode() + sticker.locale.hashCode() +
                faceMyself.id.hashCode() + faceFriend?.id.hashCode() + stickerImageUrl.hashCode() +
                stickerImageSharingUrl.hashCode()
    }
}
