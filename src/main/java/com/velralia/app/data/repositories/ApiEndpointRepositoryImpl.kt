/*
 * Supplies the backend base URL from remote configuration, with a built-in fallback address.
 */
package com.velralia.app.data.repositories

import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.RemoteConfigRepository

class ApiEndpointRepositoryImpl(
    private val repositoryRemoteConfig: RemoteConfigRepository,
) : ApiEndpointRepository {
    override val apiEndpoint: String
        get() = repositoryRemoteConfig.getApiEndpoint().takeIf { it.isNotEmpty() } ?: FALLBACK_API_ENDPOINT

    companion object {
        private const val FALLBACK_API_ENDPOINT = "https://prod-api-v3.backend.example"
    }
}
