package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel
import com.velralia.core.Sex
import com.velralia.mira.Mira
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * View model for [SexSelectorFragment]: a face made without a photo is a random face of the sex
 * picked here.
 */
class SexSelectorViewModel(
    private val mira: Mira
) : ViewModel() {

    sealed class Event {
        data class SexSelected(val sex: Sex) : Event()
    }

    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun selectSex(sex: Sex) {
        mira.setIsRandomFace(true)
        eventsChannel.trySendBlocking(Event.SexSelected(sex))
    }
}
