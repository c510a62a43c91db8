/*
 * Builds a DebugFileLoggerProvider for the Kodein container from the DebugFileRepository it
 * resolves, doing a fresh lookup on each invoke call.
 */
package com.velralia.app

import com.velralia.core.data.repository.DebugFileRepository
import com.velralia.core.timber.DebugFileLoggerProvider
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

internal object DebugFileLoggerProviderBinding : (NoArgBindingDI<*>) -> DebugFileLoggerProvider {
    override fun invoke(di: NoArgBindingDI<*>) =
        DebugFileLoggerProvider(di.directDI.Instance(generic<DebugFileRepository>()))
}
