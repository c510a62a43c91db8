package com.velralia.core.data.repository

/**
 * Supplies the base URL of the app's server.
 */
interface ApiEndpointRepository {
    val apiEndpoint: String
}
