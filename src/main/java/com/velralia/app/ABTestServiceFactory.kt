/*
 * Builds an ABTestServiceImpl each time Kodein runs this no-argument binding. invoke switches to
 * the direct DI, pulls the RemoteConfigRepository and Mira instances, and passes them by name to
 * the constructor. Every call makes a new service, and how often Kodein calls it is set where the
 * binding is declared.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.mira.Mira
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

internal object ABTestServiceFactory : Function1<NoArgBindingDI<*>, ABTestServiceImpl> {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): ABTestServiceImpl {
        val di = noArgBindingDI.directDI
        // Both lookups pass a null tag, so only the untagged bindings of these exact types match,
        // and a missing one makes Kodein throw before the constructor runs.
        return ABTestServiceImpl(
            remoteConfigRepository = di.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<RemoteConfigRepository>() {}).superType)
                        as JVMTypeToken<RemoteConfigRepository>,
                    RemoteConfigRepository::class.java,
                ),
                null,
            ),
            mira = di.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<Mira>() {}).superType) as JVMTypeToken<Mira>,
                    Mira::class.java,
                ),
                null,
            ),
        )
    }
}
