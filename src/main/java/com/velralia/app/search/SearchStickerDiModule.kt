package com.velralia.app.search

import com.velralia.core.search.SearchStickerUseCase
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.provider
import org.kodein.di.singleton

/**
 * The interactor is one singleton, so the search screen's result reaches the use case that waits
 * for it.
 */
val searchStickerDiModule = DI.Module("SearchSticker") {
    bind<SearchStickerInteractor>() with singleton { SearchStickerInteractor() }
    bind<SearchStickerUseCase>() with provider { SearchStickerUseCaseImpl(instance(), instance()) }
}
