/*
 * Loads a word-to-synonyms table from an XML resource on a background coroutine and answers
 * lookups from memory. Construction starts the load. loadData walks the parser once, filling a
 * word-to-position map and an ordered list of synonym lists, and only then stores both in syns.
 * getSyns reads syns, and returns an empty list until that store happens or when the word is
 * unknown.
 */
package com.velralia.app.data.repositories

import android.content.res.Resources
import com.velralia.app.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.xmlpull.v1.XmlPullParser.END_DOCUMENT
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG
import timber.log.Timber

class WordnetSynsRepository(private val resources: Resources) {

    /**
     * index maps each word to a position in buckets, and several words may share one position.
     */
    private data class SynsStructure(
        val index: Map<String, Int>,
        val buckets: List<List<String>>
    )

    /**
     * Stays null until loadData finishes without throwing.
     */
    private var syns: SynsStructure? = null

    init {
        // If parsing throws, the error is logged and syns stays null, so every getSyns call
        // returns an empty list.
        GlobalScope.launch {
            try {
                loadData()
            } catch (t: Throwable) {
                Timber.e(t)
            }
        }
    }

    // Reads word -> bucket index pairs from <indices> and synonym lists from <buckets>
    private fun loadData() {
        val xml = resources.getXml(R.xml.wordnet_syn_en_us)
        val index = mutableMapOf<String, Int>()
        val buckets = mutableListOf<List<String>>()
        // The finally block closes the parser even when parsing throws.
        try {

        while (xml.eventType != END_DOCUMENT) {
            when (xml.eventType) {
                START_TAG -> {
                    when (xml.name) {
                        "indices" -> {
                            // Starts on the <indices> start tag itself and consumes events up to
                            // its end tag; the outer next() then moves past that end tag.
                            while (xml.eventType != END_TAG || xml.name != "indices") {
                                if (xml.eventType == START_TAG && xml.name == "index") {
                                    val key = xml.getAttributeValue(null, "k")
                                    // A missing v attribute yields 0, which points at the first
                                    // bucket.
                                    val value = xml.getAttributeIntValue(null, "v", 0)
                                    index[key] = value
                                }

                                xml.next()
                            }
                        }
                        "buckets" -> {
                            while (xml.eventType != END_TAG || xml.name != "buckets") {
                                if (xml.eventType == START_TAG && xml.name == "bucket") {
                                    val bucket = mutableListOf<String>()

                                    while (xml.eventType != END_TAG || xml.name != "bucket") {
                                        if (xml.eventType == START_TAG && xml.name == "item") {
                                            val value = xml.getAttributeValue(null, "v")
                                            bucket.add(value)
                                        }

                                        xml.next()
                                    }

                                    // Buckets are appended in document order, so the n-th <bucket>
                                    // is the one an index value of n refers to.
                                    buckets.add(bucket)
                                }

                                xml.next()
                            }
                        }
                    }
                }
            }

            xml.next()
        }
        } finally {
            xml.close()
        }

        syns = SynsStructure(index, buckets)
    }

    fun getSyns(word: String): List<String> {
        val localSyns = syns ?: return emptyList()
        // Example: with index {"glad" to 2}, getSyns("glad") returns buckets[2]; a word absent
        // from index returns an empty list.
        return if (localSyns.index.containsKey(word)) localSyns.buckets[localSyns.index.getValue(word)]
               else emptyList()
    }
}
