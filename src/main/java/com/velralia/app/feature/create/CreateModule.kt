/*
 * Kodein module named "Create" that wires the create feature's API, event bus, view model and
 * repository.
 */
package com.velralia.app.feature.create

import com.velralia.app.feature.create.data.CreateItemsRepository
import org.kodein.di.DI
import org.kodein.di.bindProvider
import org.kodein.di.bindSingleton
import org.kodein.di.instance

val CreateModule = DI.Module("Create") {
    bindProvider { CreateApi() }
    bindSingleton { CreateEventBus() }
    // Both interfaces resolve to the one CreateEventBus singleton, so events sent reach the same
    // bus receivers read.
    bindSingleton<CreateEventsReceiver> { instance<CreateEventBus>() }
    bindSingleton<CreateEventsSender> { instance<CreateEventBus>() }
    bindProvider { CreateViewModel(instance(), instance(), instance(), instance(), instance(), instance()) }
    bindProvider { CreateItemsRepository(instance()) }
}
