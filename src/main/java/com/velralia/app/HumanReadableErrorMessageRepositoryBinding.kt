/*
 * Creates a HumanReadableErrorMessageRepositoryImpl inside a Kodein binding by pulling its
 * StringRepository dependency from the container. invoke turns
 * StringRepositoryInstanceTypeReference into a JVM type token, resolves that type through the
 * binding's DirectDI and passes the result to the constructor, so a new instance is made on every
 * call.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.data.repositories.HumanReadableErrorMessageRepositoryImpl
import com.velralia.core.data.repository.StringRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object HumanReadableErrorMessageRepositoryBinding : (NoArgBindingDI<*>) -> HumanReadableErrorMessageRepositoryImpl {
    override fun invoke(bindingDI: NoArgBindingDI<*>): HumanReadableErrorMessageRepositoryImpl {
        // Generic type token built from the reified type reference, as Kodein's instance() does
        @Suppress("UNCHECKED_CAST")
        val token = typeToken(StringRepositoryInstanceTypeReference().superType) as JVMTypeToken<StringRepository>
        // The null tag means that only an untagged StringRepository binding matches.
        val stringRepository = bindingDI.directDI.Instance(
            GenericJVMTypeTokenDelegate(token, StringRepository::class.java),
            null
        )

        return HumanReadableErrorMessageRepositoryImpl(
            repositoryString = stringRepository
        )
    }
}
