/*
 * Kodein creation function that returns a new EmotionsRepository on each call and takes nothing
 * from the binding context.
 */
package com.velralia.app

import com.velralia.core.data.repository.EmotionsRepository
import org.kodein.di.bindings.NoArgBindingDI

internal object EmotionsRepositoryProvider : (NoArgBindingDI<Any>) -> EmotionsRepository {
    override fun invoke(binding: NoArgBindingDI<Any>): EmotionsRepository =
        EmotionsRepository()
}
