/*
 * Exposes MirrorDatabase through superType for RemoteDataFetcherSingleton's database type token
 * lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.room.MirrorDatabase

import org.kodein.type.TypeReference

class RemoteDataFetcherSingletonDatabaseType : TypeReference<MirrorDatabase>()
