/*
 * Captures RemoteDataFetcher as a type argument that FaceRepositoryBinding reads back through
 * superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.network.RemoteDataFetcher

import org.kodein.type.TypeReference

class FaceRepositoryDependency3 : TypeReference<RemoteDataFetcher>()
