/*
 * Drives navigation while a face's emojis are updated. On creation it emits the constructor event
 * for the face in the arguments. With no face given, it loads the user's own face and emits the
 * constructor event for it, or dismisses if there is none. Results from the rating screen become
 * dismiss or back-stack events. Every event goes through one buffered channel.
 */
package com.velralia.app.fragments.emojimaker.navigation

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.app.fragments.emojimaker.RateFaceFragment
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import com.velralia.mira.MiraConstructorSource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.factory
import org.kodein.di.instance

/**
 * View model for navigation while updating a face's emojis: the constructor, then the rating.
 *
 * @param context [ApplicationContext].
 * @param arguments the arguments of [EmojiUpdateNavigationFragment].
 * @param profileStorage [ProfileStorage].
 */
class EmojiUpdateNavigationViewModel(
    context: ApplicationContext,
    arguments: Bundle,
    private val profileStorage: ProfileStorage
) : ViewModel(), DIAware {

    /**
     * DI is taken from the application context. repositoryFace is resolved from it on first use,
     * which is inside init when no face is given.
     */
    override val di by closestDI(context)

    private val repositoryFace: FaceRepository by instance()

    /**
     * Events.
     */
    sealed class Event {
        data class ShowConstructorWithFaceMyself(val face: Face, val from: MiraConstructorSource?) : Event()
        data class ShowConstructorByFace(val face: Face, val from: MiraConstructorSource?) : Event()
        data class ShowFaceRating(val face: Face) : Event()
        object PopBackStackImmediate : Event()
        object ShowMonetizationOnboarding : Event()
        object Dismiss : Event()
    }

    /**
     * A missing key leaves from null, and the constructor events then carry it on as null.
     */
    private val from = arguments.getSerializable(EmojiUpdateNavigationFragment.ARGUMENT_CONSTRUCTOR_FROM) as MiraConstructorSource?
    private val face: Face? = arguments.getParcelable(EmojiUpdateNavigationFragment.ARGUMENT_FACE)

    /**
     * The channel is unlimited, so trySend never drops an event for lack of room, and events sent
     * from init wait until something collects. It is declared above init because initializers run
     * in order. receiveAsFlow hands each event to one collector only.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    /**
     * Gets events flow.
     */
    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()

    init {
        // A given face (a contact's) is edited as it is; otherwise the user's own face is.
        if (face != null) {
            eventsChannel.trySend(Event.ShowConstructorByFace(face, from))
        } else {
            // The suspending lookup runs in viewModelScope, so it is cancelled if the view model
            // is cleared first.
            viewModelScope.launch {
                val faceMyself = repositoryFace.getFaceMyself()

                eventsChannel.send(
                    if (faceMyself != null) Event.ShowConstructorWithFaceMyself(faceMyself, from) else Event.Dismiss
                )
            }
        }
    }

    /**
     * Request or result codes not listed here are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            EmojiUpdateNavigationFragment.REQUEST_CODE_RATE_FACE -> {
                when (resultCode) {
                    // RESULT_CODE_NEXT maps to Dismiss and RESULT_CODE_BACK to an immediate pop;
                    // other result codes send nothing.
                    RateFaceFragment.RESULT_CODE_NEXT -> eventsChannel.trySend(Event.Dismiss)
                    RateFaceFragment.RESULT_CODE_BACK -> eventsChannel.trySend(Event.PopBackStackImmediate)
                }
            }
        }
    }

    /**
     * The arguments go to a DI factory binding. modelClass is ignored, so this factory only ever
     * creates EmojiUpdateNavigationViewModel.
     */
    class Factory(di: DI, private val arguments: Bundle) : ViewModelProvider.Factory, DIAware by di {

        private val factory: (Bundle) -> EmojiUpdateNavigationViewModel by factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = factory(arguments) as T
    }
}
