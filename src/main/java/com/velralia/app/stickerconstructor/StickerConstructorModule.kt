package com.velralia.app.stickerconstructor

import com.velralia.core.ApplicationContext
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

val StickerConstructorModule = DI.Module("StickerConstructor") {
    bind<StickerConstructorApi>() with provider { StickerConstructorApiImpl() }
    bind<StickerConstructorPreferences>() with singleton { StickerConstructorPreferences(instance<ApplicationContext>(), instance()) }
    // Provider binding: each lookup builds a new view model; the view model takes the rest of its
    // dependencies from the application's DI.
    bind<StickerConstructorViewModel>() with provider { StickerConstructorViewModel(instance(), instance()) }
}
