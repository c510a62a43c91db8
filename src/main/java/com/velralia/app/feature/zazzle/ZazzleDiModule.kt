package com.velralia.app.feature.zazzle

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

/**
 * The navigator is one singleton, so events sent from the shop screens reach the main navigation.
 */
val zazzleDiModule = DI.Module("Zazzle") {
    bind<ZazzleNavigator>() with singleton { ZazzleNavigator() }
}
