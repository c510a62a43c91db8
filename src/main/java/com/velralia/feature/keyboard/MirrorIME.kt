package com.velralia.feature.keyboard

import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.inputmethod.event.Event
import com.android.inputmethod.latin.SuggestedWords
import com.velralia.core.analytics.KeyboardStatisticsDump
import com.velralia.core.data.analytics.room.AnalyticsDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * The app's input method. Over LatinIME's text keyboard it shows the panel of the user's stickers
 * (by category, recent ones and the hashtag strip), a strip of the stickers that match the word
 * being typed, and a search strip. A tapped sticker is shared into the app being typed in.
 */
class MirrorIME : LifecycleLatinIME(), DIAware {

    override val di by closestDI()

    private val localBroadcastManager by instance<LocalBroadcastManager>()
    private val databaseAnalytics by instance<AnalyticsDatabase>()

    private val serviceKeyboardAnalytics by lazy { KeyboardAnalyticsService(localBroadcastManager) }

    private var suggestedWords = SuggestedWords.EMPTY

    override fun onCreate() {
        super.onCreate()

        serviceKeyboardAnalytics.onCreate()
    }

    override fun onFinishInput() {
        super.onFinishInput()

        writeKeyboardStatistics()
    }

    override fun onDestroy() {
        serviceKeyboardAnalytics.onDestroy()

        super.onDestroy()
    }

    override fun onEvent(event: Event) {
        serviceKeyboardAnalytics.onEvent(event)

        super.onEvent(event)
    }

    override fun pickSuggestionManually(suggestionInfo: SuggestedWords.SuggestedWordInfo) {
        serviceKeyboardAnalytics.pickSuggestionManually(suggestedWords, suggestionInfo)

        super.pickSuggestionManually(suggestionInfo)
    }

    override fun showSuggestionStrip(suggestedWords: SuggestedWords) {
        super.showSuggestionStrip(suggestedWords)

        this.suggestedWords = suggestedWords
    }

    /**
     * Adds this session's typing counters to the active client fingerprint's row of the analytics
     * database.
     */
    private fun writeKeyboardStatistics() {
        val dump = serviceKeyboardAnalytics.takeSessionStatisticsDump()
        if (dump == KeyboardStatisticsDump()) {
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            databaseAnalytics.analyticsClientFingerprintDao.selectActiveFingerprintId()?.let { fingerprintId ->
                databaseAnalytics.analyticsKeyboardEventDao.insertKeyboardStatisticsDump(fingerprintId, dump)
            }
        }
    }

}
