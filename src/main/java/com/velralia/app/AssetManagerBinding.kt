/*
 * Builds an AssetManager for the DI container by wrapping the container's Context in
 * ApplicationContext and returning that wrapper's assets.
 */
package com.velralia.app

import android.content.Context
import android.content.res.AssetManager
import com.velralia.core.ApplicationContext
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

internal object AssetManagerBinding : (NoArgBindingDI<*>) -> AssetManager {
    override fun invoke(di: NoArgBindingDI<*>): AssetManager =
        ApplicationContext(di.directDI.Instance(generic<Context>())).assets
}
