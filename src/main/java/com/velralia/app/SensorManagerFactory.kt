/*
 * Supplies Android's SensorManager to Kodein by resolving the untagged Context binding and asking
 * it for the sensor system service.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package com.velralia.app

import android.content.Context
import android.hardware.SensorManager
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

internal object SensorManagerFactory : Function1<NoArgBindingDI<*>, SensorManager> {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): SensorManager {
        val di = noArgBindingDI.directDI
        // getSystemService returns an untyped result, and the cast throws if that result is null
        // or not a SensorManager, so the binding fails instead of yielding null.
        return di.Instance(
            GenericJVMTypeTokenDelegate(
                typeToken((object : TypeReference<Context>() {}).superType) as JVMTypeToken<Context>,
                Context::class.java,
            ),
            null,
        )
            .getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
}
