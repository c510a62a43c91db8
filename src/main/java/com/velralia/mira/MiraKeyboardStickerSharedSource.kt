/*
 * Wire strings for the source key of keyboard_sticker_shared; CATEGORY is sent as "hashtag".
 */
package com.velralia.mira

enum class MiraKeyboardStickerSharedSource(val value: String) {
    TOOLBAR("toolbar"), GRID("grid"), PREDICTION("prediction"), SEARCH("search"), SEARCH_STRING("search_string"), CATEGORY("hashtag"), KEYWORD("keyword")
}
