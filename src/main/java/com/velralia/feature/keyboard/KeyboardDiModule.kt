package com.velralia.feature.keyboard

import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.feature.keyboard.fragments.KeyboardInstallViewModel
import com.velralia.feature.keyboard.fragments.KeyboardTurnOnDialogViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

/**
 * Binds the keyboard feature's types in Kodein: the metadata repository, KeyboardApi and the
 * analytics service are singletons, so every injection shares one instance, while each view model
 * is a provider that builds a new instance per request. Each instance() argument is resolved by
 * the type of the constructor parameter it fills.
 */
val keyboardDiModule = DI.Module("Keyboard") {
    bind<KeyboardMetadataRepository>() with singleton { KeyboardMetadataRepositoryImpl(instance(), instance()) }
    bind<KeyboardApi>() with singleton { KeyboardApi(instance()) }
    bind<KeyboardComplexAnalyticsService>() with singleton { KeyboardComplexAnalyticsService(instance(), instance()) }
    bind<KeyboardInstallViewModel>() with provider { KeyboardInstallViewModel(instance(), instance(), instance()) }
    bind<KeyboardTurnOnDialogViewModel>() with provider { KeyboardTurnOnDialogViewModel() }
}
