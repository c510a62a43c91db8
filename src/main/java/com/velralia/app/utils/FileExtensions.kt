/*
 * File helpers: two deletes that return false instead of throwing, and a move done as a recursive
 * copy followed by deleting the source.
 */
package com.velralia.app.utils

import java.io.File

fun File.deleteRecursivelyQuietly(): Boolean {
    return try {
        this.deleteRecursively()
    } catch (throwable: Throwable) {
        false
    }
}

fun File.deleteQuietly(): Boolean {
    return try {
        this.delete()
    } catch (throwable: Throwable) {
        false
    }
}

/**
 * The source is deleted only after the copy returns true.
 */
fun File.moveRecursively(target: File, overwrite: Boolean): Boolean {
    return this.copyRecursively(target, overwrite)
            && this.deleteRecursively()
}
