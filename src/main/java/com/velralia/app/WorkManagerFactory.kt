/*
 * Resolves the untagged Context and hands it to WorkManager.getInstance, returning the
 * process-wide WorkManager instance.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import androidx.work.WorkManager
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

internal object WorkManagerFactory : (NoArgBindingDI<out Any>) -> WorkManager {
    override fun invoke(noArgBindingDI: NoArgBindingDI<out Any>): WorkManager {
        // The factory adds no exception handling, so a failed Context lookup or a failed
        // getInstance call propagates to whatever resolves this binding.
        return WorkManager.getInstance(
            noArgBindingDI.directDI.Instance(
                GenericJVMTypeTokenDelegate(
                    typeToken((object : TypeReference<Context>() {}).superType) as JVMTypeToken<Context>,
                    Context::class.java,
                ),
                null,
            )
        )
    }
}
