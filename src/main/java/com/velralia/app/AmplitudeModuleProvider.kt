/*
 * Serves as a Kodein binding body that hands back the AmplitudeModule already registered in the
 * container. The file-level suppressions let it call Kodein's non-public Instance overload, which
 * takes a type token and a tag.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import com.velralia.app.amplitude.AmplitudeModule
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

/**
 * Returns whatever the untagged AmplitudeModule binding resolves to; no new instance is built
 * here.
 */
internal object AmplitudeModuleProvider : (NoArgBindingDI<*>) -> AmplitudeModule {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(singleton: NoArgBindingDI<*>): AmplitudeModule {
        val directDI = singleton.directDI
        // The anonymous TypeReference's superType keeps the full generic type, the raw Class is
        // passed alongside it, and the null tag selects only the untagged binding.
        return directDI.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken(object : TypeReference<AmplitudeModule>() {}.superType) as JVMTypeToken<AmplitudeModule>,
                AmplitudeModule::class.java
            ),
            null
        ) as AmplitudeModule
    }
}
