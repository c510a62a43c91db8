/*
 * Builds a RemoteConfigRepository for a Kodein no-argument binding by resolving four dependencies
 * from the direct DI: a Json instance, a RemoteConfigService, a ProfileStorage and a Boolean flag.
 * The first three come from untagged bindings. The flag is looked up under the "isOblik" tag, so
 * it needs its own tagged Boolean binding. Each call constructs a new repository.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.remoteconfig.RemoteConfigService
import kotlinx.serialization.json.Json
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

internal object RemoteConfigRepositoryFactory : Function1<NoArgBindingDI<*>, RemoteConfigRepository> {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): RemoteConfigRepository {
        RemoteConfigRepository.Companion
        // Every lookup pairs an anonymous TypeReference's generic supertype with the raw class in
        // a GenericJVMTypeTokenDelegate, which gives Kodein both the full type and the class.
        val di = noArgBindingDI.directDI
        // For the flag, the raw class is Boolean's boxed object type, so it agrees with the
        // java.lang.Boolean that the TypeReference records; Boolean's primitive class would not.
        return RemoteConfigRepository(
            json = di.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<Json>() {}).superType) as JVMTypeToken<Json>,
                    Json::class.java,
                ),
                null,
            ),
            serviceRemoteConfig = di.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<RemoteConfigService>() {}).superType)
                        as JVMTypeToken<RemoteConfigService>,
                    RemoteConfigService::class.java,
                ),
                null,
            ),
            profileStorage = di.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<ProfileStorage>() {}).superType)
                        as JVMTypeToken<ProfileStorage>,
                    ProfileStorage::class.java,
                ),
                null,
            ),
            isOblik = di.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<Boolean>() {}).superType) as JVMTypeToken<Boolean>,
                    Boolean::class.javaObjectType,
                ),
                "isOblik",
            ),
        )
    }
}
