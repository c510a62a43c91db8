/*
 * Binds IntentRepository to IntentRepositoryImpl, built from the context and a deeplink scheme
 * looked up under tag "deeplink_scheme".
 */
package com.velralia.app

import com.velralia.app.data.repositories.IntentRepositoryImpl
import com.velralia.core.data.repository.IntentRepository
import org.kodein.di.DirectDI
import org.kodein.di.instance

internal val IntentRepositoryProvider: DirectDI.() -> IntentRepository = {
    IntentRepositoryImpl(
        context = instance(),
        deeplinkScheme = instance(tag = "deeplink_scheme")
    )
}
