/*
 * Registers a Kodein module named DynamicLinks that binds DynamicLinksService to one
 * FirebaseDynamicLinksService, created on first request and then reused.
 */
package com.velralia.app.dynamiclinks

import com.velralia.core.DynamicLinksService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton
import org.kodein.di.with

class DynamicLinksModule {

    companion object {
        val DIModule = DI.Module(
            name = "DynamicLinks",
            init = {
                bind<DynamicLinksService>() with singleton { FirebaseDynamicLinksService() }
            }
        )
    }
}
