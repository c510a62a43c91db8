/*
 * Extension functions over LocaleUtils: a single Locale is formatted directly, and a
 * LocaleListCompat becomes its entries' tags in list order joined by comma and space, e.g. "en_US,
 * fr".
 */
@file:JvmName("LocaleUtilsKt")

package com.velralia.core.utils

import androidx.core.os.LocaleListCompat

import java.util.Locale

fun Locale.toSimpleLanguageTag(): String {
    return LocaleUtils.localeToGetEmojisString(this)
}

fun LocaleListCompat.toSimpleLanguageTags(): String {
    val result = mutableListOf<String>()

    for (i in 0 until this.size()) {
        result.add(this[i]!!.toSimpleLanguageTag())
    }

    // An empty list yields an empty string.
    return result.joinToString(", ")
}
