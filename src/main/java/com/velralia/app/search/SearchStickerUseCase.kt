/*
 * Connects the main navigator to the sticker search interactor. Each public call first opens the
 * sticker search screen, then reads the interactor's events. A found-sticker event becomes the
 * result, and a cancel event is thrown as a CancellationException. The suspend call uses only the
 * first event, while the flow call maps every event.
 */
package com.velralia.app.search

import android.content.Intent
import com.velralia.app.MainNavigator
import com.velralia.core.data.Sticker
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class SearchStickerUseCase(
    private val navigatorMain: MainNavigator,
    private val interactorStickerSearch: SearchStickerInteractor
) {

    /**
     * Opens sticker search and waits for the first search event.
     */
    private suspend fun searchStickerInternal(): SearchStickerInteractor.Event.StickerFound {
        navigatorMain.navigateToStickerSearch()

        return interactorStickerSearch
            .eventsFlow
            .first()
            .let {
                when (it) {
                    is SearchStickerInteractor.Event.StickerFound -> it
                    is SearchStickerInteractor.Event.SearchCancelled -> {
                        // Throwing means callers never get a Sticker, and coroutine code treats
                        // this exception type as cancellation rather than failure.
                        throw CancellationException("Search cancelled")
                    }
                }
            }
    }

    suspend fun searchSticker(): Sticker {
        return searchStickerInternal().sticker
    }

    fun searchStickerShareIntentFlow(): Flow<Intent> {
        // Navigation runs when this function is called, not when the returned flow is collected.
        navigatorMain.navigateToStickerSearch()

        return interactorStickerSearch
            .eventsFlow
            .map {
                // Each found event emits its share intent, and a cancel event throws, ending
                // collection.
                when (it) {
                    is SearchStickerInteractor.Event.StickerFound -> it.shareIntent
                    is SearchStickerInteractor.Event.SearchCancelled -> {
                        throw CancellationException("Search cancelled")
                    }
                }
            }
    }
}
