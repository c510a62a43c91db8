/*
 * Reads the navigation arguments once, at construction, picks one destination and queues it as an
 * Event for the screen to collect. Events go into an unlimited channel exposed as a flow, so the
 * event queued in init waits until a collector arrives. The nested Factory builds instances
 * through the DI container with the same arguments bundle.
 */
package com.velralia.app.fragments.main.search

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.app.MainNavigator
import com.velralia.core.ApplicationContext
import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.factory
import org.kodein.di.android.closestDI

class StickerSearchEmojisGridNavigationViewModel(
    arguments: Bundle,
    context: ApplicationContext,
    private val navigatorMain: MainNavigator
) : ViewModel(), DIAware {
    override val di: DI by closestDI(context)

    /**
     * The hashtag argument is required: if it is missing, the non-null assertion throws and
     * construction fails.
     */
    private val hashtag: Hashtag = arguments.getParcelable<Hashtag>("hashtag")!!
    /**
     * Both display flags default to true when absent and are used only by the hashtag-only event.
     */
    private val shouldDisplayMemoji = arguments.getBoolean("should_display_memoji", true)
    private val shouldDisplayFriendmoji = arguments.getBoolean("should_display_friendmoji", true)
    private val friendFace: Face? = arguments.getParcelable<Face>("friend_face_id")
    private val face: Face? = arguments.getParcelable<Face>("face")

    val toolbarTitle = hashtag.name

    /**
     * Unlimited capacity lets trySendBlocking in init succeed at once, without suspending, before
     * any collector exists.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    init {
        // Face takes priority over friendFace: if both are present, only the face event is sent.
        when {
            face != null -> {
                eventsChannel.trySendBlocking(Event.NavigateToEmojisGridWithFaceAndHashtag(face, hashtag))
            }
            friendFace != null -> {
                eventsChannel.trySendBlocking(Event.NavigateToPairedStickers(hashtag, friendFace))
            }
            else -> {
                eventsChannel.trySendBlocking(
                    Event.NavigateToEmojisGridWithHashtag(
                        hashtag = hashtag,
                        shouldDisplayMemoji = shouldDisplayMemoji,
                        shouldDisplayFriendmoji = shouldDisplayFriendmoji
                    )
                )
            }
        }
    }

    fun dismiss() {
        navigatorMain.back()
    }

    sealed class Event {
        data class NavigateToEmojisGridWithHashtag(
            val hashtag: Hashtag,
            val shouldDisplayMemoji: Boolean,
            val shouldDisplayFriendmoji: Boolean
        ) : Event()

        data class NavigateToEmojisGridWithFaceAndHashtag(
            val face: Face,
            val hashtag: Hashtag
        ) : Event()

        data class NavigateToPairedStickers(
            val hashtag: Hashtag,
            val friendFace: Face
        ) : Event()
    }

    class Factory(
        di: DI,
        private val arguments: Bundle
    ) : ViewModelProvider.Factory {

        /**
         * Resolves a Bundle-taking factory binding from the container for this view model.
         */
        private val factory: (Bundle) -> StickerSearchEmojisGridNavigationViewModel by di.factory()

        /**
         * The cast is unchecked, so whatever modelClass is requested, this view model is returned.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(arguments) as T
        }
    }
}
