/*
 * File helpers. The quiet variants return false instead of throwing any Throwable.
 */
package com.velralia.core.extension

import java.io.File

fun File.deleteRecursivelyQuietly() = try {
    deleteRecursively()
} catch (e: Throwable) {
    false
}

fun File.deleteQuietly() = try {
    delete()
} catch (e: Throwable) {
    false
}

/**
 * The source is deleted only if every copy succeeds.
 */
fun File.moveRecursively(target: File, overwrite: Boolean) =
    copyRecursively(target, overwrite) && deleteRecursively()
