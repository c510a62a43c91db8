/*
 * Creates the SnackbarManager for Kodein. The untagged Context binding is resolved by its type
 * token through the direct DI, wrapped in an ApplicationContext and passed in as the manager's
 * context.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import com.velralia.core.ApplicationContext
import com.velralia.core.SnackbarManager
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

object SnackbarManagerFactory : (NoArgBindingDI<*>) -> SnackbarManager {
    override fun invoke(singleton: NoArgBindingDI<*>): SnackbarManager {
        // Full generic type of the binding, captured through an anonymous TypeReference
        @Suppress("UNCHECKED_CAST")
        val token = typeToken(object : TypeReference<Context>() {}.superType) as JVMTypeToken<Context>
        val cxt = singleton.directDI.Instance(
            GenericJVMTypeTokenDelegate(token, Context::class.java), null
        )

        // The manager takes an ApplicationContext, so the plain Context resolved above has to be
        // wrapped before construction.
        return SnackbarManager(
            context = ApplicationContext(cxt)
        )
    }
}
