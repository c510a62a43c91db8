@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ApplicationContext
import com.velralia.core.PerformanceService
import com.velralia.core.ProfileStorage
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.FaceIconUrlRepository
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.RemoteDataFetcher

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

@Suppress("UNCHECKED_CAST")
internal object RemoteDataFetcherSingleton : (NoArgBindingDI<Any>) -> RemoteDataFetcher { // singleton binding
    override fun invoke(scope: NoArgBindingDI<Any>): RemoteDataFetcher {
        // Each token comes from a TypeReference subclass so the full type survives erasure, and
        // the cast is unchecked, hence the suppression.
        val token = typeToken(RemoteDataFetcherSingletonContextType().superType) as JVMTypeToken<ApplicationContext>
        val context = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token, ApplicationContext::class.java), null)
        val token1 = typeToken(RemoteDataFetcherSingletonDatabaseType().superType) as JVMTypeToken<MirrorDatabase>
        val database = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token1, MirrorDatabase::class.java), null)
        val token2 = typeToken(RemoteDataFetcherSingletonApiType().superType) as JVMTypeToken<MirrorApiRepository>
        val repository = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token2, MirrorApiRepository::class.java), null)
        val token3 = typeToken(RemoteDataFetcherSingletonUrlTemplateType().superType) as JVMTypeToken<StickerImageUrlTemplateRepository>
        val repository1 = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token3, StickerImageUrlTemplateRepository::class.java), null)
        val token4 = typeToken(RemoteDataFetcherSingletonPerformanceType().superType) as JVMTypeToken<PerformanceService>
        val service = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token4, PerformanceService::class.java), null)
        val token5 = typeToken(RemoteDataFetcherSingletonStorageType().superType) as JVMTypeToken<ProfileStorage>
        val storage = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token5, ProfileStorage::class.java), null)
        val token6 = typeToken(RemoteDataFetcherSingletonRemoteConfigType().superType) as JVMTypeToken<RemoteConfigRepository>
        val repository2 = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token6, RemoteConfigRepository::class.java), null)
        val token7 = typeToken(RemoteDataFetcherSingletonBannerType().superType) as JVMTypeToken<MonetizationBannerAnimeFaceRepository>
        // Resolving the banner repository builds its singleton if needed, which in turn resolves
        // its own Context, storage, API and remote config dependencies.
        val repository3 = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token7, MonetizationBannerAnimeFaceRepository::class.java), null)
        val token8 = typeToken(RemoteDataFetcherSingletonFaceIconType().superType) as JVMTypeToken<FaceIconUrlRepository>
        val repository4 = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token8, FaceIconUrlRepository::class.java), null)
        // There are nine positional arguments whose order must match the constructor, and every
        // lookup above must succeed or nothing is built.
        return RemoteDataFetcher(
                context,
                database,
                repository,
                repository1,
                service,
                storage,
                repository2,
                repository3,
                repository4
        )
    }
}
