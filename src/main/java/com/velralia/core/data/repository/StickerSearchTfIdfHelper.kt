/*
 * Ranks emoji stickers against a free-text query using TF-IDF weights and cosine similarity.
 * searchEmojis first collects candidate emojis for the query's tokens and their synonyms. It then
 * treats the tokenized suggestion names of each candidate as one document, builds a sorted
 * vocabulary and IDF weights over those documents, and turns the documents and the query into
 * weighted vectors. Before scoring, each query word is matched to the vocabulary by exact match, a
 * synonym or a bounded spelling correction. The 30 best-scoring candidates are kept and then
 * filtered to the emojis returned by getEmojisWithRecent.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.LinearRealVector
import java.util.Locale
import kotlin.math.ln
import kotlinx.coroutines.yield
import org.apache.commons.text.similarity.LevenshteinDistance

class StickerSearchTfIdfHelper(
    private val repositoryWordnetSyns: WordnetSynsRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val repositorySuggestion: SuggestionRepository,
    private val repositoryEmoji: EmojiRepository
) {

    companion object {
        /**
         * With a threshold set, apply returns -1 for any pair whose edit distance exceeds it, so
         * valid results lie in 0..3.
         */
        private const val LEVENSHTEIN_DISTANCE_THRESHOLD = 3
        private val LEVENSHTEIN_DISTANCE = LevenshteinDistance(LEVENSHTEIN_DISTANCE_THRESHOLD)
    }

    private fun tokenize(text: String): List<String> {
        // Splits on space, tab and newline only, then strips surrounding whitespace and the listed
        // punctuation from each piece, so "Hi, there!" yields "Hi" and "there"; case is left
        // unchanged.
        return text.split(*charArrayOf(' ', '\t', '\n')).filter { it.isNotEmpty() }.map { it.trim().trim(*charArrayOf(',', '.', '!', '?', ':', ';', '"', '\'')) }
    }

    private fun getTf(
        keywords: List<String>,
        docVocabulary: Map<String, Int>
    ): LinearRealVector {
        // Holds one entry per vocabulary word, at the position stored in the map; each occurrence
        // of a keyword adds 1.0, so a keyword given twice gets 2.0.
        val vector = LinearRealVector(docVocabulary.size)
        keywords.forEach {
            val pos = docVocabulary[it] ?: 0
            vector.setEntry(pos, vector.getEntry(pos) + 1.0)
        }

        return vector
    }

    private fun getTfIdf(
        keywords: List<String>,
        docVocabulary: Map<String, Int>,
        docFreq: Map<String, Double>
    ): LinearRealVector {
        val vector = getTf(keywords, docVocabulary)
        // Iterating over distinct keywords scales each term only once, so a count of 2 with IDF
        // ln(4/1) ≈ 1.386 becomes about 2.77; words without an IDF entry are multiplied by 0.0.
        keywords.toSet().forEach {
            val pos = docVocabulary[it] ?: 0
            vector.setEntry(pos, vector.getEntry(pos) * (docFreq[it] ?: 0.0))
        }
        return vector
    }

    private fun tryCorrectMistake(
        keyword: String,
        keywordSuggestions: Set<String>
    ): Pair<String?, Int> {
        // These starting values, no suggestion and Int.MAX_VALUE, are what is returned when every
        // candidate exceeds the distance threshold.
        var minDistance = Int.MAX_VALUE
        var nearestSuggestion: String? = null
        keywordSuggestions.forEach { suggestion ->
            // d is the Levenshtein distance between the keyword and the current suggestion.
            val d = LEVENSHTEIN_DISTANCE.apply(keyword, suggestion)

            // -1 marks a distance above the threshold; the strict less-than keeps the first
            // suggestion in set iteration order when distances tie.
            if (d > -1 && d < minDistance) {
                minDistance = d
                nearestSuggestion = suggestion
            }
        }

        return Pair(nearestSuggestion, minDistance)
    }

    private suspend fun parseRequest(
        text: String,
        keywordSuggestions: Set<String>
    ): List<String> {
        val result = mutableListOf<String>()

        val wordsPair = tokenize(text)

        wordsPair.forEach { word ->
            if (keywordSuggestions.contains(word)) {
                result.add(word)
            } else {
                val syns = repositoryWordnetSyns.getSyns(word)

                // When a word has synonyms, spelling correction is not tried, and the word is
                // dropped if none of its synonyms is in the vocabulary.
                if (syns.isNotEmpty()) {
                    val firstSynWithSuggestion = syns.firstOrNull { syn ->
                        keywordSuggestions.contains(syn)
                    }

                    if (firstSynWithSuggestion != null) {
                        result.add(firstSynWithSuggestion)
                    }
                } else {
                    val correct = tryCorrectMistake(word, keywordSuggestions)

                    // The limiter allows distances up to 3, but only 0..2 are accepted here:
                    // "hapy" against "happy" (distance 1) is replaced, while a distance-3 match is
                    // discarded.
                    if (correct.second < LEVENSHTEIN_DISTANCE_THRESHOLD && correct.first != null) {
                        result.add(correct.first!!)
                    }
                }
            }
        }

        return result
    }

    private fun getSimilarity(
        a: LinearRealVector,
        aNorm: Double,
        b: LinearRealVector,
        bNorm: Double
    ): Double {
        // Cosine similarity; a zero norm, such as a query with no known words or only words of IDF
        // 0, scores 0 instead of dividing by zero.
        return if (aNorm == 0.0 || bNorm == 0.0) 0.0 else a.dotProduct(b) / aNorm / bNorm
    }

    private suspend fun getRangedList(q: LinearRealVector, docs: List<LinearRealVector>): List<Pair<Double, Int>> {
        val sim = mutableListOf<Pair<Double, Int>>()

        val qPrecomputedNorm = q.norm

        docs.forEachIndexed { index, doc ->
            sim.add(Pair(getSimilarity(q, qPrecomputedNorm, doc, doc.norm), index))
            // This suspension point after each document lets a cancelled search stop and lets
            // other coroutines run during a long scoring loop.
            yield()
        }

        // sortedByDescending is stable, so documents with equal scores keep their candidate-list
        // order.
        return sim.sortedByDescending { it.first }
    }

    private suspend fun correctKeywordsMistakes(
        appLocale: Locale,
        keywords: List<String>
    ): List<String> {
        data class NearestSuggestion(val suggestion: String, val distance: Int)

        // Keywords are lowercased with the default locale, while suggestion names are fetched for
        // appLocale.
        val locale = Locale.getDefault()

        val nearestSuggestions = mutableMapOf<String, NearestSuggestion>()

        val keywordsLower = keywords.map { it.lowercase(locale) }

        val words = repositorySuggestion.getSuggestionNames(appLocale)

        words.forEach { word ->
            keywordsLower.forEach { keyword ->
                // The Levenshtein distance between the current word and the current keyword.
                val distance = LEVENSHTEIN_DISTANCE.apply(word, keyword)

                // For each lowercased keyword, the closest name within distance 3 is kept, with
                // the earliest name winning ties; keywords with no such name get no entry, and
                // repeated keywords share one entry.
                if (distance > -1) {
                    val prevNearestSuggestion = nearestSuggestions[keyword]

                    if (prevNearestSuggestion == null) {
                        nearestSuggestions[keyword] =
                            NearestSuggestion(word, distance)
                    } else {
                        if (distance < prevNearestSuggestion.distance) {
                            nearestSuggestions[keyword] =
                                NearestSuggestion(word, distance)
                        }
                    }
                }
            }
        }

        // Values come out in map insertion order, and two keywords may yield the same name.
        return nearestSuggestions.values.map { it.suggestion }
    }

    private suspend fun getEmojis(
        locale: Locale,
        faceMyself: Face,
        faceFriend: Face?,
        query: String,
    ): List<Emoji> {
        val queryTokens = tokenize(query)
        val queryTokensWithSyns = mutableListOf<String>()

        queryTokens.forEach {
            val syns = repositoryWordnetSyns.getSyns(it)
            queryTokensWithSyns.addAll(syns)
        }

        // Original tokens come first, then synonyms, with duplicates removed so each term is
        // looked up once.
        val queryTokensWithSynsDistinct = (queryTokens + queryTokensWithSyns).distinct()

        val emojis = mutableListOf<Emoji>()

        queryTokensWithSynsDistinct.forEach {
            emojis.addAll(
                repositoryEmojiSuggestions.getMemojisAndFriendmojis(locale, faceMyself, faceFriend, it)
            )
        }

        // One emoji can be found under several terms; distinct collapses those by equality.
        return emojis.distinct()
    }

    suspend fun searchEmojis(
        faceMyself: Face,
        faceFriend: Face?,
        locale: Locale,
        query: String
    ): List<Emoji> {
        val myMemojis = getEmojis(locale, faceMyself, faceFriend, query)

        yield()

        // suggestions is index-aligned with myMemojis, which lets document indices map back to
        // emojis at the end.
        val suggestions = myMemojis.map { emoji ->
            repositoryEmojiSuggestions.getSuggestionsForEmoji(emoji, locale)
        }

        yield()

        val docsWords = mutableListOf<MutableList<String>>()

        val vocabulary = mutableSetOf<String>()
        val docsPerWord = mutableMapOf<String, Int>()

        // All suggestion names of one emoji are merged into a single document, and docsPerWord
        // counts each word at most once per document.
        suggestions.forEach { emojiSuggestions ->
            val words = mutableListOf<String>()

            emojiSuggestions.forEach { emojiSuggestion ->
                val wordPair = tokenize(emojiSuggestion.name)

                words.addAll(wordPair)
            }

            vocabulary.addAll(words)

            words.toSet().forEach {
                docsPerWord[it] = (docsPerWord[it] ?: 0) + 1
            }

            docsWords.add(words)
        }

        yield()

        val vocabularyMap = mutableMapOf<String, Int>()
        // Sorting gives each word a fixed vector position, so ["cat","happy","smile"] map to 0, 1
        // and 2.
        vocabulary.sorted().forEachIndexed { index, s ->
            vocabularyMap[s] = index
        }

        val idf = mutableMapOf<String, Double>()
        // IDF is ln(N / df), with N the number of candidate emojis: a word in 2 of 10 documents
        // gets ln 5 ≈ 1.61, and a word in every document gets 0 and adds nothing to similarity.
        docsPerWord.entries.forEach {
            // The IDF.
            idf[it.key] = ln(myMemojis.size.toDouble() / it.value)
        }

        val docs = docsWords.map { getTfIdf(it, vocabularyMap, idf) }

        yield()

        val emojis = repositoryEmoji.getEmojisWithRecent(locale, faceMyself, faceFriend)
        val emojisSet = emojis.map { it.id }.toSet()

        // The query is parsed against the document vocabulary only, so words that never appear in
        // suggestion names cannot affect ranking.
        val q = parseRequest(query, vocabularyMap.keys)

        val qVector = getTfIdf(q, vocabularyMap, idf)

        val ranged = getRangedList(qVector, docs)
        val rangedSlice = if (ranged.size > 30) ranged.subList(0, 30) else ranged

        // it.second is the document index, which equals the emoji's index in myMemojis; the id
        // filter runs after the top-30 cut, so fewer than 30 results may be returned.
        return rangedSlice.map { myMemojis[it.second] }.filter { emoji ->
            emoji.id in emojisSet
        }
    }

}
