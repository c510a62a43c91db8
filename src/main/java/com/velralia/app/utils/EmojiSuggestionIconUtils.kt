package com.velralia.app.utils

import android.support.annotation.DrawableRes

import kotlin.jvm.JvmStatic

object EmojiSuggestionIconUtils {
    // No suggestion has an icon yet, so every name maps to 0.
    @JvmStatic
    @DrawableRes
    fun suggestionIconResIdWithName(name: String): Int {
        // Lowercased first so the match ignores case.
        return when (name.toLowerCase()) {
            "hello" -> 0
            "love" -> 0
            "optimism" -> 0
            "pessimism" -> 0
            else -> 0
        }
    }
}
