/*
 * Exposes FaceIconUrlRepository through superType for RemoteDataFetcherSingleton's face icon type
 * token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.FaceIconUrlRepository

import org.kodein.type.TypeReference

class RemoteDataFetcherSingletonFaceIconType : TypeReference<FaceIconUrlRepository>()
