/*
 * Defines a "Keyboard opened" custom event whose only attribute is the host string.
 */
package com.crashlytics.android.answers

class KeyboardOpenedEvent(host: String) : CustomEvent("Keyboard opened") {

    init {
        putCustomAttribute("host", host)
    }

}
