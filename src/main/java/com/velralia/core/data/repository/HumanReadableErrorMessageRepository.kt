package com.velralia.core.data.repository

/**
 * Turns an error into a message to show the user.
 */
interface HumanReadableErrorMessageRepository {
    fun getMessage(t: Throwable): String
}
