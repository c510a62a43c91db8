package com.velralia.app

import com.velralia.app.data.repositories.ApiEndpointRepositoryImpl
import org.kodein.type.TypeReference

/**
 * Captures the concrete ApiEndpointRepositoryImpl type, not an interface, via superType.
 */
internal class ApiEndpointRepositoryImplTypeRef : TypeReference<ApiEndpointRepositoryImpl>()
