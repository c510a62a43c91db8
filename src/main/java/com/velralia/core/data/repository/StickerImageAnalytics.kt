/*
 * Keeps sticker counters in SharedPreferences and reports them in batches. Public methods only
 * enqueue commands. A single coroutine on the Default dispatcher takes them from the channel in
 * order, so increments and the report-and-reset step never run at the same time. The counters
 * survive restarts until they are sent.
 */
package com.velralia.core.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.velralia.core.ApplicationContext
import com.velralia.core.IntegerPreference
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class StickerImageAnalytics(context: ApplicationContext, private val mira: Mira) {

    companion object {
        private const val KEY_RENDERED_STICKERS_COUNT = "rendered_stickers_count"
        private const val KEY_DOWNLOADED_STICKERS_COUNT = "downloaded_stickers_count"
    }

    enum class Command {
        IncrementDownloadedStickersCount,
        SendAnalytics
    }

    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences("sticker_image_analytics_v1", Context.MODE_PRIVATE)
    }

    private var renderedStickersCount by IntegerPreference(sharedPreferences, KEY_RENDERED_STICKERS_COUNT, 0)
    private var downloadedStickersCount by IntegerPreference(sharedPreferences, KEY_DOWNLOADED_STICKERS_COUNT, 0)

    private val coroutineScope = CoroutineScope(
        context = Dispatchers.Default + SupervisorJob()
    )

    /**
     * With unlimited capacity, trySend does not fail for lack of space while the channel is open,
     * so callers never suspend.
     */
    private val channel = Channel<Command>(Channel.UNLIMITED)

    init {
        coroutineScope.launch {
            for (command in channel) {
                when (command) {
                    Command.IncrementDownloadedStickersCount -> {
                        downloadedStickersCount++
                    }
                    Command.SendAnalytics -> {
                        // When both counts are zero nothing is sent. Otherwise both values go out
                        // together and are then reset. For example, rendered 0 and downloaded 3
                        // logs (0, 3) and stores 0 and 0.
                        if (renderedStickersCount > 0 || downloadedStickersCount > 0) {
                            mira.logEventStickersRenderedAndDownloaded(renderedStickersCount, downloadedStickersCount)

                            renderedStickersCount = 0
                            downloadedStickersCount = 0
                        }
                    }
                }
            }
        }
    }

    fun incrementDownloadedStickersCount() {
        // The increment is applied later by the consumer coroutine. Because the channel keeps
        // order, a sendAnalytics call made after this one includes it.
        channel.trySend(Command.IncrementDownloadedStickersCount)
    }

    fun sendAnalytics() {
        channel.trySend(Command.SendAnalytics)
    }
}
