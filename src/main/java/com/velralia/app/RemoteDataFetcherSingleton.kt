/*
 * Assembles a RemoteDataFetcher from nine untagged container bindings, among them
 * ApplicationContext, MirrorDatabase, MirrorApiRepository, ProfileStorage, RemoteConfigRepository
 * and MonetizationBannerAnimeFaceRepository. Unlike the DirectDI-based providers, it receives a
 * NoArgBindingDI scope and reaches the container through its directDI. Every dependency is
 * resolved the same way. A dedicated TypeReference subclass supplies the generic type via
 * superType, typeToken wraps it, and Instance looks up the untagged binding by that token and its
 * raw class. All nine lookups finish before the constructor runs.
 */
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

/**
 * Covers the nine casts to JVMTypeToken. Each cast holds only while its TypeReference subclass's
 * type argument matches the cast target.
 */
@Suppress("UNCHECKED_CAST")
internal object RemoteDataFetcherSingleton : (NoArgBindingDI<Any>) -> RemoteDataFetcher { // singleton binding
    override fun invoke(scope: NoArgBindingDI<Any>): RemoteDataFetcher {
        // superType reads the type argument off RemoteDataFetcherSingletonContextType's generic
        // superclass, here ApplicationContext, and typeToken wraps that reflective Type.
        val contextToken = typeToken(RemoteDataFetcherSingletonContextType().superType) as JVMTypeToken<ApplicationContext>
        // A null tag asks Kodein for the untagged ApplicationContext binding, so a binding
        // registered only under a tag would not satisfy it.
        val context = scope.directDI.Instance(GenericJVMTypeTokenDelegate(contextToken, ApplicationContext::class.java), null)
        val databaseToken = typeToken(RemoteDataFetcherSingletonDatabaseType().superType) as JVMTypeToken<MirrorDatabase>
        val database = scope.directDI.Instance(GenericJVMTypeTokenDelegate(databaseToken, MirrorDatabase::class.java), null)
        val apiToken = typeToken(RemoteDataFetcherSingletonApiType().superType) as JVMTypeToken<MirrorApiRepository>
        val repositoryMirrorApi = scope.directDI.Instance(GenericJVMTypeTokenDelegate(apiToken, MirrorApiRepository::class.java), null)
        val urlTemplateToken = typeToken(RemoteDataFetcherSingletonUrlTemplateType().superType) as JVMTypeToken<StickerImageUrlTemplateRepository>
        val stickerImageUrlTemplateRepository = scope.directDI.Instance(GenericJVMTypeTokenDelegate(urlTemplateToken, StickerImageUrlTemplateRepository::class.java), null)
        val performanceToken = typeToken(RemoteDataFetcherSingletonPerformanceType().superType) as JVMTypeToken<PerformanceService>
        val service = scope.directDI.Instance(GenericJVMTypeTokenDelegate(performanceToken, PerformanceService::class.java), null)
        val storageToken = typeToken(RemoteDataFetcherSingletonStorageType().superType) as JVMTypeToken<ProfileStorage>
        val storage = scope.directDI.Instance(GenericJVMTypeTokenDelegate(storageToken, ProfileStorage::class.java), null)
        val remoteConfigToken = typeToken(RemoteDataFetcherSingletonRemoteConfigType().superType) as JVMTypeToken<RemoteConfigRepository>
        val repositoryRemoteConfig = scope.directDI.Instance(GenericJVMTypeTokenDelegate(remoteConfigToken, RemoteConfigRepository::class.java), null)
        val bannerToken = typeToken(RemoteDataFetcherSingletonBannerType().superType) as JVMTypeToken<MonetizationBannerAnimeFaceRepository>
        val repositoryMonetizationBannerAnimeFace = scope.directDI.Instance(GenericJVMTypeTokenDelegate(bannerToken, MonetizationBannerAnimeFaceRepository::class.java), null)
        val faceIconToken = typeToken(RemoteDataFetcherSingletonFaceIconType().superType) as JVMTypeToken<FaceIconUrlRepository>
        val repositoryFaceIconUrl = scope.directDI.Instance(GenericJVMTypeTokenDelegate(faceIconToken, FaceIconUrlRepository::class.java), null)
        // Arguments are passed positionally, in the same order the dependencies were resolved
        // above.
        return RemoteDataFetcher(
                context,
                database,
                repositoryMirrorApi,
                stickerImageUrlTemplateRepository,
                service,
                storage,
                repositoryRemoteConfig,
                repositoryMonetizationBannerAnimeFace,
                repositoryFaceIconUrl
        )
    }
}
