/*
 * Constructs a MonetizationBannerAnimeFaceRepository from four untagged container bindings:
 * Context, ProfileStorage, MirrorApiRepository and RemoteConfigRepository. Each dependency goes
 * through the same two steps. First, the generic argument of a dedicated TypeReference subclass is
 * read through superType. Then an instance is resolved by that token together with its raw class.
 * The lookups run in a fixed order before the constructor call, so a missing binding stops
 * construction at the first lookup that fails.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context

import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.network.MirrorApiRepository

import org.kodein.di.DirectDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * Covers the casts of typeToken results to JVMTypeToken. Each cast holds only while the
 * TypeReference subclass used beside it has the same type argument as the cast target.
 */
@Suppress("UNCHECKED_CAST")
internal object MonetizationBannerAnimeFaceRepositorySingleton : (DirectDI) -> MonetizationBannerAnimeFaceRepository { // singleton binding
    override fun invoke(scope: DirectDI): MonetizationBannerAnimeFaceRepository {
        val token = typeToken(MonetizationBannerAnimeFaceRepositorySingletonContextType().superType) as JVMTypeToken<Context>
        val context = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token, Context::class.java), null)
        val token1 = typeToken(MonetizationBannerAnimeFaceRepositorySingletonStorageType().superType) as JVMTypeToken<ProfileStorage>
        val storage = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token1, ProfileStorage::class.java), null)
        val token2 = typeToken(MonetizationBannerAnimeFaceRepositorySingletonApiType().superType) as JVMTypeToken<MirrorApiRepository>
        val repository = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token2, MirrorApiRepository::class.java), null)
        val token3 = typeToken(MonetizationBannerAnimeFaceRepositorySingletonRemoteConfigType().superType) as JVMTypeToken<RemoteConfigRepository>
        val repository1 = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token3, RemoteConfigRepository::class.java), null)
        return MonetizationBannerAnimeFaceRepository(
                context,
                storage,
                repository,
                repository1
        )
    }
}
