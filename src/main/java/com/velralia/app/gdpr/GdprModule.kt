package com.velralia.app.gdpr

import org.kodein.di.DI
import org.kodein.di.bindProvider
import org.kodein.di.instance

class GdprModule {

    companion object {
        /**
         * bindProvider builds a new instance on every lookup, so every GdprViewModel gets its own
         * repository and api.
         */
        val DIModule = DI.Module("Gdpr") {
            bindProvider { GdprViewModel(instance(), instance(), instance(), instance()) }
            bindProvider { GdprApi() }
            bindProvider { GdprRepository(instance(), instance()) }
        }
    }
}
