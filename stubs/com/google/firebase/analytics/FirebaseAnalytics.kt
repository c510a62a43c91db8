// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry
// serves. Events and user properties are kept on the device in the order they are logged and
// written to logcat; nothing is uploaded.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    /** One logged event: its name and a copy of its parameters (null when none were given). */
    data class LoggedEvent(val name: String, val params: Bundle?)

    /** The events logged so far, oldest first. */
    val loggedEvents: MutableList<LoggedEvent> = java.util.Collections.synchronizedList(mutableListOf())

    /** The user properties set so far; a null value removes the property. */
    val userProperties: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    fun logEvent(name: String, params: Bundle?) {
        loggedEvents += LoggedEvent(name, params?.let(::Bundle))
        Log.d(TAG, "event $name $params")
    }

    fun setUserProperty(name: String, value: String?) {
        if (value == null) userProperties.remove(name) else userProperties[name] = value
    }

    /** Logs a screen_view for the given screen; a null name ends the current screen only. */
    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        screenName ?: return
        logEvent(Event.SCREEN_VIEW, Bundle().apply {
            putString(Param.SCREEN_NAME, screenName)
            putString(Param.SCREEN_CLASS, screenClassOverride ?: activity.javaClass.simpleName)
        })
    }

    object Event {
        const val SCREEN_VIEW = "screen_view"
        const val PURCHASE = "purchase"
        const val SIGN_UP = "sign_up"
        const val SHARE = "share"
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
        const val SCREEN_CLASS = "screen_class"
        const val AFFILIATION = "affiliation"
        const val CURRENCY = "currency"
        const val VALUE = "value"
        const val METHOD = "method"
        const val SUCCESS = "success"
        const val ITEM_ID = "item_id"
        const val CONTENT_TYPE = "content_type"
        const val DESTINATION = "destination"
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        @Volatile private var instance: FirebaseAnalytics? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics =
            instance ?: synchronized(this) { instance ?: FirebaseAnalytics().also { instance = it } }
    }
}
