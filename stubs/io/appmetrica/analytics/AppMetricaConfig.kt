// Stand-in for the AppMetrica SDK's configuration (io.appmetrica.analytics.AppMetricaConfig).
package io.appmetrica.analytics

class AppMetricaConfig private constructor(
    val apiKey: String,
    val nativeCrashReporting: Boolean,
    val revenueAutoTrackingEnabled: Boolean,
    val sessionsAutoTrackingEnabled: Boolean
) {

    /**
     * This builder lacks most of the SDK's options, such as withLogs, withSessionTimeout and
     * withLocationTracking.
     */
    class Builder internal constructor(private val apiKey: String) {
        private var nativeCrashReporting = false
        private var revenueAutoTrackingEnabled = false
        private var sessionsAutoTrackingEnabled = false

        fun withNativeCrashReporting(enabled: Boolean) = apply { nativeCrashReporting = enabled }

        fun withRevenueAutoTrackingEnabled(enabled: Boolean) = apply { revenueAutoTrackingEnabled = enabled }

        fun withSessionsAutoTrackingEnabled(enabled: Boolean) = apply { sessionsAutoTrackingEnabled = enabled }

        fun build() = AppMetricaConfig(
            apiKey, nativeCrashReporting, revenueAutoTrackingEnabled, sessionsAutoTrackingEnabled
        )
    }

    companion object {
        @JvmStatic
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}
