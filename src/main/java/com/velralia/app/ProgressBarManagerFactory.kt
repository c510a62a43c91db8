/*
 * Kodein factory that returns a new ProgressBarManager on each call, because the manager's
 * constructor needs no dependencies.
 */
package com.velralia.app

import com.velralia.core.progress.ProgressBarManager
import org.kodein.di.bindings.NoArgBindingDI

object ProgressBarManagerFactory : (NoArgBindingDI<*>) -> ProgressBarManager {
    override fun invoke(singleton: NoArgBindingDI<*>): ProgressBarManager {
        return ProgressBarManager()
    }
}
