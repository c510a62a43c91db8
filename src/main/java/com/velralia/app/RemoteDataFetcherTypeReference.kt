/*
 * Runtime type token that lets Kodein look up RemoteDataFetcher by its full type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.network.RemoteDataFetcher
import org.kodein.type.TypeReference

internal class RemoteDataFetcherTypeReference : TypeReference<RemoteDataFetcher>()
