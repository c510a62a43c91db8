/*
 * Builds a BitmapRepository from two untagged container bindings, ApplicationContext and
 * PermissionRequestsManager. Each one is found through a type token read from its own
 * TypeReference subclass. Every invoke resolves both dependencies again and constructs a new
 * repository.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ApplicationContext
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.data.repository.BitmapRepository

import org.kodein.di.DirectDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

@Suppress("UNCHECKED_CAST")
internal object BitmapRepositoryProvider : (DirectDI) -> BitmapRepository { // provider binding
    override fun invoke(scope: DirectDI): BitmapRepository {
        val token = typeToken(BitmapRepositoryProviderContextType().superType) as JVMTypeToken<ApplicationContext>
        // The raw class travels with the token so Kodein can match the binding, and the null tag
        // selects the untagged one.
        val context = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token, ApplicationContext::class.java), null)
        val token1 = typeToken(BitmapRepositoryProviderManagerType().superType) as JVMTypeToken<PermissionRequestsManager>
        val manager = scope.directDI.Instance(GenericJVMTypeTokenDelegate(token1, PermissionRequestsManager::class.java), null)
        return BitmapRepository(context, manager)
    }
}
