// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing), which no registry
// serves. The index is kept in this process: update() puts each item under its url.
package com.google.firebase.appindexing

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAppIndex private constructor() {

    private val index = java.util.concurrent.ConcurrentHashMap<String, Indexable>()

    /** The indexed items by url. */
    val indexed: Map<String, Indexable> get() = index

    /** Adds or replaces each item under its url; an item with no url fails the task. */
    fun update(vararg indexables: Indexable): Task<Void?> {
        val missingUrl = indexables.firstOrNull { it.url == null }
        if (missingUrl != null) return Tasks.forException(FirebaseAppIndexingInvalidArgumentException("No url in $missingUrl"))
        indexables.forEach { index[it.url!!] = it }
        return Tasks.forResult(null)
    }

    companion object {
        private val shared by lazy { FirebaseAppIndex() }

        @JvmStatic
        fun getInstance(): FirebaseAppIndex = shared

        @JvmStatic
        fun getInstance(context: Context): FirebaseAppIndex = shared
    }
}

class FirebaseAppIndexingInvalidArgumentException(message: String) : Exception(message)

/** One indexed item: its type, url and properties (nested items for a part-of or its stickers). */
class Indexable internal constructor(val type: String, val url: String?, val properties: Map<String, Any>) {
    override fun toString() = "$type($url, $properties)"
}
