package com.velralia.core

/**
 * Sends the user's current profile (login state, ids) to a service that keeps its own copy.
 */
interface ProfileSender {
    fun updateProfile()
}
