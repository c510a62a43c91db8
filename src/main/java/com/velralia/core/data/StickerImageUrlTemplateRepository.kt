/*
 * Caches the memoji and friendmoji image URL templates from a config response in a private
 * SharedPreferences file, and returns them with a locale filled in. The getters can only return v3
 * templates after update has stored them. Otherwise they fall back to older per-locale and plain
 * keys, which update never writes.
 */
package com.velralia.core.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velralia.core.network.response.ConfigResponse
import java.net.URLEncoder

class StickerImageUrlTemplateRepository(context: Context) {

    /**
     * Lazy, so the preferences file is opened on first use rather than at construction.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * SharedPreferences treats a null putString as a removal, so a response without a template
     * clears the stored one.
     */
    fun update(response: ConfigResponse) {
        sharedPreferences.edit {
            putString(KEY_MEMOJI_TEMPLATE_V3, response.memojiImageUrlTemplate)
            putString(KEY_FRIENDMOJI_TEMPLATE_V3, response.friendmojiImageUrlTemplate)
        }
    }

    /**
     * Lookup order: the v3 template with "{locale}" replaced by the URL-encoded locale, then a
     * per-locale key such as "memoji_template_en_US", then the plain key, then "". For example,
     * "en_US" encodes to itself because letters and underscores are not escaped.
     */
    fun getMemojiTemplate(locale: String): String =
        sharedPreferences.getString(KEY_MEMOJI_TEMPLATE_V3, null)?.replace(
            oldValue = "{locale}",
            newValue = URLEncoder.encode(locale, "UTF-8")
        ) ?: sharedPreferences.getString("${KEY_MEMOJI_TEMPLATE}_${locale}", null)
        ?: sharedPreferences.getString(KEY_MEMOJI_TEMPLATE, "")
        ?: ""

    /**
     * Same fallback chain as getMemojiTemplate, over the friendmoji keys.
     */
    fun getFriendmojiTemplate(locale: String): String =
        sharedPreferences.getString(KEY_FRIENDMOJI_TEMPLATE_V3, null)?.replace(
            oldValue = "{locale}",
            newValue = URLEncoder.encode(locale, "UTF-8")
        ) ?: sharedPreferences.getString("${KEY_FRIENDMOJI_TEMPLATE}_${locale}", null)
        ?: sharedPreferences.getString(KEY_FRIENDMOJI_TEMPLATE, "")
        ?: ""

    companion object {
        private const val SHARED_PREFERENCES_NAME = "d2n15bd3-2d29-43jz-1209-be14v3151i46"
        private const val KEY_MEMOJI_TEMPLATE = "memoji_template"
        private const val KEY_FRIENDMOJI_TEMPLATE = "friendmoji_template"
        private const val KEY_MEMOJI_TEMPLATE_V3 = "memoji_template_v3"
        private const val KEY_FRIENDMOJI_TEMPLATE_V3 = "friendmoji_template_v3"
    }
}
