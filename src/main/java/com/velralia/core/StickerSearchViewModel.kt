/*
 * Drives a sticker search screen. A query state flow is collected in viewModelScope, and each new
 * query either shows locale categories (for a null or empty query) or runs parallel hashtag and
 * sticker lookups whose results are merged, de-duplicated and published through state flows.
 * Repositories come from the Kodein container found from the context, and Factory builds instances
 * through a DI factory that takes the params. A startup query is both the first query value and a
 * one-shot event. The lookups run on a separate IO scope that onCleared cancels.
 */
package com.velralia.core

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.monetization.BillingRepository
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.factory
import org.kodein.di.instance

class StickerSearchViewModel(
    context: Context,
    private val params: StickerSearchViewModelParams,
    repositoryBilling: BillingRepository
) : ViewModel(), DIAware {
    override val di by closestDI(context)

    private val repositorySuggestion: SuggestionRepository by instance()
    private val repositoryCategory: CategoryRepository by instance()
    private val repositorySticker: StickerRepository by instance()
    private val repositoryEmojiSuggestion: EmojiSuggestionsRepository by instance()
    private val repositoryFace: FaceRepository by instance()

    /**
     * With a SupervisorJob parent, a failed lookup does not cancel the other lookups on this
     * scope. Cancelling it in onCleared stops any lookups still running.
     */
    private val coroutineContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    sealed class Event {
        data class SetStartupSearchQuery(val query: String) : Event()
    }

    internal val stickersMutableStateFlow = MutableStateFlow<List<Sticker>>(emptyList())
    val stickersStateFlow: StateFlow<List<Sticker>>
        get() = stickersMutableStateFlow

    private val hashtagsMutableStateFlow = MutableStateFlow<List<Hashtag>>(emptyList())
    val hashtagsStateFlow: StateFlow<List<Hashtag>>
        get() = hashtagsMutableStateFlow

    /**
     * Lazily starts collecting the repository flow at the first subscriber and holds null until
     * that flow emits.
     */
    val stickerNoResultsStateFlow = repositorySticker.stickerNoResultFlow
        .stateIn(
            viewModelScope,
            SharingStarted.Lazily,
            null
        )

    val hasPremiumSubscriptionFlow: Flow<Boolean> = repositoryBilling.hasPremiumStateFlow

    /**
     * True while categories are shown and false once a non-empty query runs. It is written only
     * from the query collector.
     */
    var isHashtagsDisplayed = true
        private set

    /**
     * In SELECT mode, stickers whose emoji is animated are removed. SHARE returns the list
     * unchanged.
     */
    private val filterAnimatedStickersIfSelecting: (List<Sticker>) -> List<Sticker> = {
        when (params.operationMode) {
            StickerClickOperationMode.SHARE -> it
            StickerClickOperationMode.SELECT -> it.filter { !it.emoji.isAnimated }
        }
    }

    /**
     * Unlimited capacity lets the trySend in init succeed before anyone collects. With
     * receiveAsFlow, each event reaches only one collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    /**
     * Starting from the startup query makes the collector in init run that search at once.
     */
    private val queryMutableStateFlow = MutableStateFlow<String?>(params.startupSearchQuery)

    init {
        params.startupSearchQuery?.let { startUpSearchQuery ->
            eventsChannel.trySend(Event.SetStartupSearchQuery(startUpSearchQuery))
        }
        viewModelScope.launch {
            // collectLatest cancels the previous handler when the query changes, so an older
            // search never publishes after it. StateFlow skips equal values, so retyping the same
            // text does not search again.
            queryMutableStateFlow.collectLatest { query ->
                if (query.isNullOrEmpty()) {
                    createSuggestionsObservableForEmptyQuery()
                } else {
                    createSuggestionsWithQueryObservable(query)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        coroutineContext.cancel()
    }

    fun onQueryTextChange(newText: String?) {
        queryMutableStateFlow.value = newText
    }

    private fun filterOutIgnoredEmojis(stickers: List<Sticker>, ignoreEmojisIds: Set<String>): List<Sticker> {
        if (ignoreEmojisIds.isEmpty()) return stickers
        return stickers.filter { it.emoji.id !in ignoreEmojisIds }
    }

    internal suspend fun createSuggestionsWithQueryObservable(query: String) {
        isHashtagsDisplayed = false

        val locale = Locale.getDefault()

        // Hashtags start first and run alongside the face and emoji lookup. The two sticker
        // lookups need ignoreEmojisIds, so they start only after it is known.
        val deferredHashtags = coroutineScope.async {
            val hashtags = repositorySuggestion.getHashtagsWithQueryFlow(
                query,
                locale
            ).first()
            // Only a hashtag whose name exactly equals ignoreSuggestion is dropped.
            params.ignoreSuggestion?.let { ignoreSuggestion ->
                hashtags.filter { it.name != ignoreSuggestion }
            } ?: hashtags
        }

        // When ignoreSuggestion is set, the emojis it yields for the active own and friend faces
        // are excluded from both sticker lists.
        val ignoreEmojisIds = if (params.ignoreSuggestion == null) {
            emptySet()
        } else {
            val face = repositoryFace.activeFacesFlow.first()
            val emojis = repositoryEmojiSuggestion.getMemojisAndFriendmojis(
                locale,
                face.faceMyself,
                face.faceFriend,
                params.ignoreSuggestion
            )
            emojis.map { it.id }.toSet()
        }


        val deferredStickersTfIdf = coroutineScope.async {
            val stickersTfIdf =
                repositorySticker.getStickersForSearchQueryFlow(locale, query).first()
            filterOutIgnoredEmojis(stickersTfIdf, ignoreEmojisIds)
        }

        val deferredStickersSuggestion = coroutineScope.async {
            val stickersHashtag =
                repositorySticker.getStickersForHashtagFlow(locale, query).first()
            filterOutIgnoredEmojis(stickersHashtag, ignoreEmojisIds)
        }

        val hashtags = deferredHashtags.await()
        val stickersTfIdf = deferredStickersTfIdf.await()
        val stickersSuggestion = deferredStickersSuggestion.await()
        // Keep only the first sticker for each emoji id
        val duplicatesFilterIds = hashSetOf<String>()
        // Text-matched stickers come first, so they win ties. For example, ids [a, b] plus [b, c]
        // give [a, b, c], with b taken from the text-matched list.
        val stickers = (stickersTfIdf + stickersSuggestion).filter { duplicatesFilterIds.add(it.emoji.id) }

        // Animated stickers are filtered after de-duplication, so a removed animated sticker is
        // not replaced by a later one with the same emoji id.
        stickersMutableStateFlow.value = filterAnimatedStickersIfSelecting(stickers)
        hashtagsMutableStateFlow.value = hashtags
    }

    internal suspend fun createSuggestionsObservableForEmptyQuery() {
        isHashtagsDisplayed = true
        // Stickers are cleared before the category lookup, so stale results vanish even while
        // categories load.
        stickersMutableStateFlow.value = emptyList()
        val locale = Locale.getDefault()
        val categories = repositoryCategory.getCategories(locale)
        hashtagsMutableStateFlow.value = categories
    }

    class Factory(
        di: DI,
        private val startupSearchQuery: String?,
        private val ignoreSuggestion: String?,
        private val operationMode: StickerClickOperationMode
    ) : ViewModelProvider.Factory {

        /**
         * Kodein resolves a binding that takes the params and builds the view model from them.
         */
        private val factory: (StickerSearchViewModelParams) -> StickerSearchViewModel by di.factory()

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val params = StickerSearchViewModelParams(startupSearchQuery, ignoreSuggestion, operationMode)

            // Returns what the DI factory builds for these params, cast to T without consulting
            // modelClass.
            @Suppress("UNCHECKED_CAST")
            return factory(params) as T
        }
    }
}
