/*
 * Presenter for a sticker search screen. A null or empty query shows categories in the hashtag
 * area. Any other query runs four parallel lookups (hashtags, TF-IDF sticker search, suggestion
 * stickers and a no-results sticker), then merges the sticker lists and pushes everything to the
 * view on the main thread. Each new request cancels the previous launch job, and all work runs on
 * IO in a scope that onDestroy cancels.
 */
package com.velralia.app.fragments.main

import android.content.Context
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.StickerSearchTfIdfHelper
import com.velralia.app.data.repositories.LocalizedStickerRepository
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.utils.toSimpleLanguageTag
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

@InjectViewState
class StickerSearchMvpPresenter(context: Context, operationMode: StickerClickOperationMode, private val searchQuery: String?) : MvpPresenter<StickerSearchMvpView>(), KodeinAware {

    override val kodein by kodein(context)
    private val factoryStickerSearchTfIdfHelper: (Locale) -> StickerSearchTfIdfHelper by factory<Locale, StickerSearchTfIdfHelper>()
    private val repositorySuggestion: SuggestionRepository by instance<SuggestionRepository>()
    private val repositoryCategory: CategoryRepository by instance<CategoryRepository>()
    private val factoryLocalizedStickerRepository: (Locale) -> LocalizedStickerRepository by factory<Locale, LocalizedStickerRepository>()
    /**
     * A SupervisorJob keeps one failed child from cancelling the other coroutines or the scope.
     * onDestroy cancels it, which stops all pending work.
     */
    private val coroutineContext = SupervisorJob()
    /**
     * The empty handler swallows uncaught exceptions from launched jobs. If any awaited lookup
     * throws, that job ends before its withContext block, so the view keeps its previous content.
     */
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    private var jobCurrentQuery: Job? = null
    /**
     * Set on the main thread: true after categories are shown, false after query hashtags are
     * shown.
     */
    var isHashtagsDisplayed: Boolean = true
        private set
    /**
     * Starts as null, so a first call of onQueryTextChange(null) returns at the equality check
     * without doing anything.
     */
    private var currentText: String? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // A non-null searchQuery is run through the normal text-change path first, then copied
        // into the view's search field.
        if (searchQuery == null) {
            createSuggestionsObservableForEmptyQuery()
        } else {
            onQueryTextChange(searchQuery)
            viewState.setInitialSearchQuery(searchQuery)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        coroutineContext.cancel()
    }

    fun onQueryTextChange(newText: String?) {
        // This skips repeated identical text, so the same query twice in a row starts only one
        // search.
        if (currentText == newText) return
        currentText = newText

        // Null and "" are treated the same: the stickers are cleared, and the categories later
        // replace the hashtags.
        if (newText.isNullOrEmpty()) {
            viewState.setStickers(emptyList())

            createSuggestionsObservableForEmptyQuery()
        } else {
            createSuggestionsWithQueryObservable(newText)
        }
    }

    private fun createSuggestionsWithQueryObservable(query: String) {
        // Cancelling the old job makes its pending await or withContext throw, so results from a
        // stale query are never posted.
        jobCurrentQuery?.cancel()

        jobCurrentQuery = coroutineScope.launch {
            // The lookups run in the presenter scope, not as children of this job
            val hashtagsDeferred = coroutineScope.async { repositorySuggestion.getHashtagsWithQueryObservable(query, Locale.getDefault().toSimpleLanguageTag()).awaitFirst() }

            val localizedStickerRepository = factoryLocalizedStickerRepository(Locale.getDefault())
            val stickersTfIdfDeferred = coroutineScope.async { localizedStickerRepository.searchStickersAsKonstantin(query, factoryStickerSearchTfIdfHelper(Locale.getDefault())).awaitFirst() }
            val stickersSuggestionDeferred = coroutineScope.async { localizedStickerRepository.getLocalizedStickersForSuggestion(query).awaitFirst() }

            val stickerForNoResultViewDeffered = coroutineScope.async { localizedStickerRepository.getLocalizedStickerForNoResultsView().awaitFirst() }

            val hashtags = hashtagsDeferred.await()
            // TF-IDF results come first, and distinctBy keeps the first sticker for each emoji id.
            // For example, [A,B] plus [B,C] gives [A,B,C]. Friendmoji are removed before the mode
            // filter.
            val stickers = filterAnimatedStickersIfSelecting((stickersTfIdfDeferred.await() + stickersSuggestionDeferred.await())
                    .distinctBy { it.emoji.id }
                    .filter { !it.emoji.isFriendmoji })
            val stickerForNoResultView = stickerForNoResultViewDeffered.await()

            withContext(Dispatchers.Main) {
                isHashtagsDisplayed = false
                viewState.setHashtags(hashtags)
                viewState.setStickers(stickers)
                viewState.setStickerForNoResultView(stickerForNoResultView)
            }
        }
    }

    private fun createSuggestionsObservableForEmptyQuery() {
        jobCurrentQuery?.cancel()

        jobCurrentQuery = coroutineScope.launch {
            // Only categories are loaded here. The sticker list is cleared by the caller on the
            // empty-text path.
            val categories = repositoryCategory.getCategories(Locale.getDefault().toSimpleLanguageTag())
            withContext(Dispatchers.Main) {
                isHashtagsDisplayed = true
                viewState.setHashtags(categories)
            }
        }
    }

    // Drops animated stickers in SELECT mode
    private val filterAnimatedStickersIfSelecting: (List<Sticker>) -> List<Sticker> = {
        when (operationMode) {
            // SHARE mode returns the list unchanged.
            StickerClickOperationMode.SHARE -> it
            StickerClickOperationMode.SELECT -> it.filter { sticker -> !sticker.emoji.isAnimated }
        }
    }
}
