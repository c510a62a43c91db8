/*
 * Builds cache file names for sticker images. A private base name joins the emoji id, the own face
 * id and version, the optional friend face id and version, the locale, and the optional dyn value.
 * For wrapped stickers it also adds the emotion or the action-units hash. The public extensions
 * then add the background color, an optional size and a file extension. Changing any segment or
 * separator changes every name produced.
 */
@file:JvmName("StickerKt")

package com.velralia.core.data

import java.util.Locale

/**
 * Lowercases the language and adds "_country" only when a country is set: Locale("pt","BR") gives
 * "pt_br", and Locale("en") gives "en".
 */
private fun localeToGetEmojisString(locale: Locale): String = StringBuilder(5).apply {
    append(locale.language.lowercase(Locale.US))
    val country = locale.country
    if (!country.isBlank()) {
        append("_")
        append(country.lowercase(Locale.US))
    }
}.toString()

/**
 * Example: emoji "7", face "a" version 2, no friend, locale en_US and no dyn give "7_a_2_en_us".
 * The friend segment ends with "_", so the locale follows it directly.
 */
private fun getFileName(sticker: Sticker): String = StringBuilder().run {
    append(sticker.emoji.id)
    append("_")
    append(sticker.faceMyself.id)
    append("_")
    append(sticker.faceMyself.version)
    append("_")
    sticker.faceFriend?.let {
        append(it.id)
        append("_")
        append(it.version)
        append("_")
    }
    append(localeToGetEmojisString(sticker.locale))
    sticker.emoji.dyn?.let {
        append("_")
        append(it)
    }
    // Only the outermost wrapper type is matched, so an emotion sticker wrapped in an action-units
    // sticker contributes only the hash.
    when (sticker) {
        is StickerWithEmotion -> {
            append("_")
            append(sticker.emotion)
        }
        is StickerWithActionUnits -> {
            append("_")
            append(sticker.actionUnitsHash)
        }
    }
    toString()
}

// Compression formats: 1 = PNG, 2 = GIF, 3 = WEBP.
fun Sticker.getStickerDisplayFileName(
    backgroundColor: String,
    compressionFormat: Int? = null,
    size: Int? = null,
): String = StringBuilder(getFileName(this)).apply {
    append("_${backgroundColor}")

    if (size != null) {
        append("_${size}")
    }

    // An explicit format overrides the animation-based choice; numbers other than 1 to 3 throw.
    if (compressionFormat != null) {
        when (compressionFormat) {
            1 -> {
                append(".png")
            }
            2 -> {
                append(".gif")
            }
            3 -> {
                append(".webp")
            }
            else -> {
                throw IllegalArgumentException("Wrong compression format ${compressionFormat}.")
            }
        }
    } else {
        // Without a format, animated KENGA or ANIME faces get .gif, MAU faces get .webp, and
        // static stickers get .png.
        if (emoji.isAnimated) {
            when (faceMyself.style) {
                FaceStyle.KENGA, FaceStyle.ANIME -> {
                    append(".gif")
                }

                FaceStyle.MAU -> {
                    append(".webp")
                }
            }
        } else {
            append(".png")
        }
    }
}.toString()

/**
 * Example: the base "7_a_2_en_us" with color "ffffff", a watermark, size 512 and format 1 gives
 * "7_a_2_en_us_ffffff_watermark_512_share.png".
 */
fun Sticker.getStickerShareFileName(
    compressionFormat: Int,
    backgroundColor: String,
    hasWatermark: Boolean,
    size: Int? = null,
): String = StringBuilder(getFileName(this)).apply {
    append("_${backgroundColor}")
    append("_" + if (hasWatermark) "watermark" else "nowatermark")

    if (size != null) {
        append("_${size}")
    }

    when (compressionFormat) {
        1 -> {
            append("_share.png")
        }
        2 -> {
            append("_share.gif")
        }
        3 -> {
            append("_share.webp")
        }
        else -> {
            throw IllegalArgumentException("Wrong compression format ${compressionFormat}.")
        }
    }
}.toString()
