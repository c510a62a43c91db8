package com.velralia.app.gdpr

import org.kodein.di.DI
import org.kodein.di.bindProvider
import org.kodein.di.bindSingleton
import org.kodein.di.instance

class GdprModule {

    companion object {
        /**
         * bindProvider builds a new instance on every lookup, so every GdprV2ViewModel gets its own
         * repository and api; the interactor is one, so the screen hears the acceptance its view
         * model stores.
         */
        val DIModule = DI.Module("Gdpr") {
            bindProvider { GdprV2ViewModel(instance(), instance(), instance(), instance()) }
            bindProvider { GdprApi() }
            bindProvider { GdprRepository(instance(), instance()) }
            bindSingleton { GdprInteractor(instance()) }
        }
    }
}
