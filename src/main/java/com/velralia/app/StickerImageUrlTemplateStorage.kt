/*
 * Stores two kinds of template strings, memoji and friendmoji, in a private SharedPreferences
 * file. Each key is a base key plus an underscore and the locale's toString.
 */
package com.velralia.app

import android.content.Context
import android.content.SharedPreferences

import java.util.Locale

/**
 * Storage for sticker image url templates, kept per locale.
 * If no template is stored for the given locale, the template stored without a locale is used.
 */
class StickerImageUrlTemplateStorage(context: Context) {

    private val sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * For Locale.US the key is memoji_template_en_US. If that key is missing, the bare
     * memoji_template key is read, and if that is missing too, the result is an empty string.
     */
    fun getMemojiTemplate(locale: Locale): String = sharedPreferences.getString(KEY_MEMOJI_TEMPLATE + "_" + locale, null) ?:
            sharedPreferences.getString(KEY_MEMOJI_TEMPLATE, "")

    /**
     * Only the locale-suffixed key is written, so the bare fallback key is never set here. apply()
     * persists in the background, but it updates the in-memory values at once.
     */
    fun setMemojiTemplate(locale: Locale, template: String) = sharedPreferences
            .edit()
            .putString(KEY_MEMOJI_TEMPLATE + "_" + locale, template)
            .apply()

    fun getFriendmojiTemplate(locale: Locale): String = sharedPreferences.getString(KEY_FRIENDMOJI_TEMPLATE + "_" + locale, null) ?:
            sharedPreferences.getString(KEY_FRIENDMOJI_TEMPLATE, "")

    /**
     * Behaves like the memoji setter, but writes under the friendmoji base key.
     */
    fun setFriendmojiTemplate(locale: Locale, template: String) = sharedPreferences
            .edit()
            .putString(KEY_FRIENDMOJI_TEMPLATE + "_" + locale, template)
            .apply()

    private companion object {
        const val SHARED_PREFERENCES_NAME = "d2n15bd3-2d29-43jz-1209-be14v3151i46"
        const val KEY_MEMOJI_TEMPLATE = "memoji_template"
        const val KEY_FRIENDMOJI_TEMPLATE = "friendmoji_template"
    }

}
