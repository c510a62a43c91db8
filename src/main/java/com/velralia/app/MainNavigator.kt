/*
 * Turns navigation requests into Event values and queues them in one channel, so callers can ask
 * for a screen change without a reference to whatever performs it. Each public method builds one
 * Event and offers it with trySend. A consumer collects eventsFlow and handles events in send
 * order; events sent before anyone collects wait in the buffer.
 */
package com.velralia.app

import android.net.Uri
import com.velralia.core.data.Category
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraStickerSource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class MainNavigator {

    /**
     * Unlimited capacity means trySend never fails for lack of room and never suspends, so the
     * navigate methods need no coroutine. The buffer grows until events are received, and the
     * channel is never closed here.
     */
    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)
    /**
     * Each read wraps the same channel, so every event reaches only one collector; two collectors
     * would split the events between them.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun back() {
        // The result of trySend is not checked; with this open, unlimited channel the send
        // succeeds.
        eventsChannel.trySend(Event.Back)
    }

    fun navigateToCamera(source: MiraCameraOpenedFrom, isFriend: Boolean) {
        eventsChannel.trySend(Event.NavigateToCamera(source, isFriend))
    }

    /**
     * A null query is carried as is, matching the event's own default.
     */
    fun navigateToStickerSearch(query: String? = null) {
        eventsChannel.trySend(Event.NavigateToStickerSearch(query))
    }

    fun navigateToShareSticker(sticker: Sticker, source: MiraStickerSource) {
        eventsChannel.trySend(Event.NavigateToShareSticker(sticker, source))
    }

    fun navigateToGdpr(deeplink: Uri?) {
        eventsChannel.trySend(Event.NavigateToGdpr(deeplink))
    }

    fun navigateToInitialFragment(tab: MainTab) {
        eventsChannel.trySend(Event.NavigateToInitialFragment(tab))
    }

    fun navigateToSuggestionStickerPackDetails(suggestion: String) {
        eventsChannel.trySend(Event.NavigateToSuggestionStickerPackDetails(suggestion))
    }

    fun navigateToExternalStickerPackDetails(stickerPackId: String) {
        eventsChannel.trySend(Event.NavigateToExternalStickerPackDetails(stickerPackId))
    }

    fun navigateToShareApplication() {
        eventsChannel.trySend(Event.NavigateToShareApplication)
    }

    fun navigateToCategory(category: Category) {
        eventsChannel.trySend(Event.NavigateToCategory(category))
    }

    fun navigateToAddFace(faceId: String, faceImageUrl: String) {
        eventsChannel.trySend(Event.NavigateToAddFace(faceId, faceImageUrl))
    }

    fun navigateToStickerConstructor() {
        eventsChannel.trySend(Event.NavigateToStickerConstructor)
    }

    fun navigateToStoriesConstructor() {
        eventsChannel.trySend(Event.NavigateToStoriesConstructor)
    }

    fun navigateToPromo(paywallId: String) {
        eventsChannel.trySend(Event.NavigateToPromo(paywallId))
    }

    fun navigateToRateFace(face: Face) {
        eventsChannel.trySend(Event.NavigateToRateFace(face))
    }

    fun navigateToInstallKeyboard(isSkipVisible: Boolean) {
        eventsChannel.trySend(Event.NavigateToInstallKeyboard(isSkipVisible))
    }

    /**
     * Sealed, so a when over Event can be exhaustive. Argument-less variants are singletons, and
     * the others are data classes compared by their fields.
     */
    sealed class Event {
        object Back : Event()
        data class NavigateToCamera(
            val source: MiraCameraOpenedFrom,
            val isFriend: Boolean
        ) : Event()
        data class NavigateToStickerSearch(
            val query: String? = null
        ) : Event()
        data class NavigateToShareSticker(
            val sticker: Sticker,
            val source: MiraStickerSource
        ) : Event()
        data class NavigateToGdpr(val deeplink: Uri?) : Event()
        data class NavigateToInitialFragment(val tab: MainTab) : Event()
        /**
         * The property is stickerPackSuggestion, while the sending method calls the same value
         * suggestion.
         */
        data class NavigateToSuggestionStickerPackDetails(val stickerPackSuggestion: String) : Event()
        data class NavigateToExternalStickerPackDetails(val stickerPackId: String) : Event()
        object NavigateToShareApplication : Event()
        data class NavigateToCategory(val category: Category) : Event()
        data class NavigateToAddFace(val faceId: String, val faceImageUrl: String) : Event()
        object NavigateToStickerConstructor : Event()
        object NavigateToStoriesConstructor : Event()
        data class NavigateToPromo(val paywallId: String) : Event()
        data class NavigateToRateFace(val face: Face) : Event()
        data class NavigateToInstallKeyboard(val isSkipVisible: Boolean) : Event()
    }
}
