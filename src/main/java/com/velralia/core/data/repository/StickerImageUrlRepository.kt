/*
 * Builds the image URL for a sticker by filling a locale-specific URL template and appending query
 * parameters. The caller's options become query entries, the compression format is resolved to a
 * file extension, and the template is picked by whether a friend face is present. Inconsistent
 * sticker data is only logged as an error and does not stop URL building; only an unknown
 * compression format throws.
 */
package com.velralia.core.data.repository

import co.touchlab.kermit.Logger
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.StickerWithActionUnits
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.exception.AnimatedStickerWithoutIsAnimated
import com.velralia.core.exception.StickerFriendmojiWithoutFriendException
import com.velralia.core.exception.StickerMemojiWithFriendException
import com.velralia.core.kermit.e
import com.velralia.core.utils.ColorUtils
import java.net.URLEncoder

class StickerImageUrlRepository(
    private val stickerImageUrlTemplateRepository: StickerImageUrlTemplateRepository
) {

    private val log = Logger.withTag("StickerImageUrlRepository")

    private fun String.urlencode(): String {
        return URLEncoder.encode(this, "UTF-8")
    }

    fun getStickerImageUrl(
        sticker: Sticker,
        isAnimated: Boolean = sticker.emoji.isAnimated,
        compressionFormat: Int? = null,
        hasWatermark: Boolean = false,
        backgroundColor: Int? = null,
        isFacebook: Boolean? = null,
        size: Int? = null
    ): String {
        val parameters = mutableMapOf<String, Any>()

        // The flag is inverted: hasWatermark true gives nwm=0 and false gives nwm=1. Because the
        // map keeps insertion order, nwm is always the first query entry.
        parameters["nwm"] = if (hasWatermark) "0" else "1"
        if (backgroundColor != null) {
            parameters["bg"] = ColorUtils.convertColorIntToBackendColorString(backgroundColor)
        }
        if (isFacebook == true) {
            parameters["pt"] = "fb"
        }
        if (size != null) {
            parameters["sz"] = size.toString()
        }

        // The default format follows the emoji's own animation flag, not the isAnimated argument:
        // animated KENGA or ANIME faces get GIF, animated MAU faces get WEBP, and any static emoji
        // gets PNG.
        val cmpFmt = compressionFormat ?: run {
            if (sticker.emoji.isAnimated) {
                when (sticker.faceMyself.style) {
                    FaceStyle.KENGA, FaceStyle.ANIME -> 2 // GIF
                    FaceStyle.MAU -> 3 // WEBP
                }
            } else {
                1 // PNG
            }
        }

        val emoji = sticker.emoji
        val faceMyself = sticker.faceMyself
        val faceFriend = sticker.faceFriend
        val locale = sticker.locale.toLanguageTag().ifBlank {
            "en-US"
        }

        val emoji_dyn = emoji.dyn
        if (emoji_dyn != null) {
            parameters["dyn"] = emoji_dyn
        }

        if (sticker is StickerWithEmotion) {
            parameters["em"] = sticker.emotion
        } else if (sticker is StickerWithActionUnits) {
            parameters["em"] = "action_units"
            parameters["au"] = sticker.actionUnits
        }

        // These checks only log; the URL is still built, and the template below is chosen by
        // faceFriend, not by isFriendmoji.
        if (emoji.isFriendmoji) {
            if (faceFriend == null) {
                log.e(StickerFriendmojiWithoutFriendException(faceMyself, emoji))
            }
        } else {
            if (faceFriend != null) {
                log.e(StickerMemojiWithFriendException(faceMyself, faceFriend, emoji))
            }
        }

        if (isAnimated && !emoji.isAnimated) {
            log.e(AnimatedStickerWithoutIsAnimated(emoji))
        }

        // Animated requests for animated emoji override the caller's watermark choice with nwm=1,
        // and the entry keeps its first position in the query.
        if (isAnimated && emoji.isAnimated) {
            parameters["nwm"] = "1"
        }

        // The caller's own face fills the face2 and version2 slots, and the friend fills face1 and
        // version1 in the friendmoji template.
        val urlTemplate = if (faceFriend == null) {
            stickerImageUrlTemplateRepository.getMemojiTemplate(locale)
                .replace("{face}", faceMyself.id.urlencode())
                .replace("{version}", faceMyself.version.urlencode())
                .replace("{emotion}", emoji.id.urlencode())
                .replace("{sticker}", emoji.id.urlencode())
        } else {
            stickerImageUrlTemplateRepository.getFriendmojiTemplate(locale)
                .replace("{face2}", faceMyself.id.urlencode())
                .replace("{version2}", faceMyself.version.urlencode())
                .replace("{face1}", faceFriend.id.urlencode())
                .replace("{version1}", faceFriend.version.urlencode())
                .replace("{emotion}", emoji.id.urlencode())
                .replace("{sticker}", emoji.id.urlencode())
        }

        // Any value outside 1 to 3, for example an explicit compressionFormat of 4, throws here
        // after the template has already been filled.
        val format = when (cmpFmt) {
            1 -> "png"
            2 -> "gif"
            3 -> "webp"
            else -> throw IllegalStateException("Wrong compression format $cmpFmt.")
        }

        var result = urlTemplate.replace("{format}", format.urlencode())

        if (parameters.isNotEmpty()) {
            // With hasWatermark false, size 256 and no other options, this yields ?nwm=1&sz=256;
            // values are URL-encoded but keys are not.
            result += "?" + parameters.map { "${it.key}=${(it.value as String).urlencode()}" }.joinToString("&")
        }

        return result
    }

}
