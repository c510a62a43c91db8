/*
 * Builds a word-to-synonyms table from a bundled XML resource on a background coroutine and
 * answers lookups from it. An indices section maps each word to a bucket position, and a buckets
 * section lists synonym groups in document order. A lookup goes from word to position to bucket,
 * and returns an empty list while the table is still null.
 */
package com.velralia.app.data

import android.content.Context
import com.velralia.app.R
import kotlinx.coroutines.experimental.launch
import org.xmlpull.v1.XmlPullParser.END_DOCUMENT
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG

class WordnetSynsRepository(context: Context) {

    private data class SynsStructure(val index: Map<String, Int>, val buckets: List<List<String>>)

    private val context: Context = context.applicationContext
    /**
     * Assigned once, only after the whole resource is parsed, so lookups see either no table or
     * the complete one.
     */
    private var syns: SynsStructure? = null

    init {
        // Parsing runs off the constructing thread, so the constructor returns at once and lookups
        // made before parsing finishes get an empty list.
        launch { loadData() }
    }

    private fun loadData() {
        val parser = context.resources.getXml(R.xml.wordnet_syn_en_us)

        // Unpack XML data
        val index = mutableMapOf<String, Int>()
        val buckets = mutableListOf<List<String>>()
        try {
        while (parser.eventType != END_DOCUMENT) {
            if (parser.eventType == START_TAG) {
                if (parser.name == "indices") {
                    while (parser.eventType != END_TAG || parser.name != "indices") {
                        if (parser.eventType == START_TAG && parser.name == "index") {
                            val key = parser.getAttributeValue(null, "k")
                            // A missing v attribute yields 0, which points the word at the first
                            // bucket.
                            val value = parser.getAttributeIntValue(null, "v", 0)
                            index[key] = value
                        }
                        parser.next()
                    }
                } else if (parser.name == "buckets") {
                    while (parser.eventType != END_TAG || parser.name != "buckets") {
                        if (parser.eventType == START_TAG && parser.name == "bucket") {
                            val bucket = mutableListOf<String>()
                            // Begins on the bucket's own start tag, which is skipped because it is
                            // not an item, and stops on its end tag, which the outer next() then
                            // steps past.
                            while (parser.eventType != END_TAG || parser.name != "bucket") {
                                if (parser.eventType == START_TAG && parser.name == "item") {
                                    val item = parser.getAttributeValue(null, "v")
                                    bucket.add(item)
                                }
                                parser.next()
                            }
                            buckets.add(bucket)
                        }
                        parser.next()
                    }
                }
            }
            parser.next()
        }
        } finally {
            parser.close()
        }

        // Save unpacked data
        syns = SynsStructure(index, buckets)
    }

    fun getSyns(word: String): List<String> =
            syns?.let { syns ->
                if (syns.index.containsKey(word))
                    // Positions count buckets in parse order, so a word stored with v of 2 returns
                    // the third bucket.
                    syns.buckets[syns.index.getValue(word)]
                else
                    emptyList()

            } ?: emptyList()
}
