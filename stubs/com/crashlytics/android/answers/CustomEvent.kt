// Stand-in for Fabric Answers' CustomEvent (com.crashlytics.sdk.android:answers), which no registry
// serves: a named event with its custom attributes.
package com.crashlytics.android.answers

open class CustomEvent(val eventName: String) {

    /** The attributes put so far, by name. */
    val customAttributes: MutableMap<String, Any> = linkedMapOf()

    fun putCustomAttribute(key: String, value: String) = apply { customAttributes[key] = value }

    fun putCustomAttribute(key: String, value: Number) = apply { customAttributes[key] = value }
}
