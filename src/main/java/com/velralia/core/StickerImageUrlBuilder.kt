/*
 * Builds the image URL for one sticker by filling a locale-specific template from
 * StickerImageUrlTemplateRepository with face ids, versions, the emoji id and a format, then
 * appending a query string. The init block seeds default query parameters, and the chained setters
 * adjust parameters or flags. build() then layers sticker-derived parameters on top and assembles
 * the result. All parameters live in one shared mutable map, so build() can overwrite values from
 * setters, and calling build() again reuses whatever the map already holds.
 */
package com.velralia.core

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.HasChangeableEmotion
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.StickerWithActionUnits
import com.velralia.core.data.StickerWithEmotion
import com.velralia.core.exception.AnimatedStickerWithoutIsAnimated
import com.velralia.core.exception.StickerFriendmojiWithoutFriendException
import com.velralia.core.exception.StickerMemojiWithFriendException
import com.velralia.core.utils.ColorUtils
import com.velralia.core.utils.LocaleCompat
import timber.log.Timber
import java.net.URLEncoder

class StickerImageUrlBuilder(
    private val sticker: Sticker,
    private val stickerImageUrlTemplateRepository: StickerImageUrlTemplateRepository
)  {
    companion object {
        private const val KEY_NO_WATERMARK = "nwm"
        private const val KEY_BACKGROUND = "bg"
        private const val KEY_PT = "pt"
        private const val KEY_DYN = "dyn"
        private const val KEY_SZ = "sz"
        private const val KEY_EMOTION = "em"
        private const val KEY_ACTION_UNITS = "au"
    }

    /**
     * mutableMapOf keeps insertion order, so the query string lists keys in the order they were
     * first put, and overwriting a key keeps its place. Only the values are URL-encoded in
     * build(), not the keys.
     */
    private val parameters = mutableMapOf<String, String>()
    // 1 = png, 2 = gif, 3 = webp
    private var compressionFormat = if (sticker.emoji.isAnimated) 2 else 1
    /**
     * Only build() reads this. setIsAnimated changes it but leaves compressionFormat alone, so a
     * non-animated emoji marked animated still gets png unless setCompressionFormat is called.
     */
    private var isAnimated = sticker.emoji.isAnimated

    /**
     * URLEncoder uses form encoding, so a space becomes "+" rather than "%20".
     */
    private fun urlencode(value: String): String {
        return URLEncoder.encode(value, "UTF-8")
    }

    fun build(): String {
        val emoji = sticker.emoji
        val faceMyself = sticker.faceMyself
        val faceFriend = sticker.faceFriend
        // A blank language tag falls back to "en-US" before the template lookup.
        val locale = LocaleCompat.toLanguageTag(sticker.locale).ifBlank { "en-US" }

        val dyn = emoji.dyn
        if (dyn != null) {
            parameters[KEY_DYN] = dyn
        }

        // This runs after init and after any setters, so an emotion from the sticker subtype
        // overwrites one seeded from a HasChangeableEmotion emoji or passed to setEmotion.
        // Action-unit stickers send the fixed marker "action_units" as em and put their units
        // under au.
        when (sticker) {
            is StickerWithEmotion -> {
                parameters[KEY_EMOTION] = sticker.emotion
            }
            is StickerWithActionUnits ->  {
                parameters[KEY_EMOTION] = "action_units"
                parameters[KEY_ACTION_UNITS] = sticker.actionUnits
            }
        }

        // A mismatch between the emoji kind and the presence of a friend face is only logged. The
        // URL is still built, and the template choice below depends on faceFriend alone.
        if (emoji.isFriendmoji) {
            if (faceFriend == null) {
                Timber.e(StickerFriendmojiWithoutFriendException(faceMyself, emoji))
            }
        } else {
            if (faceFriend != null) {
                Timber.e(StickerMemojiWithFriendException(faceMyself, faceFriend, emoji))
            }
        }

        if (isAnimated && !emoji.isAnimated) {
            Timber.e(AnimatedStickerWithoutIsAnimated(emoji))
        }

        // This forces nwm=1 even after setHasWatermark(true), whenever both the builder flag and
        // the emoji are animated.
        if (isAnimated && emoji.isAnimated) {
            parameters[KEY_NO_WATERMARK] = "1"
        }

        // Both {emotion} and {sticker} receive emoji.id. A compressionFormat other than 1, 2 or 3
        // throws IllegalStateException here.
        var url = if (faceFriend == null) {
            stickerImageUrlTemplateRepository.getMemojiTemplate(locale)
                .replace("{face}", urlencode(faceMyself.id))
                .replace("{version}", urlencode(faceMyself.version))
                .replace("{emotion}", urlencode(emoji.id))
                .replace("{sticker}", urlencode(emoji.id))
                .let { template ->
                    when (compressionFormat) {
                        1 -> template.replace("{format}", urlencode("png"))
                        2 -> template.replace("{format}", urlencode("gif"))
                        3 -> template.replace("{format}", urlencode("webp"))
                        else -> throw IllegalStateException("Wrong compression format $compressionFormat.")
                    }
                }
        } else {
            stickerImageUrlTemplateRepository.getFriendmojiTemplate(locale)
                .replace("{face2}", urlencode(faceMyself.id))
                .replace("{version2}", urlencode(faceMyself.version))
                .replace("{face1}", urlencode(faceFriend.id))
                .replace("{version1}", urlencode(faceFriend.version))
                .replace("{emotion}", urlencode(emoji.id))
                .replace("{sticker}", urlencode(emoji.id))
                .let { template ->
                    when (compressionFormat) {
                        1 -> template.replace("{format}", urlencode("png"))
                        2 -> template.replace("{format}", urlencode("gif"))
                        3 -> template.replace("{format}", urlencode("webp"))
                        else -> throw IllegalStateException("Wrong compression format $compressionFormat.")
                    }
                }
        }

        if (parameters.isNotEmpty()) {
            // Example: with nwm=1 from init and em="happy face", this appends
            // "?nwm=1&em=happy+face".
            url += "?" + parameters.map { (key, value) -> "$key=${urlencode(value)}" }.joinToString("&")
        }

        return url
    }

    fun setBackgroundColor(color: Int): StickerImageUrlBuilder {
        // ColorUtils turns the Int color into the string form sent as bg.
        parameters[KEY_BACKGROUND] = ColorUtils.convertColorIntToBackendColorString(color)
        return this
    }

    /**
     * Any Int is accepted here; a value outside 1 to 3 fails only when build() runs.
     */
    fun setCompressionFormat(compressionFormat: Int): StickerImageUrlBuilder {
        this.compressionFormat = compressionFormat
        return this
    }

    fun setEmotion(emotion: String?): StickerImageUrlBuilder {
        if (emotion != null) {
            parameters[KEY_EMOTION] = emotion
        } else {
            parameters.remove(KEY_EMOTION)
        }
        return this
    }

    fun setHasWatermark(hasWatermark: Boolean): StickerImageUrlBuilder {
        // The key means "no watermark", so the value is inverted: hasWatermark=false sends "1".
        parameters[KEY_NO_WATERMARK] = if (hasWatermark) "0" else "1"
        return this
    }

    fun setIsAnimated(isAnimated: Boolean): StickerImageUrlBuilder {
        this.isAnimated = isAnimated
        return this
    }

    fun setIsFacebook(isFacebook: Boolean): StickerImageUrlBuilder {
        if (isFacebook) {
            parameters[KEY_PT] = "fb"
        } else {
            // Passing false removes pt entirely rather than sending an empty value.
            parameters.remove(KEY_PT)
        }
        return this
    }

    fun setSize(size: Int): StickerImageUrlBuilder {
        // The size is sent as its decimal string, with no range check.
        parameters[KEY_SZ] = size.toString()
        return this
    }

    init {
        // This runs after the property initializers above, so the map already exists. It puts
        // nwm=1 first, which makes nwm the leading key of every query string.
        setHasWatermark(false)

        if (sticker.emoji is HasChangeableEmotion) {
            setEmotion(sticker.emoji.emotion)
        }
    }
}
