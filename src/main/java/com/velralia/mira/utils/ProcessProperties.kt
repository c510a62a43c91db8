package com.velralia.mira.utils

import com.velralia.mira.MiraSize

/**
 * Turns property values into the plain kinds every sender takes: strings, numbers, booleans,
 * null and lists of those. A [MiraSize] becomes "WIDTHxHEIGHT", a collection a list of its
 * processed items; any other value its toString().
 */
fun processProperties(properties: Map<String, Any?>): Map<String, Any?> =
    properties.mapValues { (_, value) -> processValue(value) }

private fun processValue(value: Any?): Any? = when (value) {
    null, is String, is Number, is Boolean -> value
    is MiraSize -> "${value.width}x${value.height}"
    is Collection<*> -> value.map { processValue(it) }
    else -> value.toString()
}
