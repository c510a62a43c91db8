/*
 * Exposes MonetizationBannerAnimeFaceRepository through superType so RemoteDataFetcherSingleton
 * can build its banner type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository

import org.kodein.type.TypeReference

class RemoteDataFetcherSingletonBannerType : TypeReference<MonetizationBannerAnimeFaceRepository>()
