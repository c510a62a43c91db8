/*
 * Connects a caller that wants a sticker to the sticker search screen. Each entry point first asks
 * the main navigator to open search, then reads the interactor's event flow. The suspending path
 * takes only the first event, while the flow path maps every event to share data. In both paths a
 * cancellation event surfaces as a CancellationException.
 */
package com.velralia.app.search

import com.velralia.app.MainNavigator
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerSearchShareData
import com.velralia.core.search.SearchStickerUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class SearchStickerUseCaseImpl(
    private val navigatorMain: MainNavigator,
    private val interactorStickerSearch: SearchStickerInteractor
) : SearchStickerUseCase {

    private suspend fun searchStickerInternal() : SearchStickerInteractor.Event.StickerFound {
        // Navigation comes before suspending on first(), so the call waits for the interactor's
        // next emission; first() stops collecting after one event.
        navigatorMain.navigateToStickerSearch()

        return when(val event = interactorStickerSearch.eventsFlow.first()) {
            is SearchStickerInteractor.Event.StickerFound -> event
            is SearchStickerInteractor.Event.SearchCancelled -> {
                // kotlinx.coroutines treats this exception type as cancellation rather than
                // failure, so callers see the search as cancelled.
                throw CancellationException("Search cancelled")
            }
        }

    }

    override suspend fun searchSticker(): Sticker {
        return searchStickerInternal().clickData.sticker
    }

    override fun searchStickerShareIntentFlow(): Flow<StickerSearchShareData> {
        // Navigation runs as soon as this function is called, not when the returned cold flow is
        // collected; a SearchCancelled event ends collection with a CancellationException.
        navigatorMain.navigateToStickerSearch()

        return interactorStickerSearch.eventsFlow.map { event ->
            when(event) {
                is SearchStickerInteractor.Event.StickerFound -> StickerSearchShareData(sticker = event.clickData.sticker)
                is SearchStickerInteractor.Event.SearchCancelled -> throw CancellationException("Search cancelled")
            }
        }
    }
}
