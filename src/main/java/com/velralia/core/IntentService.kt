/*
 * Lets coroutine code launch activities through a component that collects the flows here.
 * startActivityForResult stores a CompletableDeferred under a new request code, posts the request,
 * and suspends until onActivityResult completes it with the matching code. Launches that expect no
 * result go out as events on a second flow.
 */
package com.velralia.core

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.velralia.core.data.repository.StringRepository
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class IntentService(private val repositoryString: StringRepository) {

    /**
     * Unlimited capacity, so send never suspends; requests queue until collected, and
     * receiveAsFlow gives each one to a single collector.
     */
    private val activityResultRequestChannel = Channel<ActivityResultRequest>(capacity = Channel.UNLIMITED)
    val activityResultRequestFlow: Flow<ActivityResultRequest> get() = activityResultRequestChannel.receiveAsFlow()

    /**
     * incrementAndGet runs before each use, so the first code issued is 1338, then 1339.
     */
    private val requestCodeGenerator = AtomicInteger(1337)
    private val requestCodeToDeferred = ConcurrentHashMap<Int, CompletableDeferred<ActivityResultResponse>>()

    private val eventsChannel = Channel<Event>(capacity = Channel.UNLIMITED)
    val eventsFlow: Flow<Event> get() = eventsChannel.receiveAsFlow()

    fun startActivity(intent: Intent) {
        eventsChannel.trySendBlocking(Event.StartActivity(intent))
    }

    suspend fun startActivityForResult(intent: Intent): ActivityResultResponse {
        return startActivityForResult(intent, null)
    }

    suspend fun startActivityForResult(intent: Intent, options: Bundle?): ActivityResultResponse {
        val requestCode = requestCodeGenerator.incrementAndGet()
        val deferred = CompletableDeferred<ActivityResultResponse>()
        // The deferred is stored before the request is sent, so a result that arrives quickly
        // still finds it.
        requestCodeToDeferred[requestCode] = deferred
        activityResultRequestChannel.send(ActivityResultRequest(requestCode, intent, options))
        return deferred.await()
    }

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // remove lets each code complete only once, and results with unknown or used codes are
        // ignored.
        val deferred = requestCodeToDeferred.remove(requestCode) ?: return
        deferred.complete(ActivityResultResponse(resultCode, data))
    }

    suspend fun startImagePicker(title: String): Uri? {
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.type = "image/*"

        val intent = Intent.createChooser(contentSelectionIntent, title)

        val result = startActivityForResult(intent)
        // Null when no result Intent comes back or it holds no Uri.
        return result.data?.data
    }

    data class ActivityResultRequest(
        val requestCode: Int,
        val intent: Intent,
        val options: Bundle?
    )

    data class ActivityResultResponse(
        val resultCode: Int,
        val data: Intent?
    )

    sealed class Event {
        data class StartActivity(val intent: Intent) : Event()
    }
}
