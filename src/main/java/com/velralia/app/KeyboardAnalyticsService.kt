/*
 * Keeps running typing statistics for the session in an immutable KeyboardStatisticsDump, which is
 * swapped for an updated copy on each change. Updates arrive by two routes. Callers invoke
 * pickSuggestionManually and onEvent directly. Local broadcasts with an "event" extra are routed
 * by the receiver to the private counters. The receiver only hears broadcasts between onCreate and
 * onDestroy. Every writer is @Synchronized on this instance, so the read-copy-assign steps from
 * both routes don't lose increments.
 */
package com.velralia.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.inputmethod.event.Event
import com.android.inputmethod.latin.SuggestedWords
import com.velralia.core.analytics.KeyboardStatisticsDump

class KeyboardAnalyticsService(
    private val localBroadcastManager: LocalBroadcastManager
) {

    /**
     * Intents without an "event" extra are dropped, and unknown event names match no branch and
     * change nothing.
     */
    private val broadcastReceiverActionAnalytics = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val eventName = intent.getStringExtra("event") ?: return

            when (eventName) {
                "backspace_pressed" -> backspacePressed(intent.getIntExtra("length_to_delete", 0))
                "commit_typed_word" -> commitTypedWord()
                "commit_autocorrection" -> commitAutocorrection()
                "revert_autocorrection_commit" -> revertAutocorrectionCommit()
            }
        }
    }

    /**
     * Never mutated in place: each update assigns a copy() with one or more counters raised.
     */
    private var sessionStatisticsDump = KeyboardStatisticsDump()

    /**
     * Broadcast-driven counters stay at zero until this registers the receiver. Pair each call
     * with one onDestroy.
     */
    fun onCreate() {
        localBroadcastManager.registerReceiver(broadcastReceiverActionAnalytics, INTENT_FILTER)
    }

    fun onDestroy() {
        localBroadcastManager.unregisterReceiver(broadcastReceiverActionAnalytics)
    }

    @Synchronized
    fun pickSuggestionManually(
        suggestedWords: SuggestedWords,
        suggestionInfo: SuggestedWords.SuggestedWordInfo
    ) {
        val word = suggestionInfo.word
        val originalWord = getOriginalWord(suggestedWords)
        // With no typed entry in the list, the source length is 0, so the whole picked word counts
        // as diff.
        val lengthOfPredictionSource = originalWord?.length ?: 0

        // Example: typed "helo" (4) and picked "hello" (5) adds 5 symbols, 1 selection, 4 to
        // source and 1 to diff. Picking a shorter word makes the diff negative.
        sessionStatisticsDump = sessionStatisticsDump.copy(
            symbolsCount = sessionStatisticsDump.symbolsCount + word.length,
            selectedPredictionsCount = sessionStatisticsDump.selectedPredictionsCount + 1,
            lengthOfPredictionSource = sessionStatisticsDump.lengthOfPredictionSource + lengthOfPredictionSource,
            lengthOfPredictionDiff = sessionStatisticsDump.lengthOfPredictionDiff + (word.length - lengthOfPredictionSource),
        )
    }

    /**
     * Scans in list order and returns the first KIND_TYPED entry's word. Returns null for an empty
     * list or when no such entry exists.
     */
    private fun getOriginalWord(suggestedWords: SuggestedWords): String? {
        for (i in 0 until suggestedWords.size()) {
            val suggestionInfo = suggestedWords.getInfo(i)
            if (suggestionInfo.isKindOf(SuggestedWords.SuggestedWordInfo.KIND_TYPED)) {
                return suggestionInfo.word
            }
        }
        return null
    }

    @Synchronized
    fun onEvent(event: Event) {
        // Functional keys and Enter ('\n') are not counted as typed symbols
        if (!event.isFunctionalKeyEvent && event.mCodePoint != 10) {
            sessionStatisticsDump = sessionStatisticsDump.copy(
                symbolsCount = sessionStatisticsDump.symbolsCount + 1
            )
        }
    }

    @Synchronized
    private fun commitTypedWord() {
        sessionStatisticsDump = sessionStatisticsDump.copy(
            wordsCount = sessionStatisticsDump.wordsCount + 1
        )
    }

    @Synchronized
    private fun commitAutocorrection() {
        sessionStatisticsDump = sessionStatisticsDump.copy(
            autocorrectionsCount = sessionStatisticsDump.autocorrectionsCount + 1
        )
    }

    @Synchronized
    private fun revertAutocorrectionCommit() {
        sessionStatisticsDump = sessionStatisticsDump.copy(
            canceledAutocorrectionsCount = sessionStatisticsDump.canceledAutocorrectionsCount + 1
        )
    }

    /**
     * Adds the reported length rather than 1, so this counts deleted characters, not key presses.
     */
    @Synchronized
    private fun backspacePressed(lengthToDelete: Int) {
        sessionStatisticsDump = sessionStatisticsDump.copy(
            deletedSymbolsCount = sessionStatisticsDump.deletedSymbolsCount + lengthToDelete
        )
    }

    companion object {
        private val INTENT_FILTER = IntentFilter("com.velralia.latinime.action.STATS_UTILS_ANALYTICS")
    }
}
