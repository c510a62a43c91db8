package com.velralia.app.stickerconstructor

import com.velralia.app.stickerconstructor.presentation.StickerConstructorViewModel
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider

val StickerConstructorModule = DI.Module("StickerConstructor") {
    bind<StickerConstructorApi>() with provider { StickerConstructorApiImpl() }
    // Provider binding: each lookup builds a new view model, resolving all seven dependencies from
    // the container.
    bind<StickerConstructorViewModel>() with provider { StickerConstructorViewModel(instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
}
