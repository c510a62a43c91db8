/*
 * Provides Kodein with a ToastManager built around the container's ApplicationContext,
 * constructing a new one each time invoke is called.
 */
package com.velralia.app

import com.velralia.core.ApplicationContext
import com.velralia.core.ToastManager
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

class ToastManagerBinding: (NoArgBindingDI<Any>) -> ToastManager {
    override fun invoke(binding: NoArgBindingDI<Any>): ToastManager {
        return ToastManager(binding.directDI.instance<ApplicationContext>())
    }
}
