package com.velralia.app

import com.velralia.core.ApplicationContext

import org.kodein.type.TypeReference

/**
 * Subclassing keeps ApplicationContext readable at runtime through superType despite erasure.
 */
class RemoteDataFetcherSingletonContextType : TypeReference<ApplicationContext>()
