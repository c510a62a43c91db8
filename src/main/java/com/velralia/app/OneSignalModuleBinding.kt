/*
 * Builds a OneSignalModule from the binding context's DirectDI. It fetches an Android Context and
 * then an AmplitudeDeviceIdProvider by type, and passes both to the constructor. Each lookup key
 * comes from a OneSignalModuleDependency class, whose fixed type argument superType returns.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context

import com.velralia.app.onesignal.OneSignalModule
import com.velralia.core.analytics.AmplitudeDeviceIdProvider

import org.kodein.di.DirectDI
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

// Singleton binding: resolves each dependency from the direct DI container by its generic type token.
@Suppress("UNCHECKED_CAST")
internal object OneSignalModuleBinding : (NoArgBindingDI<Any>) -> OneSignalModule {
    override fun invoke(binding: NoArgBindingDI<Any>): OneSignalModule {
        val di: DirectDI = binding.directDI
        // The package-qualified constructor names the same class as the imported names elsewhere.
        // If no Context binding exists, Kodein throws here and no OneSignalModule is created.
        val context: Context = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(com.velralia.app.OneSignalModuleDependency1().superType) as JVMTypeToken<Context>, Context::class.java))
        val amplitudeDeviceIdProvider: AmplitudeDeviceIdProvider = di.Instance(tag = null, type = GenericJVMTypeTokenDelegate(typeToken(com.velralia.app.OneSignalModuleDependency2().superType) as JVMTypeToken<AmplitudeDeviceIdProvider>, AmplitudeDeviceIdProvider::class.java))
        return OneSignalModule(context, amplitudeDeviceIdProvider)
    }
}
