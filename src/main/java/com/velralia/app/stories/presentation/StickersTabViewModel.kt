/*
 * Publishes stickers tab data, the set of selected sticker ids and story backgrounds, all
 * collected on a private Default-dispatcher scope that onCleared cancels. onCreate must be called
 * first: it stores the operation mode that the lazy constructor check reads, then starts the
 * collectors that feed the tab and selection flows.
 */
package com.velralia.app.stories.presentation

import androidx.lifecycle.ViewModel
import com.velralia.app.widgets.data.StickersTabData
import com.velralia.app.widgets.data.StickersTabDataRepository
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.ExtendedPurchaseStatus
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.feature.backgroundselector.BackgroundImageRepository
import com.velralia.feature.backgroundselector.BackgroundType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class StickersTabViewModel(
    private val repositoryStickersTabData: StickersTabDataRepository,
    private val serviceBilling: BillingService,
    repositoryStoryBackground: BackgroundImageRepository,
    stickerPackConstructorInput: StickerPackConstructor
) : ViewModel() {

    fun getPurchaseStatus(): ExtendedPurchaseStatus = serviceBilling.premiumExtendedStatus

    fun onCreate(
        operationMode: StickerClickOperationMode,
        ignoreSuggestion: String? = null
    ) {
        this.operationMode = operationMode

        // With conflate plus collectLatest, values arriving faster than emit completes are
        // dropped, so subscribers only ever see the newest tab data.
        coroutineScope.launch {
            repositoryStickersTabData
                .getStickersTabDataFlow(operationMode, ignoreSuggestion)
                .conflate()
                .collectLatest { stickersTabSuggestionsFlow ->
                    stickersTabMutableFlow.emit(stickersTabSuggestionsFlow)
                }
        }

        // First read of the lazy property happens here, after operationMode is set; outside SELECT
        // mode it is null and the selection flow stays an empty set.
        stickerPackConstructor?.let { constructor ->
            coroutineScope.launch {
                constructor.selectedEmojisFlow
                    .collect { selectedChips ->
                        selectedStickerIdsMutableStateFlow.value = selectedChips.keys
                    }
            }
        }
    }

    /**
     * Set only by onCreate; reading it earlier, directly or via stickerPackConstructor, throws.
     */
    private lateinit var operationMode: StickerClickOperationMode

    private val coroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // Only available in selection mode
    private val stickerPackConstructor: StickerPackConstructor? by lazy {
        if (operationMode == StickerClickOperationMode.SELECT) {
            stickerPackConstructorInput
        } else {
            null
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope ends the tab and selection collectors and the shared backgrounds
        // upstream.
        coroutineScope.cancel()
    }

    private val selectedStickerIdsMutableStateFlow = MutableStateFlow(emptySet<String>())
    val selectedStickerIdsFlow: Flow<Set<String>> = selectedStickerIdsMutableStateFlow

    /**
     * Replay of one lets a collector that subscribes after onCreate still receive the latest tab
     * data.
     */
    private val stickersTabMutableFlow = MutableSharedFlow<StickersTabData>(replay = 1)
    val stickersTabDataFlow: Flow<StickersTabData> = stickersTabMutableFlow

    /**
     * Lazily starts the repository flow at the first subscriber and keeps it running until the
     * scope is cancelled; the last list is replayed to later subscribers.
     */
    val storiesBackgroundsFlow: Flow<List<RemoteBackground>> = repositoryStoryBackground
        .getLocalOrRemoteBackgroundsFlow(BackgroundType.Story)
        .conflate()
        .distinctUntilChanged()
        .shareIn(coroutineScope, SharingStarted.Lazily, replay = 1)
}
