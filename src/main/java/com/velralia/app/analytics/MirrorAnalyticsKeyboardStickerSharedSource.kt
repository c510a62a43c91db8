/*
 * Lists where in the keyboard a sticker was reached; the keyboard sticker tapped, longtapped and
 * shared events take it as from.
 */
package com.velralia.app.analytics

enum class MirrorAnalyticsKeyboardStickerSharedSource(val value: String) {
    TOOLBAR("toolbar"),

    GRID("grid"),

    PREDICTION("prediction"),

    SEARCH("search"),

    SEARCH_STRING("search_string"),
    HASHTAG("hashtag"),
    KEYWORD("keyword")
}
