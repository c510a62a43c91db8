/*
 * Builds a LocaleRepository for Kodein by resolving the untagged ProfileStorage binding through
 * the direct DI and handing it to the repository's constructor.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.LocaleRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

object LocaleRepositoryFactory : (NoArgBindingDI<*>) -> LocaleRepository {
    override fun invoke(singleton: NoArgBindingDI<*>): LocaleRepository {
        val directDI = singleton.directDI
        // Full generic type of the binding, captured through an anonymous TypeReference
        @Suppress("UNCHECKED_CAST")
        val token = typeToken(object : TypeReference<ProfileStorage>() {}.superType) as JVMTypeToken<ProfileStorage>
        // The constructor argument is resolved in place, so a missing ProfileStorage binding fails
        // here before any LocaleRepository is created.
        return LocaleRepository(
            directDI.Instance(GenericJVMTypeTokenDelegate(token, ProfileStorage::class.java), null)
        )
    }
}
