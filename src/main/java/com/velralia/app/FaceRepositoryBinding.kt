/*
 * Builds a FaceRepository for a Kodein container, and the object itself is the function from
 * binding context to repository, so it can be given to a binding as its creator. Each call takes
 * the context's DirectDI and looks up five collaborators by exact type, one after another. It then
 * passes them to the constructor in that order. Each lookup's type comes from a
 * FaceRepositoryDependency class, whose fixed generic argument keeps the full type that a plain
 * class literal would lose.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.MonetizationBannerAnimeFaceRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.RemoteDataFetcher

import org.kodein.di.DirectDI
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

// Singleton binding: resolves each dependency from the direct DI container by its generic type token.
@Suppress("UNCHECKED_CAST")
internal object FaceRepositoryBinding : (NoArgBindingDI<Any>) -> FaceRepository {
    override fun invoke(binding: NoArgBindingDI<Any>): FaceRepository {
        val di: DirectDI = binding.directDI
        // superType yields the type argument that FaceRepositoryDependency1 fixes, and the wrapper
        // pairs that token with the raw MirrorDatabase class. If no matching binding exists,
        // Kodein throws here, before the later lookups run.
        val database: MirrorDatabase = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(FaceRepositoryDependency1().superType) as JVMTypeToken<MirrorDatabase>, MirrorDatabase::class.java))
        val apiRepository: MirrorApiRepository = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(FaceRepositoryDependency2().superType) as JVMTypeToken<MirrorApiRepository>, MirrorApiRepository::class.java))
        val remoteDataFetcher: RemoteDataFetcher = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(FaceRepositoryDependency3().superType) as JVMTypeToken<RemoteDataFetcher>, RemoteDataFetcher::class.java))
        val profileStorage: ProfileStorage = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(FaceRepositoryDependency4().superType) as JVMTypeToken<ProfileStorage>, ProfileStorage::class.java))
        val monetizationBannerAnimeFaceRepository: MonetizationBannerAnimeFaceRepository = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(FaceRepositoryDependency5().superType) as JVMTypeToken<MonetizationBannerAnimeFaceRepository>, MonetizationBannerAnimeFaceRepository::class.java))
        return FaceRepository(database, apiRepository, remoteDataFetcher, profileStorage, monetizationBannerAnimeFaceRepository)
    }
}
