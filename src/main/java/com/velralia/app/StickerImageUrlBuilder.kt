/*
 * Builds an image URL for a sticker by filling a stored URL template with face ids and versions,
 * the emoji id and an image format, then appending query parameters. The setters store their
 * values in a parameter map or in two fields, and `build` reads that state, so setters must be
 * called before `build`. The constructor seeds the watermark flag and, for constructor emojis, the
 * emotion. Face or animation mismatches are only logged through Timber, while an unknown
 * compression format throws.
 */
package com.velralia.app

import androidx.annotation.ColorInt
import com.velralia.core.ProfileStorage
import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.ConstructorEmotionEmoji
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerImageUrlTemplateStorage
import com.velralia.core.exception.AnimatedStickerWithoutIsAnimated
import com.velralia.core.exception.LocalizedStickerFriendmojiWithoutFriendException
import com.velralia.core.exception.LocalizedStickerMemojiWithFriendException
import com.velralia.core.utils.ColorUtils
import java.net.URLEncoder
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * [StickerImageUrlBuilder] builds string URL for emoji image.
 */
class StickerImageUrlBuilder(private val localizedSticker: Sticker) {

    /**
     * Query parameter names, used as keys in `parameters` and written unencoded into the URL.
     */
    companion object {

        private const val KEY_NO_WATERMARK = "nwm"
        private const val KEY_BACKGROUND = "bg"
        private const val KEY_PT = "pt"
        private const val KEY_DYN = "dyn"
        private const val KEY_SZ = "sz"
        private const val KEY_CONSTRUCTOR_EMOTION = "em"

    }

    private val kodein: Kodein = MirrorApplication.instance.kodein

    /**
     * `mutableMapOf` keeps insertion order, so query parameters appear in the order their keys
     * were first set. `nwm` comes first because `init` sets it, and re-setting a key keeps its
     * position.
     */
    private val parameters: MutableMap<String, String> = mutableMapOf()

    /**
     * Starts from the emoji's own flag and can be overridden by `setIsAnimated`; `build` compares
     * the two values.
     */
    private var isAnimated: Boolean = localizedSticker.emoji.isAnimated

    // 1 - png, 2 - gif, 3 - webp
    private var compressionFormat: Int = if (localizedSticker.emoji.isAnimated) 2 else 1

    /**
     * Kodein property delegates resolve lazily, so this lookup happens on first use inside
     * `build`.
     */
    private val profileStorage: ProfileStorage by kodein.instance()

    private val stickerImageUrlTemplateStorage: StickerImageUrlTemplateStorage by kodein.instance()

    /**
     * Passing false stores `nwm=1`, so every URL carries the no-watermark parameter unless a later
     * call changes it.
     */
    init {
        // by default hasWatermark=false always
        setHasWatermark(false)

        // set constructor emotion if it is ConstructorEmoji instance
        if (localizedSticker.emoji is ConstructorEmoji) {
            // Smart casts let each branch read `emotion` from its specific emoji subtype.
            setEmotion(localizedSticker.emoji.emotion)
        }
        else if (localizedSticker.emoji is ConstructorEmotionEmoji) {
            setEmotion(localizedSticker.emoji.emotion)
        }
    }

    /**
     * Sets background [color].
     */
    fun setBackgroundColor(@ColorInt color: Int): StickerImageUrlBuilder {
        // Stores the color in the string form expected by the backend rather than as the raw int.
        parameters[KEY_BACKGROUND] = ColorUtils.convertColorIntToBackendColorString(color)

        return this
    }

    /**
     * Sets [hasWatermark].
     */
    fun setHasWatermark(hasWatermark: Boolean): StickerImageUrlBuilder {
        // The key means "no watermark", so its value is inverted: `hasWatermark = true` writes
        // "0".
        parameters[KEY_NO_WATERMARK] = if (hasWatermark) "0" else "1"

        return this
    }

    /**
     * Sets [isFacebook].
     */
    fun setIsFacebook(isFacebook: Boolean): StickerImageUrlBuilder {
        if (isFacebook) {
            parameters[KEY_PT] = "fb"
        }
        else {
            // Removing the key, rather than writing a false value, leaves no `pt` parameter in the
            // URL at all.
            parameters.remove(KEY_PT)
        }

        return this
    }

    /**
     * Sets [isAnimated].
     */
    fun setIsAnimated(isAnimated: Boolean): StickerImageUrlBuilder {
        this.isAnimated = isAnimated

        return this
    }

    /**
     * Sets [size].
     */
    fun setSize(size: Int): StickerImageUrlBuilder {
        parameters[KEY_SZ] = size.toString()

        return this
    }

