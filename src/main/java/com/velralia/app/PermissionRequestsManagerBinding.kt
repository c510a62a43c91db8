/*
 * Each call to invoke constructs a fresh PermissionRequestsManager without reading anything from
 * the container.
 */
package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import org.kodein.di.bindings.NoArgBindingDI

internal object PermissionRequestsManagerBinding : (NoArgBindingDI<out Any>) -> PermissionRequestsManager {
    override fun invoke(singleton: NoArgBindingDI<out Any>): PermissionRequestsManager = PermissionRequestsManager()
}
