/*
 * Creates a GenerateActionUnitsViewModel for a no-argument Kodein binding, pulling each of its
 * five dependencies from the container through directDI and passing them straight to the
 * constructor.
 */
package com.velralia.app

import com.velralia.app.camera.CameraEventBus
import com.velralia.app.data.repositories.ActionUnitsRepository
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsViewModel
import com.velralia.core.ErrorDialogManager
import com.velralia.core.progress.ProgressBarManager
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.generic

internal object GenerateActionUnitsViewModelFactory : (NoArgBindingDI<*>) -> GenerateActionUnitsViewModel {
    override fun invoke(
        provider: NoArgBindingDI<*>
    ): GenerateActionUnitsViewModel {
        // The arguments are positional, so this order must follow the constructor's parameter
        // order; a type with no binding makes resolution fail only when the factory is invoked.
        return GenerateActionUnitsViewModel(
            provider.directDI.Instance(generic<ActionUnitsRepository>()),
            provider.directDI.Instance(generic<GenerateActionUnitsCallback>()),
            provider.directDI.Instance(generic<ProgressBarManager>()),
            provider.directDI.Instance(generic<ErrorDialogManager>()),
            provider.directDI.Instance(generic<CameraEventBus>())
        )
    }
}
