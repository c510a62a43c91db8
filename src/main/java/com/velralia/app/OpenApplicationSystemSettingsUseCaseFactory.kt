/*
 * Creates the use case for opening the app's system settings from the ApplicationContext held in
 * the Kodein container.
 */
package com.velralia.app

import com.velralia.core.ApplicationContext
import com.velralia.core.OpenApplicationSystemSettingsUseCase
import org.kodein.di.DirectDI
import org.kodein.di.instance

/**
 * Factory which provides new instances of [OpenApplicationSystemSettingsUseCase].
 */
object OpenApplicationSystemSettingsUseCaseFactory :
    (DirectDI) -> OpenApplicationSystemSettingsUseCase {
    /**
     * ApplicationContext is the only dependency resolved, and it must already be bound in the
     * container.
     */
    override fun invoke(singleton: DirectDI) =
        OpenApplicationSystemSettingsUseCase(singleton.instance<ApplicationContext>())
}
