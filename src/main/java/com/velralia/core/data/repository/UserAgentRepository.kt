package com.velralia.core.data.repository

/**
 * The User-Agent that the app's requests carry.
 */
interface UserAgentRepository {
    val userAgent: String
}
