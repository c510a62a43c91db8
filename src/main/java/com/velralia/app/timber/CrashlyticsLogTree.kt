/*
 * Timber tree that writes log calls without a throwable to the crash reporting service as text
 * lines, each led by a one-letter priority code and, when present, the tag.
 */
package com.velralia.app.timber

import android.content.Context
import android.util.Log
import com.velralia.core.CrashlyticsService
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import timber.log.Timber

class CrashlyticsLogTree(context: Context) : Timber.Tree(), DIAware {

    override val di by closestDI(context)

    private val serviceCrashlytics: CrashlyticsService by instance()

    /**
     * Maps the Android log levels to a single letter, and any other value to U.
     */
    private fun getPriorityString(priority: Int): String {
        return when (priority) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            Log.ASSERT -> "A"
            else -> "U"
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Calls that carry a throwable write no text line here.
        if (t != null) return

        val priorityString = getPriorityString(priority)

        // For example, WARN with tag Net and message timeout gives "[W] [Net] timeout".
        if (tag != null) {
            serviceCrashlytics.log("[${priorityString}] [$tag] $message")
        } else {
            serviceCrashlytics.log("[${priorityString}] $message")
        }
    }
}
