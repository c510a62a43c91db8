/*
 * Maps an empty string to null and returns any other string unchanged.
 */
package com.velralia.app.utils

fun String.nullIfEmpty(): String? = if (isEmpty()) null else this
