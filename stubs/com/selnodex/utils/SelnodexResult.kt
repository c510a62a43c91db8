// Stand-in for the Selnodex SDK's callback types (com.selnodex.utils).
package com.selnodex.utils

import com.selnodex.errors.SelnodexError

sealed class SelnodexResult<out T> {
    data class Success<T>(val value: T) : SelnodexResult<T>()
    data class Error(val error: SelnodexError) : SelnodexResult<Nothing>()
}

fun interface ResultCallback<T> {
    fun onResult(result: SelnodexResult<T>)
}

/** Called with null on success. */
fun interface ErrorCallback {
    fun onResult(error: SelnodexError?)
}
