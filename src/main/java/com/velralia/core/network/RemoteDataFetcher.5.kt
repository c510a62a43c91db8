package com.velralia.core.network

import com.velralia.core.data.room.dao.EmojiDao
import com.velralia.core.data.room.dao.EmojiSuggestionsDao
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.EmojiSuggestionsRoom
import com.velralia.core.network.response.StaticDataResponse
import java.util.Locale

/**
 * Responsible for fetching data from remote storage and storing it locally.
 */
class RemoteDataFetcher(
    private val daoEmoji: EmojiDao,
    private val daoEmojiSuggestions: EmojiSuggestionsDao,
) {

    /**
     * Store static data emojis and suggestions with given [Locale].
     */
    private suspend fun storeStaticDataEmojisAndSuggestions(
        locale: Locale,
        response: StaticDataResponse,
        responseStaticDataEnUs: StaticDataResponse?,
    ) {
        // Map emoji id to the en-US listed suggestions and to the en-US hidden suggestions for that emoji.
        val enUsAllSuggestions1 = responseStaticDataEnUs?.emojis?.associate { it.id to it.suggestionsLowercased } ?: mapOf()
        val enUsAllSuggestions2 = responseStaticDataEnUs?.emojis?.associate { it.id to it.suggestionsHiddenLowercased } ?: mapOf()

        val emojisInDbIds = daoEmoji.selectEmojiIds().toSet()

        // associateBy keeps the last emoji when the response repeats an id, so each id is handled
        // once.
        val responseEmojisIds = response.emojis.associateBy { it.id }

        // The new emojis, which are not in db yet.
        val emojisToInsert = responseEmojisIds.filterKeys { it !in emojisInDbIds }
        val emojisToUpdate = responseEmojisIds.filterKeys { it in emojisInDbIds }
        // These three sets are computed from one DB snapshot taken before any write, so the
        // deletes and inserts below don't shift them.
        val emojisToDelete = emojisInDbIds.filter { it !in responseEmojisIds }

        //
        // Remove emojis which are no longer in the response.
        //

        for (emojiId in emojisToDelete) {
            daoEmoji.deleteWithId(emojiId)
        }

        //
        // Add new emojis.
        //

        for ((_, emoji) in emojisToInsert) {
            // All listed and hidden suggestions for that emoji.
            val suggestions =
                (emoji.suggestionsLowercased + (enUsAllSuggestions1[emoji.id].orEmpty())).joinToString(
                    separator = ",,",
                    prefix = ",,",
                    postfix = ",,",
                )
            // Entries are wrapped as ",,a,,b,,", so each one, first and last included, sits
            // between ",," delimiters. An empty list gives ",,,,". The en-US lists are appended
            // without removing duplicates. With a null en-US response, only this locale's entries
            // are stored.
            val suggestionsHidden =
                (emoji.suggestionsHiddenLowercased + (enUsAllSuggestions2[emoji.id].orEmpty())).joinToString(
                    separator = ",,",
                    prefix = ",,",
                    postfix = ",,",
                )
            // Same ",," framing as the suggestions, e.g. ["love", "fun"] becomes ",,love,,fun,,".
            val categories =
                emoji.categories.joinToString(separator = ",,", prefix = ",,", postfix = ",,")

            // The two null fields are left unset on insert, and updateEmoji below never passes
            // them.
            daoEmoji.insertEmoji(
                emoji = EmojiRoom(
                    emoji.id,
                    emoji.emotion,
                    null,
                    emoji.language,
                    emoji.dynSet,
                    null,
                    categories,
                    emoji.isFriendmoji,
                    emoji.animated,
                    emoji.paid,
                    emoji.isEmotionChangeable,
                )
            )

            // Suggestions are stored per emoji and locale, separate from the emoji row.
            daoEmojiSuggestions.insert(
                EmojiSuggestionsRoom(
                    emojiId = emoji.id,
                    locale = locale,
                    suggestions = suggestions,
                    suggestionsHidden = suggestionsHidden,
                )
            )
        }

        //
        // Update existing emojis.
        //

        val emojisWithSuggestionsInDbIds = daoEmojiSuggestions.selectEmojiIdsWithLocale(locale).toSet()

        for ((_, emoji) in emojisToUpdate) {
            // All listed and hidden suggestions for that emoji.
            val suggestions =
                (emoji.suggestionsLowercased + (enUsAllSuggestions1[emoji.id].orEmpty())).joinToString(
                    separator = ",,",
                    prefix = ",,",
                    postfix = ",,",
                )
            val suggestionsHidden =
                (emoji.suggestionsHiddenLowercased + (enUsAllSuggestions2[emoji.id].orEmpty())).joinToString(
                    separator = ",,",
                    prefix = ",,",
                    postfix = ",,",
                )
            val categories =
                emoji.categories.joinToString(separator = ",,", prefix = ",,", postfix = ",,")

            daoEmoji.updateEmoji(
                emojiId = emoji.id,
                dynSet = emoji.dynSet,
                language = emoji.language,
                emotion = emoji.emotion,
                categories = categories,
                isFriendmoji = emoji.isFriendmoji,
                animated = emoji.animated,
                paid = emoji.paid,
                isEmotionChangeable = emoji.isEmotionChangeable,
            )

            val emojiSuggestions = EmojiSuggestionsRoom(
                emojiId = emoji.id,
                locale = locale,
                suggestions = suggestions,
                suggestionsHidden = suggestionsHidden,
            )

            // An existing emoji may still lack a suggestions row for this locale, so this checks
            // before choosing update or insert.
            if (emoji.id in emojisWithSuggestionsInDbIds) {
                daoEmojiSuggestions.update(emojiSuggestions)
            } else {
                daoEmojiSuggestions.insert(emojiSuggestions)
            }
        }
    }
}
