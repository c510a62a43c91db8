/*
 * Drives the adding of a face to one contact. On creation it queues a request for the camera; once
 * faces are generated, it stores the face for the contact, logs the event and queues a dismiss.
 * Events wait in an unbounded channel and are read through eventsFlow, with each event delivered
 * to one collector.
 */
package com.velralia.app.feature.friendmoji

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.core.data.Face
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraOpenedFrom
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.factory

/**
 * Asks for a photo as soon as it is made, and gives the face made from it to the contact.
 */
class CreateContactFaceNavigationViewModel(
    private val contactId: String,
    private val source: MiraCameraOpenedFrom,
    private val repositoryContactFace: ContactFaceRepository,
    private val mira: Mira,
) : ViewModel() {

    /**
     * Builds the view model through a Kodein factory keyed by the contact id and source, whatever
     * class is requested.
     */
    class Factory(
        di: DI,
        private val contactId: String,
        private val source: MiraCameraOpenedFrom
    ) : ViewModelProvider.Factory {
        private val factory: (CreateContactFaceNavigationViewModelParams) -> CreateContactFaceNavigationViewModel by di.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory(CreateContactFaceNavigationViewModelParams(contactId, source)) as T
        }
    }

    sealed class Event {
        object Dismiss : Event()
        data class TakePhoto(val source: MiraCameraOpenedFrom) : Event()
    }

    /**
     * Unbounded, so the send in init succeeds before any collector exists, and the event waits for
     * the screen.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    val eventsFlow = eventsChannel.receiveAsFlow()

    init {
        eventsChannel.trySend(Event.TakePhoto(source))
    }

    /**
     * The face is stored as the contact's, then the screen closes.
     */
    fun onFacesGenerated(face: Face, isFriendmoji: Boolean) {
        // The empty handler swallows any failure of storing or logging, which skips the remaining
        // steps, so no Dismiss is sent.
        viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            repositoryContactFace.addContactFaceFromPhoto(contactId, face, face.style)
            mira.logEventContactFaceCreated(source.value)
            eventsChannel.trySend(Event.Dismiss)
        }
    }
}
