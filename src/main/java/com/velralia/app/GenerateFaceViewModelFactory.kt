/*
 * Creates a GenerateFaceViewModel for a Kodein factory binding that takes a Bundle. The bundle is
 * passed through unchanged as the first constructor argument, and the five services come from the
 * container.
 */
package com.velralia.app

import android.os.Bundle
import com.velralia.app.camera.CameraEventBus
import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import com.velralia.app.fragments.emojimaker.GenerateFaceViewModel
import com.velralia.core.ErrorDialogManager
import com.velralia.core.progress.ProgressBarManager
import com.velralia.mira.Mira
import org.kodein.di.bindings.BindingDI
import org.kodein.type.generic

internal object GenerateFaceViewModelFactory : (BindingDI<*>, Bundle) -> GenerateFaceViewModel {
    /**
     * The caller supplies the Bundle at lookup time, so one binding serves different screen
     * arguments, and each call builds a new view model.
     */
    override fun invoke(
        factory: BindingDI<*>,
        arguments: Bundle
    ): GenerateFaceViewModel {
        return GenerateFaceViewModel(
            arguments,
            factory.directDI.Instance(generic<GenerateFaceInteractor>()),
            factory.directDI.Instance(generic<ProgressBarManager>()),
            factory.directDI.Instance(generic<ErrorDialogManager>()),
            factory.directDI.Instance(generic<Mira>()),
            factory.directDI.Instance(generic<CameraEventBus>())
        )
    }
}
