/*
 * Broadcasts camera-screen events to whoever collects eventsFlow; each public method wraps one
 * event and emits it from its own coroutine on a background scope, so the caller gets a Job back
 * without suspending.
 */
package com.velralia.app.camera

import android.graphics.Bitmap
import com.velralia.core.network.GenerateSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class CameraEventBus {

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Created with no replay and no buffer, so an event emitted while nothing is collecting is
     * dropped, and a late collector never sees earlier events.
     */
    private val eventsChannel: MutableSharedFlow<Event> = MutableSharedFlow()

    val eventsFlow: Flow<Event> = eventsChannel

    sealed class Event {
        object SkipTakingPhoto : Event()
        object CancelTakingPhoto : Event()
        object RetryTakingPhoto : Event()
        object NavigateToSignIn : Event()
        data class BitmapReceived(val bitmap: Bitmap, val source: GenerateSource) : Event()
    }

    /**
     * Each call runs as a separate coroutine on a multi-threaded dispatcher, so two quick calls
     * may reach collectors in either order.
     */
    fun retryTakingPhoto(): Job = coroutineScope.launch {
        eventsChannel.emit(Event.RetryTakingPhoto)
    }

    fun navigateToSignIn(): Job = coroutineScope.launch {
        eventsChannel.emit(Event.NavigateToSignIn)
    }

    fun bitmapReceived(bitmap: Bitmap, source: GenerateSource): Job = coroutineScope.launch {
        eventsChannel.emit(Event.BitmapReceived(bitmap, source))
    }

    fun cancelTakingPhoto(): Job = coroutineScope.launch {
        eventsChannel.emit(Event.CancelTakingPhoto)
    }

}
