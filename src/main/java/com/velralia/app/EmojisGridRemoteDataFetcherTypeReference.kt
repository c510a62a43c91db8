/*
 * Kodein type token for RemoteDataFetcher, kept in the generic TypeReference superclass for lookup
 * at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.network.RemoteDataFetcher
import org.kodein.type.TypeReference

class EmojisGridRemoteDataFetcherTypeReference : TypeReference<RemoteDataFetcher>()
