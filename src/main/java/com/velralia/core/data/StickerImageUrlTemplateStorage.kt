/*
 * Stores URL templates for two kinds of sticker in private shared preferences, keyed by language
 * tag. Setters write under the base key plus "_" plus the tag. Getters convert the sticker's
 * locale to a simple language tag, then fall back to the untagged key and finally to an empty
 * string.
 */
package com.velralia.core.data

import android.content.Context
import com.velralia.core.LocaleWithLanguageTag
import com.velralia.core.utils.toSimpleLanguageTag

class StickerImageUrlTemplateStorage(context: Context) {

    private companion object {
        const val SHARED_PREFERENCES_NAME = "d2n15bd3-2d29-43jz-1209-be14v3151i46"

        const val KEY_MEMOJI_TEMPLATE = "memoji_template"
        const val KEY_FRIENDMOJI_TEMPLATE = "friendmoji_template"
    }


    private val sharedPreferences = context.getSharedPreferences(
        SHARED_PREFERENCES_NAME,
        Context.MODE_PRIVATE
    )


    private fun getMemojiTemplate(locale: String?): String {
        // For a tag of "en", this tries memoji_template_en and then memoji_template. A null tag
        // builds the key memoji_template_null.
        return sharedPreferences.getString("${KEY_MEMOJI_TEMPLATE}_$locale", null)
            ?: sharedPreferences.getString(KEY_MEMOJI_TEMPLATE, "")!!
    }

    fun getMemojiTemplate(sticker: Sticker): String {
        return getMemojiTemplate(sticker.locale.toSimpleLanguageTag())
    }

    fun setMemojiTemplate(locale: LocaleWithLanguageTag, template: String) {
        // apply makes the value visible to the getters at once and writes it to disk
        // asynchronously.
        sharedPreferences
            .edit()
            .putString("${KEY_MEMOJI_TEMPLATE}_${locale.languageTag}", template)
            .apply()
    }


    /**
     * Uses the same two-step fallback as the memoji lookup, but with the friendmoji keys.
     */
    private fun getFriendmojiTemplate(locale: String?): String {
        return sharedPreferences.getString("${KEY_FRIENDMOJI_TEMPLATE}_$locale", null)
            ?: sharedPreferences.getString(KEY_FRIENDMOJI_TEMPLATE, "")!!
    }

    fun getFriendmojiTemplate(sticker: Sticker): String {
        return getFriendmojiTemplate(sticker.locale.toSimpleLanguageTag())
    }

    fun setFriendmojiTemplate(locale: LocaleWithLanguageTag, template: String) {
        sharedPreferences
            .edit()
            .putString("${KEY_FRIENDMOJI_TEMPLATE}_${locale.languageTag}", template)
            .apply()
    }

}
