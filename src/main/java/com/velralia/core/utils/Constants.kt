/*
 * Shared keys and limits: message and notification payload keys, an extra name for suggestions, a
 * date format for emoji requests, contact links, sticker counts for the app versus the keyboard,
 * and a default suggestion color.
 */
package com.velralia.core.utils

import android.graphics.Color
import java.time.format.DateTimeFormatter

object Constants {
    const val MESSAGE_TYPE = "message_type"

    const val NOTIFICATION_TYPE = "notification_type"
    const val NOTIFICATION_TAG_NAME = "tag_name"

    const val NOTIFICATION_TYPE_TAG = "tag"

    const val MESSAGE_TYPE_DELAYED_PHOTO_READY = "delayed_photo_ready"

    const val EXTRA_SUGGESTION = "suggestion"

    /**
     * Minute precision with an offset such as +03:00, or Z when the offset is zero.
     */
    val GET_EMOJIS_DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmXXX")

    const val MIRROR_PRIVACY_URL = "https://www.app-company.example/privacy/"
    const val MIRROR_TERMS_URL = "https://www.app-company.example/terms/"
    const val MIRROR_EMAIL = "privacy@app-company.example"

    const val STICKERS_IN_ROW_APPLICATION = 3
    const val STICKERS_IN_ROW_KEYBOARD = 4

    const val RECENT_STICKERS_COUNT_APPLICATION = 3
    const val RECENT_STICKERS_COUNT_KEYBOARD = 4

    /**
     * A sticker pack holds 3 to 30 stickers.
     */
    const val STICKER_PACK_MIN_STICKERS = 3
    const val STICKER_PACK_MAX_STICKERS = 30

    val DEFAULT_SUGGESTION_COLOR = Color.parseColor("#C2F5FF")

}
