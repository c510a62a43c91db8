// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry
// serves. Log lines, recorded exceptions and the user id are kept on the device and written to
// logcat; nothing is uploaded.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    var isCrashlyticsCollectionEnabled: Boolean = false

    /** The user id that later reports carry. */
    @Volatile private var userId: String? = null

    /** The log lines and the exceptions recorded so far, oldest first. */
    val logs: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    val recordedExceptions: MutableList<Throwable> = java.util.Collections.synchronizedList(mutableListOf())

    fun log(message: String) {
        logs += message
        Log.i(TAG, message)
    }

    fun recordException(throwable: Throwable) {
        recordedExceptions += throwable
        Log.w(TAG, "non-fatal", throwable)
    }

    fun setUserId(identifier: String) {
        userId = identifier
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
