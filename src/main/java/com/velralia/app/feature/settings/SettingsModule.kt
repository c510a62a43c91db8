/*
 * Registers the settings feature's objects in a Kodein DI module. View models and SettingsApi use
 * provider bindings, so each lookup builds a new one. SettingsEventBus is one singleton, and both
 * the sender and receiver interfaces resolve to it. That lets events sent by the view models reach
 * SettingsApi.
 */
package com.velralia.app.feature.settings

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

val SettingsModule = DI.Module("Settings") {

    bind<SettingsViewModel>() with provider {
        SettingsViewModel(
            context = instance(),
            billingRepository = instance(),
            storage = instance(),
            remoteConfigRepository = instance(),
            bannerVisibilityManager = instance(),
            storeRepository = instance(),
            sendUserLogsUseCase = instance(),
            humanReadableErrorMessageRepository = instance(),
            keyboardMetadataRepository = instance(),
            settingsEventsSender = instance(),
            mira = instance(),
            isOblik = instance(tag = "isOblik")
        )
    }

    bind<SettingsApi>() with provider {
        SettingsApi(
            eventsReceiver = instance()
        )
    }

    bind<SettingsEventBus>() with singleton { SettingsEventBus() }
    // Both interfaces must return this same bus instance; a separate SettingsEventBus here would
    // leave senders and receivers unconnected.
    bind<SettingsEventsSender>() with singleton { instance<SettingsEventBus>() }
    bind<SettingsEventsReceiver>() with singleton { instance<SettingsEventBus>() }

    bind<ChangeStyleDialogViewModel>() with provider {
        ChangeStyleDialogViewModel(
            profileStorage = instance(),
            settingsEventsSender = instance(),
            mira = instance(),
            remoteConfigRepository = instance()
        )
    }

}
