/*
 * Reads sticker suggestion data from the Room database: the suggestion lists for one sticker, the
 * stickers tagged with a given suggestion, and emoji-valued suggestions for a sticker. The
 * observable lookup is driven by a BehaviorSubject that emits at construction and again each time
 * Room's invalidation tracker reports a change to sticker_suggestions, so subscribers get the
 * query re-run on every change. The tag lookups expand the suggestions column with json_each and
 * then resolve the matching sticker ids through StickerDao.
 */
package com.velralia.core.data.repository

import android.os.SystemClock
import androidx.room.InvalidationTracker
import com.velralia.core.LocaleWithLanguageTag
import com.velralia.core.data.Emoji
import com.velralia.core.data.Suggestion
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.StickerDao
import com.velralia.core.data.room.dao.StickerSuggestionsDao
import com.velralia.core.data.room.entity.getSuggestionsHiddenList
import com.velralia.core.data.room.entity.getSuggestionsList
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class StickerToSuggestionRepository(private val db: MirrorDatabase)  {

    // Suggestions
    private val daoStickerSuggestions: StickerSuggestionsDao = db.getStickerSuggestionsDao()
    private val daoSticker: StickerDao = db.getStickerDao()

    /**
     * The subject starts with a value, so a new subscriber gets a result at once. The emitted
     * timestamp only triggers a refresh and is never read.
     */
    private val subjectStickerSuggestionsTableUpdated: BehaviorSubject<Long> = BehaviorSubject.createDefault(SystemClock.elapsedRealtime())

    private val observerStickerSuggestions = object : InvalidationTracker.Observer(arrayOf("sticker_suggestions")) {
        override fun onInvalidated(tables: Set<String>) {
            subjectStickerSuggestionsTableUpdated.onNext(SystemClock.elapsedRealtime())
        }
    }

    init {
        // The observer is registered during construction, so only table changes that happen after
        // this point trigger re-emission.
        db.invalidationTracker.addObserver(observerStickerSuggestions)
    }

    fun getSuggestionsForSticker(emoji: Emoji, localeWithLanguageTag: LocaleWithLanguageTag): List<Suggestion> {
        // Returns an empty list when no row matches this sticker id and language tag.
        val suggestionsRoom = daoStickerSuggestions.selectSuggestionsWithStickerIdAndLocale(emoji.id, localeWithLanguageTag.languageTag)
            ?: return emptyList()

        // Visible suggestions come first and hidden ones are appended after them; duplicates
        // between the two lists are kept.
        return suggestionsRoom.getSuggestionsList() + suggestionsRoom.getSuggestionsHiddenList()
    }

    fun getStickersWithSuggestionObservable(localeWithLanguageTag: LocaleWithLanguageTag, suggestionName: String, isFriendmoji: Boolean): Observable<out List<Emoji>>
        = subjectStickerSuggestionsTableUpdated
            .map {
                val stickerIds = mutableListOf<String>()

                // The query runs synchronously inside map, on whatever thread emits. It matches
                // only stored values exactly equal to the name lowercased with the default locale.
                db.query("SELECT DISTINCT sticker_id FROM sticker_suggestions, json_each(sticker_suggestions.suggestions) WHERE locale = ? AND json_each.value = ?", arrayOf(localeWithLanguageTag.languageTag, suggestionName.toLowerCase())).use { cursor ->
                    while (cursor.moveToNext()) {
                        stickerIds.add(cursor.getString(0))
                    }
                }

                // Ids with no sticker are dropped. For example, with ids [a, b] where b is missing
                // and a does not match isFriendmoji, the result is empty. Survivors are sorted by
                // order.
                stickerIds.mapNotNull { stickerId -> daoSticker.selectStickerWithId(stickerId) }.filter { sticker -> sticker.isFriendmoji == isFriendmoji }.sortedBy { sticker -> sticker.order }
            }

    fun getStickersForSuggestionName(localeWithLanguageTag: LocaleWithLanguageTag, suggestionName: String): List<Emoji> {
        val stickerIds = mutableListOf<String>()

        db.query("SELECT DISTINCT sticker_id FROM sticker_suggestions, json_each(sticker_suggestions.suggestions) WHERE locale = ? AND json_each.value = ?", arrayOf(localeWithLanguageTag.languageTag, suggestionName.toLowerCase())).use {
            while (it.moveToNext()) {
                stickerIds.add(it.getString(0))
            }
        }

        // Same lookup as the observable version, but run once and with no friendmoji filter.
        return stickerIds.mapNotNull { stickerId -> daoSticker.selectStickerWithId(stickerId) }.sortedBy { sticker -> sticker.order }
    }


    fun getWhatsAppEmojisForStickerWithId(stickerId: String): List<String> {
        val emojis = mutableSetOf<String>()

        // Keeps only values for which is_emoji returns 1, and LIMIT 2 caps the result at two
        // distinct values.
        db.query("SELECT DISTINCT json_each.value FROM sticker_suggestions, json_each(sticker_suggestions.suggestions) WHERE sticker_id = ? AND is_emoji(json_each.value) = 1 LIMIT 2", arrayOf(stickerId)).use {
            while (it.moveToNext()) {
                emojis.add(it.getString(0))
            }
        }

        // mutableSetOf keeps insertion order, so the list follows cursor order and never holds
        // more than two values.
        return emojis.toList()
    }
}
