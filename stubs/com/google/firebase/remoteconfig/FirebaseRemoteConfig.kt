// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served on Maven
// Central). It keeps the defaults the app sets (a defaults XML resource or a map) and the values
// fetched; activate() makes the fetched values active over the defaults. This machine has no
// remote config backend, so a fetch brings no values and the defaults stay in force.
package com.google.firebase.remoteconfig

import android.content.Context
import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseRemoteConfig private constructor(private val context: Context) {

    private val defaults = mutableMapOf<String, String>()
    private var fetched: Map<String, String>? = null
    private var active = emptyMap<String, String>()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Reads a `<defaultsMap>` of `<entry><key/><value/></entry>` from an XML resource. */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = context.resources.getXml(resourceId)
        val values = mutableMapOf<String, String>()
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlResourceParser.START_TAG -> tag = parser.name
                XmlResourceParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value" && key != null) values[key] = parser.text.trim()
                XmlResourceParser.END_TAG -> tag = null
            }
        }
        parser.close()
        synchronized(this) { defaults.putAll(values) }
        return Tasks.forResult(null)
    }

    /** Sets defaults from a map, each value in its string form. */
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        synchronized(this) { defaults.forEach { (key, value) -> this.defaults[key] = value.toString() } }
        return Tasks.forResult(null)
    }

    /** There is no backend to ask, so what is fetched is an empty set of values. */
    fun fetch(): Task<Void?> = fetch(settings.minimumFetchIntervalInSeconds)

    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void?> {
        synchronized(this) { fetched = fetched ?: emptyMap() }
        return Tasks.forResult(null)
    }

    /** True when there were fetched values to make active. */
    fun activate(): Task<Boolean> = synchronized(this) {
        val values = fetched
        fetched = null
        if (values != null) active = values
        Tasks.forResult(values != null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        fetch()
        return activate()
    }

    fun getString(key: String): String = synchronized(this) { active[key] ?: defaults[key] ?: "" }

    fun getLong(key: String): Long = getString(key).toLongOrNull() ?: 0L

    /** Like Firebase: "1", "true", "t", "yes", "y" and "on" count as true, in any case. */
    fun getBoolean(key: String): Boolean = getString(key).lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    companion object {
        /** One per Firebase app, as each app has its own components. */
        private val instances = java.util.IdentityHashMap<FirebaseApp, FirebaseRemoteConfig>()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseRemoteConfig = synchronized(instances) {
            instances.getOrPut(app) { FirebaseRemoteConfig(app.applicationContext) }
        }
    }
}
