package com.velralia.app

import com.velralia.core.ProfileStorage

import org.kodein.type.TypeReference

/**
 * Subclassing keeps ProfileStorage readable at runtime through superType despite erasure.
 */
class RemoteDataFetcherSingletonStorageType : TypeReference<ProfileStorage>()
