/*
 * Exposes PerformanceService through superType for RemoteDataFetcherSingleton's performance type
 * token lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.PerformanceService

import org.kodein.type.TypeReference

class RemoteDataFetcherSingletonPerformanceType : TypeReference<PerformanceService>()
