/*
 * Exposes ApplicationContext through superType for RemoteDataFetcherSingleton's context type
 * token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ApplicationContext

import org.kodein.type.TypeReference

class RemoteDataFetcherSingletonContextType : TypeReference<ApplicationContext>()
