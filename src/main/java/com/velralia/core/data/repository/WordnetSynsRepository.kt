/*
 * Looks up English synonyms from the XML resource wordnet_syn_en_us. On the first getSyns call,
 * the resource is parsed once on the IO dispatcher into a word-to-bucket-index map and an ordered
 * list of synonym buckets. Every caller awaits the same lazy Deferred, so the parse happens at
 * most once. Any failure during loading leaves an empty table, and every lookup then returns an
 * empty list.
 */
package com.velralia.core.data.repository

import android.content.res.Resources
import com.velralia.core.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import org.xmlpull.v1.XmlPullParser

/**
 * Provides access to words synonyms.
 */
class WordnetSynsRepository(
    private val resources: Resources
) {

    private companion object {
        /*
         * Tag and attribute names of wordnet_syn_en_us.xml.
         */
        const val TAG_INDICES = "indices"
        const val TAG_BUCKETS = "buckets"
        const val TAG_INDEX = "index"
        const val TAG_BUCKET = "bucket"
        const val TAG_ITEM = "item"

        const val ATTRIBUTE_KEY = "k"
        const val ATTRIBUTE_VALUE = "v"
    }

    /**
     * The scope is never cancelled here, so it lives as long as the repository.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * index values are positions in buckets, which is filled in the order the bucket elements
     * appear in the XML.
     */
    private data class SynsStructure(
        val index: Map<String, Int>,
        val buckets: List<List<String>>
    )

    /**
     * LAZY means nothing is parsed at construction, and the first await in getSyns starts the
     * work.
     */
    private val wordnetSynsStructure = coroutineScope.async(start = CoroutineStart.LAZY) {
        try {
            loadWordnetSynsStructure()
        } catch (error: Throwable) {
            SynsStructure(emptyMap(), emptyList())
        }
    }

    private fun loadWordnetSynsStructure(): SynsStructure {
        // The parser starts at START_DOCUMENT, and the outer loop steps through events until
        // END_DOCUMENT.
        val parser = resources.getXml(R.xml.wordnet_syn_en_us)
        try {

        val index = mutableMapOf<String, Int>()
        val buckets = mutableListOf<List<String>>()

        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        TAG_INDICES -> {
                            while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == TAG_INDICES)) {
                                when (parser.eventType) {
                                    XmlPullParser.START_TAG -> {
                                        when (parser.name) {
                                            TAG_INDEX -> {
                                                // A missing or unparsable v falls back to 0, which
                                                // maps the word to the first bucket.
                                                index[parser.getAttributeValue(null, ATTRIBUTE_KEY)] = parser.getAttributeIntValue(null, ATTRIBUTE_VALUE, 0)
                                            }
                                        }
                                    }
                                }

                                parser.next()
                            }
                        }
                        TAG_BUCKETS -> {
                            while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == TAG_BUCKETS)) {
                                when (parser.eventType) {
                                    XmlPullParser.START_TAG -> {
                                        when (parser.name) {
                                            TAG_BUCKET -> {
                                                val bucket = mutableListOf<String>()

                                                // Example: the second bucket element becomes
                                                // buckets[1], so an index entry with v="1" points to
                                                // its items.
                                                while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == TAG_BUCKET)) {
                                                    when (parser.eventType) {
                                                        XmlPullParser.START_TAG -> {
                                                            when (parser.name) {
                                                                TAG_ITEM -> {
                                                                    // Only the v attribute of each item is stored, and k
                                                                    // is not read for items.
                                                                    bucket.add(parser.getAttributeValue(null, ATTRIBUTE_VALUE)!!)
                                                                }
                                                            }
                                                        }
                                                    }

                                                    parser.next()
                                                }

                                                buckets.add(bucket)
                                            }
                                        }
                                    }
                                }

                                parser.next()
                            }
                        }
                    }
                }
            }

            parser.next()
        }

        return SynsStructure(index, buckets)
        } finally {
            // The finally block closes the parser on both the success path and the failure path.
            parser.close()
        }
    }

    /**
     * Returns the synonyms bucket of the word, or an empty list if the word is unknown.
     */
    suspend fun getSyns(
        word: String
    ): List<String> {
        // Suspends until the one-time load finishes, and later calls get the cached result at
        // once.
        val wordnetSynsStructure = wordnetSynsStructure.await()

        // Matching is exact and case-sensitive on the key string, and an unknown word yields an
        // empty list.
        return if (wordnetSynsStructure.index.contains(word)) {
            wordnetSynsStructure.buckets[wordnetSynsStructure.index[word]!!]
        } else emptyList()
    }

}
