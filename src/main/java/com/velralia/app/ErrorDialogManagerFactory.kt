/*
 * Provides the Kodein factory for ErrorDialogManager, whose only dependency is a
 * HumanReadableErrorMessageRepository. The repository is resolved from its untagged binding
 * through the direct DI and passed straight into the manager's constructor, so that resolution
 * must succeed before the manager exists.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

object ErrorDialogManagerFactory : (NoArgBindingDI<*>) -> ErrorDialogManager {
    override fun invoke(singleton: NoArgBindingDI<*>): ErrorDialogManager {
        // Direct DI retrieves instances right away instead of lazily, so the lookup below runs
        // inside this invoke.
        val directDI = singleton.directDI
        // Full generic type of the binding, captured through an anonymous TypeReference
        @Suppress("UNCHECKED_CAST")
        val token = typeToken(object : TypeReference<HumanReadableErrorMessageRepository>() {}.superType)
                as JVMTypeToken<HumanReadableErrorMessageRepository>
        return ErrorDialogManager(
            directDI.Instance(GenericJVMTypeTokenDelegate(token, HumanReadableErrorMessageRepository::class.java), null)
        )
    }
}
