package com.velralia.feature.stickerpacks

import com.velralia.app.stickerpacks.ExportStickerPackUseCase
import com.velralia.core.stickerpacks.DefaultStickerPackNameRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindProvider
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.registerContextFinder
import org.kodein.di.scoped
import org.kodein.di.singleton

val StickerPacksDiModule = DI.Module("StickerPacks") {
    // Supplies the current CreateStickerPackContext when a retrieval gives no explicit context,
    // which the scoped binding below relies on.
    registerContextFinder<CreateStickerPackContext> {
        CreateStickerPackContextFinder.getContext()
    }

    // Providers build a new instance on every retrieval; nothing is shared between callers.
    bind<CreateStickerPackNavHostViewModel>() with provider {
        CreateStickerPackNavHostViewModel(instance())
    }

    // Singleton, so every retrieval returns the same navigator.
    bind<CreateStickerPackNavigator>() with singleton {
        CreateStickerPackNavigator()
    }

    bind<SelectStickersFromSearchUseCase>() with provider {
        SelectStickersFromSearchUseCase(instance())
    }

    bindProvider {
        StickerPackNameEditorViewModel(instance())
    }

    bind<CreateStickerPackViewModel>() with provider {
        CreateStickerPackViewModel(instance(), instance())
    }

    bind<CreateStickerPackFriendsViewModel>() with provider {
        CreateStickerPackFriendsViewModel(instance(), instance())
    }

    bind<SelectStickerPackStickersNavHostViewModel>() with provider {
        SelectStickerPackStickersNavHostViewModel(instance(), instance(), instance(), instance())
    }

    bind<SelectStickerPackStickersWithFriendNavigationViewModel>() with provider {
        SelectStickerPackStickersWithFriendNavigationViewModel()
    }

    bind<CreateStickerpackStickerSearchViewModel>() with provider {
        CreateStickerpackStickerSearchViewModel()
    }

    bind<ExportStickerPackUseCase>() with provider {
        ExportStickerPackUseCase(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance())
    }

    // One StickerPackConstructor is kept per context of CreateStickerPackScope, so everything
    // resolved under the same context shares it, and a new context gets a fresh one.
    bind<StickerPackConstructor>() with scoped(CreateStickerPackScope).singleton {
        StickerPackConstructor(
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance()
        )
    }

    bind<DefaultStickerPackNameRepository>() with provider {
        DefaultStickerPackNameRepositoryImpl(instance())
    }
}
