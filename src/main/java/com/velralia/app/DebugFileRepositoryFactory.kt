/*
 * Creates a DebugFileRepository when Kodein resolves its binding. The untagged Context binding is
 * fetched through the direct DI by type token, then wrapped in an ApplicationContext before it is
 * passed in.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.DebugFileRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

object DebugFileRepositoryFactory : (NoArgBindingDI<*>) -> DebugFileRepository {
    override fun invoke(singleton: NoArgBindingDI<*>): DebugFileRepository {
        // Full generic type of the binding, captured through an anonymous TypeReference
        @Suppress("UNCHECKED_CAST")
        val token = typeToken(object : TypeReference<Context>() {}.superType) as JVMTypeToken<Context>
        val ctx = singleton.directDI.Instance(
            GenericJVMTypeTokenDelegate(token, Context::class.java), null
        )
        // The repository takes an ApplicationContext rather than a raw Context, so the resolved
        // Context is wrapped again on each invocation.
        return DebugFileRepository(context = ApplicationContext(ctx))
    }
}
