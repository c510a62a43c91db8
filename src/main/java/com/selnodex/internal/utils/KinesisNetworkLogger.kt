/*
 * Logs requests and responses at debug priority, both gated by the one ANALYTICS level, so a
 * single setting controls both and skipped message lambdas never run.
 */
package com.selnodex.internal.utils

import android.util.Log
import com.selnodex.utils.SelnodexLogLevel

internal class KinesisNetworkLogger : NetworkLogger {
    override fun logRequest(msg: () -> String) {
        if (Logger.canLog(SelnodexLogLevel.ANALYTICS.value)) {
            Log.d("Selnodex_v2.1.1", msg())
        }
    }

    override fun logResponse(msg: () -> String) {
        if (Logger.canLog(SelnodexLogLevel.ANALYTICS.value)) {
            Log.d("Selnodex_v2.1.1", msg())
        }
    }
}
