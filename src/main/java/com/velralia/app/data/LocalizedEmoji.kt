/*
 * Describes one sticker drawn with the user's face, and a friend's face for friend stickers, in a
 * given locale. It builds the file names for that rendering. A shared base name is made from the
 * sticker id, the user's face id and version, the friend's id and version if present, and a locale
 * string. The display, share and filled names each add their own suffix. Construction only logs an
 * error, never throws, when the friend face does not match isFriendmoji.
 */
package com.velralia.app.data

import android.annotation.SuppressLint
import android.os.Parcelable
import com.velralia.app.exceptions.LocalizedStickerFriendmojiWithoutFriendException
import com.velralia.app.exceptions.LocalizedStickerMemojiWithFriendException
import com.velralia.app.utils.LocaleUtils
import java.util.Locale
import kotlinx.android.parcel.Parcelize
import timber.log.Timber

@SuppressLint("ParcelCreator")
@Parcelize
data class LocalizedEmoji(
    val faceMyself: Face,
    val faceFriend: Face?,
    val sticker: Sticker,
    val locale: Locale
) : Parcelable {

    /**
     * For example, sticker "s1", own face "f" version 2, and no friend gives "s1_f_2_" followed by
     * the locale string.
     */
    private val fileName: String =
            sticker.id + "_" +
            faceMyself.id + "_" +
            faceMyself.version + "_" +
            (if (faceFriend != null) {
                faceFriend.id + "_" +
                faceFriend.version + "_"
            } else {
                ""
            }) + LocaleUtils.localeToGetEmojisString(locale)

    val stickerDisplayFileName: String =
            fileName +
            if (sticker.isAnimated) {
                ".gif"
            } else {
                ".png"
            }

    /**
     * Uses .gif only when the sticker is animated and the caller asks for animation; otherwise
     * .png.
     */
    fun getStickerShareFileName(isAnimated: Boolean): String =
            fileName +
            if (sticker.isAnimated && isAnimated) {
                "_share.gif"
            } else {
                "_share.png"
            }

    fun getStickerFilledFileName(extension: String): String =
            fileName + "_filled." + extension

    init {
        if (sticker.isFriendmoji) {
            if (faceFriend == null) {
                Timber.e(LocalizedStickerFriendmojiWithoutFriendException(
                    faceMyself,
                    sticker
                ))
            }
        } else {
            if (faceFriend != null) {
                Timber.e(LocalizedStickerMemojiWithFriendException(
                    faceMyself,
                    faceFriend,
                    sticker
                ))
            }
        }
    }

}
