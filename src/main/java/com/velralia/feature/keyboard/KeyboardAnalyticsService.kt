/*
 * Keeps running keyboard usage counters for one session and hands them out on request. Counters
 * arrive by two paths. The first is broadcasts on one local action, which the receiver turns into
 * word, backspace and autocorrection updates. The second is direct calls from the keyboard for
 * each input event and each manually picked suggestion. Every update replaces the whole
 * KeyboardStatisticsDump with a copy while holding the object's lock, so updates from the two
 * paths don't overwrite each other. The receiver only listens between onCreate and onDestroy, and
 * takeSessionStatisticsDump returns the current counters while starting a new dump.
 */
package com.velralia.feature.keyboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.inputmethod.event.Event
import com.android.inputmethod.latin.SuggestedWords
import com.velralia.core.analytics.KeyboardStatisticsDump

internal class KeyboardAnalyticsService(
    private val localBroadcastManager: LocalBroadcastManager
) {

    private var sessionStatisticsDump = KeyboardStatisticsDump()

    private val broadcastReceiverActionAnalytics = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Chooses the update by the "event" string extra; an extra that is missing or matches
            // none of the four names changes nothing.
            when (intent.getStringExtra("event")) {
                "commit_typed_word" -> commitTypedWord()
                "backspace_pressed" -> backspacePressed(intent.getIntExtra("length_to_delete", 0))
                "commit_autocorrection" -> commitAutocorrection()
                "revert_autocorrection_commit" -> revertAutocorrectionCommit()
            }
        }

    }

    @Synchronized
    private fun backspacePressed(lengthToDelete: Int) {
        // Adds the whole deleted length, so a broadcast with length_to_delete 5 adds 5 and one
        // without that extra adds 0.
        sessionStatisticsDump = sessionStatisticsDump.copy(
            deletedSymbolsCount = sessionStatisticsDump.deletedSymbolsCount + lengthToDelete
        )
    }

    @Synchronized
    private fun commitAutocorrection() {
        sessionStatisticsDump = sessionStatisticsDump.copy(
            autocorrectionsCount = sessionStatisticsDump.autocorrectionsCount + 1
        )
    }

    @Synchronized
    private fun commitTypedWord() {
        sessionStatisticsDump = sessionStatisticsDump.copy(
            wordsCount = sessionStatisticsDump.wordsCount + 1
        )
    }

    // Returns the word as typed by the user, if it is among the suggestions.
    private fun getOriginalWord(suggestedWords: SuggestedWords): String? {
        // Returns the word of the first entry of typed kind; if there is none, the caller treats
        // the source length as 0.
        for (i in 0 until suggestedWords.size()) {
            val info = suggestedWords.getInfo(i)
            if (info.isKindOf(SuggestedWords.SuggestedWordInfo.KIND_TYPED)) {
                return info.word
            }
        }
        return null
    }

    @Synchronized
    private fun revertAutocorrectionCommit() {
        sessionStatisticsDump = sessionStatisticsDump.copy(
            canceledAutocorrectionsCount = sessionStatisticsDump.canceledAutocorrectionsCount + 1
        )
    }

    fun onCreate() {
        localBroadcastManager.registerReceiver(broadcastReceiverActionAnalytics, INTENT_FILTER)
    }

    fun onDestroy() {
        localBroadcastManager.unregisterReceiver(broadcastReceiverActionAnalytics)
    }

    @Synchronized
    fun onEvent(event: Event) {
        // Counts one symbol per non-functional event and leaves out the newline code point.
        if (!event.isFunctionalKeyEvent && event.mCodePoint != '\n'.code) {
            sessionStatisticsDump = sessionStatisticsDump.copy(
                symbolsCount = sessionStatisticsDump.symbolsCount + 1
            )
        }
    }

    @Synchronized
    fun pickSuggestionManually(
        suggestedWords: SuggestedWords,
        suggestionInfo: SuggestedWords.SuggestedWordInfo
    ) {
        val word = suggestionInfo.word
        val originalWord = getOriginalWord(suggestedWords)
        // Example: typing "hel" and picking "hello" gives length 3 and diff 2, and adds 5 symbols;
        // with no typed entry, length is 0 and diff is the whole picked length.
        val length = originalWord?.length ?: 0
        val diff = word.length - length

        sessionStatisticsDump = sessionStatisticsDump.copy(
            symbolsCount = sessionStatisticsDump.symbolsCount + word.length,
            selectedPredictionsCount = sessionStatisticsDump.selectedPredictionsCount + 1,
            lengthOfPredictionDiff = sessionStatisticsDump.lengthOfPredictionDiff + diff,
            lengthOfPredictionSource = sessionStatisticsDump.lengthOfPredictionSource + length
        )
    }

    /**
     * Hands this session's counters on and starts the next session from zero.
     */
    @Synchronized
    fun takeSessionStatisticsDump(): KeyboardStatisticsDump =
        sessionStatisticsDump.also { sessionStatisticsDump = KeyboardStatisticsDump() }

    companion object {
        private val INTENT_FILTER = IntentFilter("com.velralia.latinime.action.STATS_UTILS_ANALYTICS")
    }

}
