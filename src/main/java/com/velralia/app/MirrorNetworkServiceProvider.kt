/*
 * Supplies a MirrorNetworkService by resolving the untagged MirrorNetworkServiceFactory from the
 * container and calling its mirrorNetworkService(). Every invoke repeats both the lookup and the
 * factory call.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.network.MirrorNetworkServiceFactory
import com.velralia.core.network.service.MirrorNetworkService

import org.kodein.di.DirectDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

@Suppress("UNCHECKED_CAST")
internal object MirrorNetworkServiceProvider : (DirectDI) -> MirrorNetworkService { // provider binding
    override fun invoke(scope: DirectDI): MirrorNetworkService {
        val token = typeToken(MirrorNetworkServiceProviderFactoryType().superType) as JVMTypeToken<MirrorNetworkServiceFactory>
        // Whether repeated invokes yield the same service instance depends on the factory, not on
        // this object.
        return scope.directDI.Instance(GenericJVMTypeTokenDelegate(token, MirrorNetworkServiceFactory::class.java), null)
            .mirrorNetworkService()
    }
}
