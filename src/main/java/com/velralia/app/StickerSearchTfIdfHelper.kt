/*
 * Ranks emojis against a free-text query by TF-IDF cosine similarity. searchEmojis gathers
 * candidate emojis from the query's tokens and their WordNet synonyms. It builds one document per
 * candidate from its suggestion names, then derives a sorted vocabulary and IDF weights from those
 * documents. parseRequest maps the query onto that vocabulary, and the candidates are scored, cut
 * to the best 30 and kept only if the recent-emoji source also lists them. searchEmojisObservable
 * runs the same search on an IO-backed scope.
 */
package com.velralia.app

import com.velralia.app.data.repositories.WordnetSynsRepository
import com.velralia.core.LocaleWithLanguageTag
import com.velralia.core.data.Emoji
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.SuggestionRepository
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxObservable
import kotlinx.coroutines.yield
import org.apache.commons.math3.linear.OpenMapRealVector
import org.apache.commons.math3.linear.RealVector
import org.apache.commons.text.similarity.LevenshteinDistance
import java.util.Locale
import kotlin.math.ln

class StickerSearchTfIdfHelper(
    private val locale: Locale,
    private val repositoryWordnetSyns: WordnetSynsRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val repositorySuggestion: SuggestionRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryEmoji: EmojiRepository
) {

    /**
     * SupervisorJob keeps one failed search from cancelling the scope for later searches.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val localeWithLanguageTag = LocaleWithLanguageTag(locale)

    /**
     * Splits on space, tab and newline, then trims punctuation from each piece, so "Hi, there!"
     * gives ["Hi", "there"]; a piece made only of punctuation remains as an empty token.
     */
    private fun tokenize(text: String) =
        text.split(*charArrayOf(' ', '\t', '\n')).filter { it.isNotEmpty() }.map { it.trim().trim(*charArrayOf(',', '.', '!', '?', ':', ';', '"', '\'')) }

    private fun getTf(terms: List<String>, voc: Map<String, Int>): RealVector {
        val vector = OpenMapRealVector(voc.size, 0.0)
        terms.forEach {
            val index = voc[it] ?: 0
            vector.setEntry(index, vector.getEntry(index) + 1)
        }
        return vector
    }

    /**
     * Each distinct term is weighted once, so a term seen twice with IDF 0.5 goes from count 2 to
     * 1.0; iterating duplicates would multiply it again.
     */
    private fun getTfIdf(terms: List<String>, voc: Map<String, Int>, idf: Map<String, Double>): RealVector {
        val tf = getTf(terms, voc)
        terms.toSet().forEach {
            val index = voc[it] ?: 0
            tf.setEntry(index, tf.getEntry(index) * (idf[it] ?: 0.0))
        }
        return tf
    }

    /**
     * Returns the first suggestion with the smallest distance, or null with Int.MAX_VALUE when
     * every suggestion is beyond the threshold, for which the bounded LevenshteinDistance returns
     * -1.
     */
    private fun tryCorrectMistake(term: String, suggestions: Set<String>): Pair<String?, Int> {
        var bestVariant: String? = null
        var bestDist = Int.MAX_VALUE
        suggestions.forEach {
            val distance = LEVENSHTEIN_DISTANCE.apply(term, it)
            if (distance > -1 && distance < bestDist) {
                bestDist = distance
                bestVariant = it
            }
        }

        return bestVariant to bestDist
    }

    /**
     * Each word adds at most one term: itself if already in the vocabulary, else its first synonym
     * found there. A word with no synonyms gets the nearest fuzzy match at distance 2 or less. A
     * word whose synonyms all miss adds nothing.
     */
    private fun parseRequest(text: String, suggestions: Set<String>): List<String> {
        val words = tokenize(text)
        val parsed = ArrayList<String>()

        words.forEach {
            if (it in suggestions) {
                parsed.add(it)
                return@forEach
            }

            val sames = repositoryWordnetSyns.getSyns(it)

            if (sames.isNotEmpty()) {
                for (s in sames) {
                    if (s in suggestions) {
                        parsed.add(s)
                        break
                    }
                }
            } else {
                val (match, dist) = tryCorrectMistake(it, suggestions)
                if (dist < LEVENSHTEIN_DISTANCE_THRESHOLD && match != null) {
                    parsed.add(match)
                }
            }
        }

        return parsed
    }

    // Cosine similarity with precomputed norms
    private fun getSimilarity(a: RealVector, aNorm: Double, b: RealVector, bNorm: Double): Double {
        // A zero-norm vector, such as a query with no recognised terms, scores 0 instead of
        // dividing by zero.
        return if (aNorm == 0.0 || bNorm == 0.0) 0.0 else a.dotProduct(b) / aNorm / bNorm
    }

    /**
     * yield between documents lets a cancelled search stop early. The pairs hold score and
     * document index, and the stable descending sort keeps document order among equal scores.
     */
    private suspend fun getRangedList(q: RealVector, docs: List<RealVector>): List<Pair<Double, Int>> {
        val list = ArrayList<Pair<Double, Int>>()
        val d = q.norm
        docs.forEachIndexed { index, vector ->
            list.add(getSimilarity(q, d, vector, vector.norm) to index)
            yield()
        }

        return list.sortedByDescending { it.first }
    }

    /**
     * Keeps, for each lowercased keyword, the nearest suggestion name within the distance
     * threshold, with earlier names winning ties. Keywords with no name within range are left out
     * of the result.
     */
    private fun correctKeywordsMistakes(keywords: List<String>): List<String> {
        data class NearestSuggestion(val suggestion: String, val distance: Int)

        val keywords = keywords.map { it.toLowerCase() }
        val nearest = LinkedHashMap<String, NearestSuggestion>()

        repositorySuggestion.getSuggestionNames(localeWithLanguageTag).forEach { suggestion ->
            keywords.forEach { keyword ->
                val distance = LEVENSHTEIN_DISTANCE.apply(suggestion, keyword)
                if (distance > -1) {
                    val current = nearest[keyword]
                    if (current == null) {
                        nearest[keyword] = NearestSuggestion(suggestion, distance)
                    } else if (distance < current.distance) {
                        nearest[keyword] = NearestSuggestion(suggestion, distance)
                    }
                }
            }
        }

        return nearest.values.map { it.suggestion }
    }

    /**
     * Looks up emojis for every query token and every synonym, deduplicating both the lookup terms
     * and the resulting emojis.
     */
    private fun getEmojis(query: String): List<Emoji> {
        val tokens = tokenize(query)

        val request = ArrayList<String>().also {
            tokens.forEach { token ->
                val synonyms = repositoryWordnetSyns.getSyns(token)
                it.addAll(synonyms)
            }
        }

        val suggestions = (tokens + request).distinct()

        return ArrayList<Emoji>().also { emojis ->
            suggestions.forEach { suggestion ->
                val sugEmojis = repositoryEmojiSuggestions.getEmojisForSuggestion(localeWithLanguageTag, suggestion)
                emojis.addAll(sugEmojis)
            }
        }.distinct()
    }

    suspend fun searchEmojis(query: String): List<Emoji> {
        // Without a "myself" face no search is made; the friend face may be null.
        val faceMyself = repositoryFace.getFaceMyselfMaybe().await() ?: return emptyList()
        val faceFriend = repositoryFace.getFaceFriendMaybe().await()

        val emojis = getEmojis(query)

        yield()

        // suggestions[i] belongs to emojis[i], and the document index used by getRangedList relies
        // on that alignment.
        val suggestions = emojis.map { emoji ->
            repositoryEmojiSuggestions.getSuggestionsForEmoji(emoji, localeWithLanguageTag)
        }

        yield()

        val tfSet = LinkedHashSet<String>()
        val docsFreq = LinkedHashMap<String, Int>()

        val docs = ArrayList<List<String>>().also { docs ->
            (emojis.indices).forEach { index ->
                val tokens = suggestions[index].flatMap { suggestion -> tokenize(suggestion.name) }
                tfSet.addAll(tokens)
                // Document frequency counts a token once per emoji document, however often it
                // repeats there.
                tokens.toSet().forEach { token ->
                    docsFreq[token] = (docsFreq[token] ?: 0) + 1
                }
                docs.add(tokens)
            }
        }

        yield()

        // Vocabulary indices follow alphabetical order, so the same term set always gets the same
        // vector positions.
        val voc = LinkedHashMap<String, Int>().also { voc ->
            tfSet.sorted().forEachIndexed { index, term ->
                voc[term] = index
            }
        }

        // idf is ln(N/df): with 4 emojis, a term in one document weighs ln 4 ≈ 1.386, and a term
        // in all of them weighs 0.
        val idf = LinkedHashMap<String, Double>().also { idf ->
            docsFreq.forEach { (term, df) ->
                idf[term] = ln(emojis.size.toDouble() / df)
            }
        }

        val tfIdfDocs = docs.map { doc ->
            getTfIdf(doc, voc, idf)
        }

        yield()

        val searchEmojis = repositoryEmoji.getEmojisWithRecentObservable(locale, faceMyself, faceFriend).awaitFirst()
        val searchEmojisIds = searchEmojis.map { it.id }.toSet()

        // The query is parsed against the vocabulary keys, so it only yields terms the emoji
        // documents contain.
        val request = parseRequest(query, voc.keys)

        val stub = getTfIdf(request, voc, idf)
        var rangedList = getRangedList(stub, tfIdfDocs)

        if (rangedList.size > 30) {
            rangedList = rangedList.subList(0, 30)
        }

        val filtered = rangedList.map { pair ->
            emojis[pair.second]
        }

        // Filtering keeps the similarity order, so the result can hold fewer than 30 emojis.
        return filtered.filter { searchEmojisIds.contains(it.id) }
    }

    fun searchEmojisObservable(query: String): Observable<List<Emoji>> =
        coroutineScope.rxObservable { send(searchEmojis(query)) }

    companion object {
        /**
         * The same threshold bounds the distance calculator at 3, while parseRequest accepts only
         * distances below it.
         */
        private const val LEVENSHTEIN_DISTANCE_THRESHOLD = 3
        private val LEVENSHTEIN_DISTANCE = LevenshteinDistance(LEVENSHTEIN_DISTANCE_THRESHOLD)
    }

}
