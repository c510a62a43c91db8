/*
 * Kodein module that binds FirebaseAppInitializer to one shared FirebaseAppInitializerImpl, whose
 * ApplicationContext is resolved by instance() from the enclosing container.
 */
package com.velralia.app

import com.velralia.core.FirebaseAppInitializer
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

class FirebaseAppInitializerModule {
    companion object {
        val DIModule = DI.Module("FirebaseAppInitializerModule") {
            bind<FirebaseAppInitializer>() with singleton { FirebaseAppInitializerImpl(instance()) }
        }
    }
}
