// Stand-in for Kermit's Crashlytics writer (co.touchlab:kermit-crashlytics), which no registry
// serves for Android. It hands log lines to FirebaseCrashlytics and records the throwables of
// severe ones.
package co.touchlab.kermit.crashlytics

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsLogWriter(
    private val minSeverity: Severity = Severity.Info,
    private val minCrashSeverity: Severity? = Severity.Warn,
) : LogWriter() {

    override fun isLoggable(tag: String, severity: Severity): Boolean = severity >= minSeverity

    override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.log("$severity: ($tag) $message")
        if (throwable != null && minCrashSeverity != null && severity >= minCrashSeverity) {
            crashlytics.recordException(throwable)
        }
    }
}
