/*
 * Locale extension delegating to LocaleUtils, exposed to Java as LocaleUtilsKt.
 */
@file:JvmName("LocaleUtilsKt")

package com.velralia.app.utils

import java.util.Locale

fun Locale.toSimpleLanguageTag(): String = LocaleUtils.localeToGetEmojisString(this)
