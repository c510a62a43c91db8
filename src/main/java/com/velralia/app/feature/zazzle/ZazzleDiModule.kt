package com.velralia.app.feature.zazzle

import com.velralia.app.zazzle.CopyPromocodeToClipboardUseCase
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

/**
 * The navigator is one singleton, so events sent from the shop screens reach the main navigation.
 * The repository is one too, so every screen reads the products it fetched last.
 */
val zazzleDiModule = DI.Module("Zazzle") {
    bind<ZazzleNavigator>() with singleton { ZazzleNavigator() }
    bind<ZazzleProductColorMapper>() with provider { ZazzleProductColorMapper(instance(), instance()) }
    bind<ZazzleJsonProductMapper>() with provider { ZazzleJsonProductMapper(instance(), instance(), instance()) }
    bind<ZazzleProductRepository>() with singleton { ZazzleProductRepository(instance(), instance()) }
    bind<GetZazzleProductsFlowUseCase>() with provider { GetZazzleProductsFlowUseCase(instance(), instance(), instance()) }
    bind<CopyPromocodeToClipboardUseCase>() with provider { CopyPromocodeToClipboardUseCase(instance(), instance()) }
    bind<ZazzleProductsViewModel>() with provider { ZazzleProductsViewModel(instance(), instance(), instance(), instance()) }
}
