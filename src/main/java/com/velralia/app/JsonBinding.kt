/*
 * Returns MirrorJsonFactory.json as the Json binding for Kodein. The binding argument itself is
 * not used.
 */
package com.velralia.app

import com.velralia.core.MirrorJsonFactory
import kotlinx.serialization.json.Json
import org.kodein.di.bindings.NoArgBindingDI

class JsonBinding : (NoArgBindingDI<Any>) -> Json {
    override fun invoke(binding: NoArgBindingDI<Any>): Json {
        return MirrorJsonFactory.json
    }
}
