/*
 * Exposes RemoteConfigRepository through superType so RemoteDataFetcherSingleton can build its
 * remote config token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository

import org.kodein.type.TypeReference

class RemoteDataFetcherSingletonRemoteConfigType : TypeReference<RemoteConfigRepository>()
