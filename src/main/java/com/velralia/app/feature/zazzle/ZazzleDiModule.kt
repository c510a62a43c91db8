package com.velralia.app.feature.zazzle

import androidx.lifecycle.SavedStateHandle
import com.velralia.app.zazzle.CopyPromocodeToClipboardUseCase
import com.velralia.app.zazzle.FriendFacesUseCase
import com.velralia.app.zazzle.FriendmojiStickersUseCase
import com.velralia.app.zazzle.OpenZazzleStoreUseCase
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.factory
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
    // One holder of the picked sticker, shared by the sticker selector and the product details.
    bind<SelectZazzleProductStickerUseCase>() with singleton { SelectZazzleProductStickerUseCase() }
    bind<SelectedZazzleProductInteractor>() with provider { SelectedZazzleProductInteractor(instance()) }
    bind<OpenZazzleStoreUseCase>() with provider { OpenZazzleStoreUseCase(instance()) }
    bind<ZazzleProductDetailsViewModel>() with factory { handle: SavedStateHandle ->
        ZazzleProductDetailsViewModel(handle, instance(), instance(), instance(), instance(), instance())
    }
    // The sticker selector that the main navigation opens from the product details.
    bind<FriendFacesUseCase>() with provider { FriendFacesUseCase(instance()) }
    bind<SelectedFriendFaceUseCase>() with provider { SelectedFriendFaceUseCase(instance(), instance()) }
    bind<FriendmojiStickersUseCase>() with provider { FriendmojiStickersUseCase(instance(), instance()) }
    bind<UpdateZazzleProductStickerUseCase>() with provider { UpdateZazzleProductStickerUseCase(instance(), instance(), instance()) }
    bind<ZazzleProductStickerSelectorViewModel>() with provider {
        ZazzleProductStickerSelectorViewModel(instance(), instance(), instance(), instance(), instance(), instance(), instance())
    }
}
