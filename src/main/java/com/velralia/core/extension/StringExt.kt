/*
 * Exposes the system line separator as String.lineSeparator, read once lazily.
 */
package com.velralia.core.extension

val String.Companion.lineSeparator
    get() = lineSeparatorDelegate.value

@Suppress("ObjectPropertyName")
private val lineSeparatorDelegate = lazy {
    System.getProperty("line.separator")!!
}