    /**
     * Sets [compressionFormat].
     */
    fun setCompressionFormat(compressionFormat: Int): StickerImageUrlBuilder {
        this.compressionFormat = compressionFormat

        return this
    }

    /**
     * Sets constructor [emotion]; null removes it.
     */
    fun setEmotion(emotion: String?): StickerImageUrlBuilder {
        if (emotion != null) {
            parameters[KEY_CONSTRUCTOR_EMOTION] = emotion
        }
        else {
            parameters.remove(KEY_CONSTRUCTOR_EMOTION)
        }

        return this
    }

    /**
     * Builds url. If some param was wrong an error will be logged by Timber. Returns url.
     */
    fun build(): String {
        val emoji = localizedSticker.emoji
        val myself = localizedSticker.faceMyself
        val friend = localizedSticker.faceFriend
        val locale = localizedSticker.locale

        // add dyn parameter
        val dyn = emoji.dyn
        // A null `dyn` adds nothing. Because the map persists between calls, a value added by an
        // earlier `build` stays in later builds.
        if (dyn != null) {
            parameters[KEY_DYN] = dyn
        }

        // check for face incompatibility
        if (emoji.isFriendmoji) {
            // The mismatch is only logged; the URL is still built, and with no friend it uses the
            // memoji template.
            if (friend == null) {
                Timber.e(LocalizedStickerFriendmojiWithoutFriendException(myself, emoji))
            }
        }
        else {
            // Logged only; a present friend still selects the friendmoji template below.
            if (friend != null) {
                Timber.e(LocalizedStickerMemojiWithFriendException(myself, friend, emoji))
            }
        }

        // check for is animated incompatibility
        if (isAnimated && !emoji.isAnimated) {
            // This does not stop the build; the watermark override below is skipped because the
            // emoji itself is not animated.
            Timber.e(AnimatedStickerWithoutIsAnimated(emoji))
        }

        // animated emojis do not have watermark
        if (isAnimated && emoji.isAnimated) {
            // This overrides an earlier `setHasWatermark(true)`.
            parameters[KEY_NO_WATERMARK] = "1"
        }

        // The "test" watermark type also forces no watermark, regardless of the setters.
        if (profileStorage.watermarkTestingType == "test") {
            parameters[KEY_NO_WATERMARK] = "1"
        }

        // The template is chosen by whether a friend face is present, not by `emoji.isFriendmoji`.
        val url: String = if (friend == null) {
            val template = stickerImageUrlTemplateStorage.getMemojiTemplate(localizedSticker)
            // `String.replace` substitutes every occurrence of each placeholder.
            val replaced = template.replace("{face}", myself.id.urlencode())
                .replace("{version}", myself.version.urlencode())
                .replace("{emotion}", emoji.id.urlencode())

            // For example, a `compressionFormat` of 2 (the default for animated emojis) fills
            // `{format}` with "gif".
            when (compressionFormat) {
                1 -> replaced.replace("{format}", "png".urlencode())
                2 -> replaced.replace("{format}", "gif".urlencode())
                3 -> replaced.replace("{format}", "webp".urlencode())
                else -> throw IllegalStateException("Wrong compression format $compressionFormat.")
            }
        }
        else {
            val template = stickerImageUrlTemplateStorage.getFriendmojiTemplate(localizedSticker)
            // The sticker owner fills the `face2`/`version2` slots and the friend fills
            // `face1`/`version1`.
            val replaced = template.replace("{face2}", myself.id.urlencode())
                .replace("{version2}", myself.version.urlencode())
                .replace("{face1}", friend.id.urlencode())
                .replace("{version1}", friend.version.urlencode())
                .replace("{emotion}", emoji.id.urlencode())

            when (compressionFormat) {
                1 -> replaced.replace("{format}", "png".urlencode())
                2 -> replaced.replace("{format}", "gif".urlencode())
                3 -> replaced.replace("{format}", "webp".urlencode())
                else -> throw IllegalStateException("Wrong compression format $compressionFormat.")
            }
        }

        // For example, with `{nwm=1, em=happy}` this gives `url?nwm=1&em=happy`. Values are
        // URL-encoded, but keys are not.
        val finalUrlWithParams = if (parameters.isNotEmpty()) {
            "$url?${parameters.map { "${it.key}=${it.value.urlencode()}" }.joinToString("&")}"
        }
        else {
            url
        }

        return finalUrlWithParams
    }

    /**
     * `URLEncoder` applies form encoding, so spaces become "+" rather than "%20".
     */
    private fun String.urlencode(): String = URLEncoder.encode(this, "UTF-8")

}
