/*
 * Supplies Resources by resolving the untagged Context and reading its resources property.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import android.content.res.Resources
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

internal object ResourcesFactory : (NoArgBindingDI<out Any>) -> Resources {
    override fun invoke(noArgBindingDI: NoArgBindingDI<out Any>): Resources {
        // Resources come from whichever Context is bound, so their configuration follows that
        // Context.
        return noArgBindingDI.directDI.run {
            // Inside run the receiver is the DirectDI, so Instance resolves against it. The block
            // yields the Context, and resources is read only after the lookup succeeds.
            Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<Context>() {}).superType) as JVMTypeToken<Context>,
                    Context::class.java,
                ),
                null,
            )
        }.resources
    }
}
