package com.velralia.app

import com.velralia.core.network.RemoteDataFetcher
import org.kodein.type.TypeReference

/**
 * Subclassing captures RemoteDataFetcher as a reified generic supertype for Kodein type lookup.
 */
class RemoteDataFetcherTypeReference: TypeReference<RemoteDataFetcher>()
