/*
 * Turns search-box text into sticker and hashtag results for a search screen, exposing them
 * through LiveData. Each text change cancels the running query job and launches a new one on an IO
 * scope. Non-empty text loads matching hashtags and stickers, while empty or null text clears
 * stickers and loads locale categories as hashtags. Construction either replays the startup query
 * or loads the empty-state categories, and a nested factory supplies the params through Kodein.
 */
package com.velralia.app.fragments.main.search

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.app.fragments.main.StickerClickOperationMode
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.lifecycle.SingleLiveEvent
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.di
import org.kodein.di.factory
import org.kodein.di.instance

class StickerSearchViewModel(context: Context, private val params: StickerSearchViewModelParams, repositoryBilling: BillingRepository) : ViewModel(), DIAware {
    override val di by di(context)

    private val repositorySuggestion by instance<SuggestionRepository>()
    private val repositoryCategory by instance<CategoryRepository>()

    private val repositorySticker by instance<StickerRepository>()

    /**
     * A SupervisorJob keeps one failed query coroutine from cancelling the scope for later
     * queries; it is cancelled in onCleared.
     */
    private val coroutineContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    private var currentText: String? = null
    private var jobCurrentQuery: Job? = null

    private val startupSearchQuerySingleLive = SingleLiveEvent<String>()
    val startupSearchQueryLive: LiveData<String>
        get() = startupSearchQuerySingleLive

    private val stickersMutableLive = MutableLiveData<List<Sticker>>()
    val stickersLive: LiveData<List<Sticker>>
        get() = stickersMutableLive

    private val hashtagsMutableLive = MutableLiveData<List<Hashtag>>()
    val hashtagsLive: LiveData<List<Hashtag>>
        get() = hashtagsMutableLive

    override fun onCleared() {
        super.onCleared()
        coroutineContext.cancel()
    }

    private val stickerNoResultsSingleLive = SingleLiveEvent<Sticker>()
    val stickerNoResultsLive: LiveData<Sticker>
        get() = stickerNoResultsSingleLive

    val hasPremiumSubscriptionFlow: Flow<Boolean> = repositoryBilling.getHasPremiumFlow()

    fun onQueryTextChange(newText: String?) {
        // Identical text, including null when no text has been handled yet, is ignored so no new
        // job starts.
        if(currentText == newText) return

        currentText = newText

        // Null and empty text both take the empty branch: stickers are cleared at once, while
        // hashtags are replaced later by the categories job.
        if (newText != null && newText.isNotEmpty()) {
            createSuggestionsWithQueryObservable(newText)
        } else {
            stickersMutableLive.postValue(emptyList())

            createSuggestionsObservableForEmptyQuery()
        }
    }

    private fun createSuggestionsWithQueryObservable(query: String) {
        // Cancelling first keeps only the newest query job active; the previous one is cancelled
        // before the next launch.
        jobCurrentQuery?.cancel()
        jobCurrentQuery = coroutineScope.launch {
            if (isHashtagsDisplayed) {
                hashtagsMutableLive.postValue(repositorySuggestion.getHashtags(query))
            }
            val stickers = filterAnimatedStickersIfSelecting(repositorySticker.searchStickers(query))
            stickersMutableLive.postValue(stickers)
        }
    }

    private fun createSuggestionsObservableForEmptyQuery() {
        jobCurrentQuery?.cancel()
        jobCurrentQuery = coroutineScope.launch {
            val hashtags = repositoryCategory.getCategories(Locale.getDefault())
            hashtagsMutableLive.postValue(hashtags)
        }
    }

    /**
     * In SELECT mode stickers whose emoji is animated are dropped, so three results with one
     * animated become two; SHARE returns the list unchanged.
     */
    private val filterAnimatedStickersIfSelecting: (List<Sticker>) -> List<Sticker> = {
        when(params.operationMode) {
            StickerClickOperationMode.SELECT -> it.filter { sticker -> !sticker.emoji.isAnimated }
            StickerClickOperationMode.SHARE -> it
        }
    }

    class Factory(di: DI, private val startupSearchQuery: String?, private val operationMode: StickerClickOperationMode) : ViewModelProvider.Factory {
        /**
         * Resolved lazily from the DI container; each create call builds a new view model from the
         * stored query and mode.
         */
        private val factory by (di as DIAware).factory<StickerSearchViewModelParams, StickerSearchViewModel>()

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return factory(StickerSearchViewModelParams(startupSearchQuery, operationMode)) as T
        }
    }

    var isHashtagsDisplayed = true
        private set

    // Runs last so that every property is set before a query coroutine is launched.
    init {
        if(params.startupSearchQuery != null) {
            // onQueryTextChange runs before the query is published, so if that same text is later
            // passed back to onQueryTextChange it returns early.
            with(startupSearchQuerySingleLive) {
                onQueryTextChange(params.startupSearchQuery)
                // The value is set directly rather than posted, so init has to run on the main
                // thread.
                value = params.startupSearchQuery
            }
        } else {
            createSuggestionsObservableForEmptyQuery()
        }
    }
}
