/*
 * Registers the camera screen's dependencies in a Kodein module named "Camera" that forbids silent
 * overrides, so a second binding for any of these types fails instead of replacing it. The flash
 * manager, analytics sender and event bus are single shared instances, while each view model is
 * built new on every lookup.
 */
package com.velralia.app.camera

import android.os.Bundle
import com.velralia.app.camera.fragments.CameraLockedViewModel
import com.velralia.app.camera.fragments.CameraNavigationViewModel
import com.velralia.app.camera.fragments.TakingPhotoViewModel
import com.velralia.core.analytics.CameraFacingAnalyticsSender
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindSingleton
import org.kodein.di.factory
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

class CameraModule {
    companion object {
        val DIModule = DI.Module(
            name = "Camera",
            allowSilentOverride = false
        ) {
            bind<FrontCameraFlashRequiredManager>() with singleton {
                FrontCameraFlashRequiredManager(instance())
            }

            // A factory binding, so callers must pass a Bundle when retrieving; each call builds a
            // new view model from those args plus seven container-resolved dependencies.
            bind<TakingPhotoViewModel>() with factory { args: Bundle ->
                TakingPhotoViewModel(
                    args, instance(), instance(), instance(), instance(), instance(),
                    instance(), instance()
                )
            }

            // A provider builds a new view model on every retrieval and takes no argument.
            bind<CameraLockedViewModel>() with provider {
                CameraLockedViewModel(
                    instance(), instance(), instance(),
                    instance(), instance(), instance()
                )
            }

            bind<CameraNavigationViewModel>() with provider {
                CameraNavigationViewModel(instance(), instance(), instance())
            }

            // Bound under the interface type, so callers receive the Impl without naming it.
            bind<CameraFacingAnalyticsSender>() with singleton {
                CameraFacingAnalyticsSenderImpl(instance())
            }

            // The bound type is inferred from the lambda's result, CameraEventBus.
            bindSingleton {
                CameraEventBus()
            }
        }
    }
}
