/*
 * Builds deterministic file names for a sticker, used for display and share files. A private base
 * name joins the emoji id, own face id and version, an optional friend face, a locale tag, an
 * optional dyn value and an emotion or action-units suffix. Both public builders append the
 * background color, optional size and an extension chosen by format code, and throw on unknown
 * codes.
 */
package com.velralia.core.data

import java.util.Locale

// Compression formats: 1 = PNG, 2 = GIF, 3 = WebP
fun Sticker.getStickerDisplayFileName(
    backgroundColor: String,
    compressionFormat: Int? = null,
    size: Int? = null
) = StringBuilder(getFileName()).apply {
    append("_$backgroundColor")

    if (size != null) {
        append("_$size")
    }

    when (compressionFormat) {
        1 -> append(".png")
        3 -> append(".webp")
        2 -> append(".gif")
        // With no format given, animated emojis default to GIF and others to PNG instead of
        // throwing.
        null -> {
            if (emoji.isAnimated) {
                append(".gif")
            } else {
                append(".png")
            }
        }
        else -> throw IllegalArgumentException("Wrong compression format ${compressionFormat}.")
    }
}.toString()

fun Sticker.getStickerShareFileName(
    compressionFormat: Int,
    backgroundColor: String,
    hasWatermark: Boolean,
    size: Int? = null
) = StringBuilder(getFileName()).apply {
    append("_$backgroundColor")
    // The watermark flag keeps watermarked and plain share files with equal other parts from
    // sharing a name.
    append("_${if (hasWatermark) "watermark" else "nowatermark"}")

    if (size != null) {
        append("_$size")
    }

    when (compressionFormat) {
        // The "_share" infix separates share files from display files built from the same parts.
        1 -> append("_share.png")
        3 -> append("_share.webp")
        2 -> append("_share.gif")
        else -> throw IllegalArgumentException("Wrong compression format ${compressionFormat}.")
    }
}.toString()

private fun Sticker.getFileName() = buildString {
    append(emoji.id)

    append("_")
    append(faceMyself.id)
    append("_")
    append(faceMyself.version)

    faceFriend?.let {
        append("_")
        append(it.id)

        append("_")
        append(it.version)
    }

    append("_")
    append(localeToGetEmojisString(locale))

    if (emoji.dyn != null) {
        append("_")
        append(emoji.dyn)
    }

    // Other Sticker subtypes add no suffix here, since this when has no else branch.
    when (this@getFileName) {
        is StickerWithEmotion -> {
            append("_")
            append(emotion)
        }
        is StickerWithActionUnits -> {
            append("_")
            append(actionUnitsHash)
        }
    }
}

/**
 * Example: language "en" with country "US" gives "en_US"; a blank country gives just "en".
 */
private fun localeToGetEmojisString(locale: Locale): String {
    val sb = StringBuilder(5)
    // Case mapping uses Locale.US so the result does not depend on the device's default locale.
    sb.append(locale.language.lowercase(Locale.US))
    val country = locale.country
    if (country.isNotBlank()) {
        sb.append("_")
        sb.append(country.uppercase(Locale.US))
    }
    return sb.toString()
}
