/*
 * Drives the search container through a buffered event queue. Construction queues an initial
 * navigation with the query. A sticker click, or result code 2 for the search request, queues
 * Dismiss. Before dismissing, a click is stored on the interactor. The Factory builds instances
 * through Kodein with a params object.
 */
package com.velralia.app.fragments.main.search

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.app.search.SearchStickerInteractor
import com.velralia.core.data.StickerGridClickData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import org.kodein.di.DI
import org.kodein.di.factory

class StickerSearchNavigationViewModel(
    searchQuery: String?,
    private val interactorSearchSticker: SearchStickerInteractor
) : ViewModel() {

    sealed class Event {
        data class NavigateToInitialFragment(val searchQuery: String?) : Event()
        object Dismiss : Event()
    }

    /**
     * Unlimited capacity means trySendBlocking never waits for space, and receiveAsFlow hands each
     * event to a single collector exactly once.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    init {
        eventsChannel.trySendBlocking(
            Event.NavigateToInitialFragment(searchQuery)
        )
    }

    fun onStickerClickFromSearch(clickData: StickerGridClickData) {
        // The click is stored before Dismiss is queued, so it is set by the time the fragment
        // pops.
        interactorSearchSticker.searchedSticker = clickData

        eventsChannel.trySendBlocking(Event.Dismiss)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == StickerSearchNavigationFragment.REQUEST_CODE_STICKER_SEARCH) {
            when (resultCode) {
                // Only result code 2 acts here; other codes, and other request codes, are ignored.
                2 -> {
                    eventsChannel.trySendBlocking(Event.Dismiss)

                    interactorSearchSticker.cancelSearch()
                }
            }
        }
    }

    class Factory(di: DI, private val searchQuery: String?) : ViewModelProvider.Factory {

        private val factory: (StickerSearchNavigationViewModelParams) -> StickerSearchNavigationViewModel by di.factory()

        /**
         * The cast is unchecked because modelClass is ignored and this view model is always
         * returned.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = factory(
            StickerSearchNavigationViewModelParams(searchQuery)
        ) as T
    }
}
