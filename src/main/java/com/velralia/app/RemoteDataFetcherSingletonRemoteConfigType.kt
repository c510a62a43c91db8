package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.type.TypeReference

/**
 * Captures RemoteConfigRepository as a full runtime type for the untagged lookup.
 */
class RemoteDataFetcherSingletonRemoteConfigType : TypeReference<RemoteConfigRepository>()
