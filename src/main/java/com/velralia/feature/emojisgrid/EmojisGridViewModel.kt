/*
 * Reads a hashtag, a face, a friend face and display flags from the fragment's arguments, and uses
 * the ones that are present to choose one sticker flow from the sticker repository. Single-face
 * stickers use the given face, or else the user's own face as the face repository emits it. Work
 * started in init runs in the view model's own IO scope, which onCleared cancels; it loads the
 * other hashtags and, when a friend face is given, fetches the pair's sort. Navigation leaves the
 * view model as one-shot events through a channel.
 */
package com.velralia.feature.emojisgrid

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.factory
import timber.log.Timber
import java.util.Locale

/**
 * The arguments bundle of [EmojisGridFragment] and the mode it resolved from them.
 */
data class EmojisGridViewModelParams(
    val arguments: Bundle,
    val operationMode: StickerClickOperationMode
)

/**
 * Stickers of one hashtag (or of one face when there is none), drawn with the faces the arguments
 * name, with the other hashtags to jump to.
 */
class EmojisGridViewModel(
    arguments: Bundle,
    private val operationMode: StickerClickOperationMode,
    repositoryBilling: BillingRepository,
    serviceBilling: BillingService,
    repositoryCategory: CategoryRepository,
    repositoryFace: FaceRepository,
    private val mira: Mira,
    private val remoteDataFetcher: RemoteDataFetcher,
    private val stickerPackConstructor: StickerPackConstructor,
    repositorySticker: StickerRepository
) : ViewModel() {

    /**
     * Navigation requests; navigateToHashtag picks which one to send from the faces found in the
     * arguments.
     */
    sealed class Event {
        data class NavigateToSuggestionWithFace(val hashtag: Hashtag, val face: Face) : Event()
        data class NavigateToSuggestionWithFaceMyself(val hashtag: Hashtag) : Event()
        data class NavigateToSuggestionWithFriendFace(val hashtag: Hashtag, val face: Face) : Event()
    }

    /**
     * Each is null when its key is missing from the bundle; which ones are present decides the
     * sticker flow below.
     */
    private val hashtag: Hashtag? = arguments.getParcelable(EmojisGridFragment.ARGUMENT_HASHTAG)
    private val face: Face? = arguments.getParcelable(EmojisGridFragment.ARGUMENT_FACE)
    private val friendFace: Face? = arguments.getParcelable(EmojisGridFragment.ARGUMENT_FRIEND_FACE)

    /**
     * A flag that is missing from the bundle reads as false.
     */
    val shouldDisplayMemoji = arguments.getBoolean(EmojisGridFragment.ARGUMENT_SHOULD_DISPLAY_MEMOJI)
    private val shouldDisplayFriendmoji = arguments.getBoolean(EmojisGridFragment.ARGUMENT_SHOULD_DISPLAY_FRIENDMOJI)
    val shouldDisplaySuggestions = arguments.getBoolean(EmojisGridFragment.ARGUMENT_SHOULD_DISPLAY_SUGGESTIONS)

    /**
     * With SupervisorJob, a failure in one launch does not cancel the other; the scope lasts until
     * onCleared.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The buffer is unlimited, so trySend is never refused for lack of room, and events wait until
     * the fragment collects them; each event goes to only one collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()

    /**
     * Null emissions are dropped, so collectors wait for the first non-null face.
     */
    val faceMyselfFlow: Flow<Face> = repositoryFace.faceMyselfFlow.filterNotNull()

    val hasPremiumFlow: Flow<Boolean> = repositoryBilling.hasPremiumStateFlow

    /**
     * The locale is read once, at construction, so a later change of locale does not reach these
     * flows.
     */
    private val locale = Locale.getDefault()

    /**
     * The face the memojis are drawn with: the given one, or the user's own.
     */
    private val faceFlow: Flow<Face> = face?.let { flowOf(it) } ?: faceMyselfFlow

    /**
     * Only the grid of all of one face's stickers (no hashtag) has recent ones.
     */
    val stickersRecentStateFlow: Flow<List<Sticker>> =
        if (hashtag == null && friendFace == null) repositorySticker.getMemojisRecentApplicationFlow(faceFlow)
        else flowOf(emptyList())

    /**
     * The first true branch wins; for example, a friend face with no hashtag skips the first
     * branch and takes the friendmojis of that friend face alone.
     */
    val stickersAllStateFlow: Flow<List<Sticker>> = when {
        friendFace != null && hashtag != null -> repositorySticker.getFriendmojisForHashtagFlow(locale, hashtag, friendFace)
        friendFace != null -> repositorySticker.getFriendmojisFlow(locale, friendFace)
        hashtag == null -> repositorySticker.getMemojisFlow(locale, faceFlow)
        // From this branch on, hashtag is non-null, because the branch above takes the null case.
        shouldDisplayMemoji && shouldDisplayFriendmoji -> repositorySticker.getStickersForHashtagFlow(locale, hashtag)
        // With only the friendmoji flag set, the hashtag's friendmojis are requested without a
        // friend face; with neither flag set, the else branch draws memojis with faceFlow.
        shouldDisplayFriendmoji -> repositorySticker.getFriendmojisForHashtagFlow(locale, hashtag)
        else -> repositorySticker.getMemojisForHashtagFlow(locale, hashtag, faceFlow)
    }

    val stickerNoResultStateFlow: Flow<Sticker?> = repositorySticker.stickerNoResultFlow

    /**
     * Empty until the categories load in init.
     */
    private val hashtagsMutableStateFlow = MutableStateFlow<List<Hashtag>>(emptyList())
    val hashtagsStateFlow: StateFlow<List<Hashtag>> = hashtagsMutableStateFlow

    init {
        coroutineScope.launch {
            // Removes the hashtag this grid already shows; with no hashtag, each name is compared
            // with null.
            hashtagsMutableStateFlow.value = repositoryCategory.getCategories(locale)
                .filter { it.name != hashtag?.name }
        }

        // Paired stickers are ordered for the pair, so the pair's sort is fetched first.
        if (friendFace != null) {
            // Fetches the pair's sort once for each own face emitted, until the flow ends or the
            // scope is cancelled.
            coroutineScope.launch {
                try {
                    faceMyselfFlow.collect { myself ->
                        remoteDataFetcher.fetchEmojiSort(locale, myself, friendFace)
                    }
                } catch (e: Throwable) {
                    // Every Throwable, cancellation included, is only logged; this ends the
                    // collection but leaves the hashtag load running.
                    Timber.e(e)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops both launches started in init.
        coroutineScope.cancel()
    }

    fun navigateToHashtag(hashtag: Hashtag) {
        // Logs the keyword search, then sends the most specific face available: the friend face
        // first, then the face, then the user's own.
        mira.logEventSearchShownStickersByKeyword(hashtag.name)

        val event = when {
            friendFace != null -> Event.NavigateToSuggestionWithFriendFace(hashtag, friendFace)
            face != null -> Event.NavigateToSuggestionWithFace(hashtag, face)
            else -> Event.NavigateToSuggestionWithFaceMyself(hashtag)
        }
        eventsChannel.trySend(event)
    }

    fun onStickerClick(sticker: Sticker, positionInSection: Int) {
        Timber.d("Sticker ${sticker.emoji.id} tapped at $positionInSection")
    }

    fun onStickerLongClick(sticker: Sticker, section: Int, positionInSection: Int) {
        Timber.d("Sticker ${sticker.emoji.id} long tapped at $section/$positionInSection")
    }

    fun selectSticker(sticker: Sticker) {
        // A pick reaches the pack constructor only in SELECT mode; the flag says whether this grid
        // has a friend face.
        if (operationMode == StickerClickOperationMode.SELECT) {
            stickerPackConstructor.selectSticker(sticker, friendFace != null)
        }
    }

    class Factory(
        di: DI,
        private val params: EmojisGridViewModelParams
    ) : ViewModelProvider.Factory {
        /**
         * The DI factory binding builds the view model from the params this Factory was given.
         */
        private val factory: (EmojisGridViewModelParams) -> EmojisGridViewModel by di.factory()

        /**
         * Whatever modelClass asks for, an EmojisGridViewModel is returned.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = factory(params) as T
    }
}
