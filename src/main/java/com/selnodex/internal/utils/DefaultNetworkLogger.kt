/*
 * Sends request and response messages to the debug log under separate levels, and builds each
 * message only when Logger.canLog allows that level.
 */
package com.selnodex.internal.utils

import android.util.Log
import com.selnodex.utils.SelnodexLogLevel

internal class DefaultNetworkLogger : NetworkLogger {

    override fun logRequest(msg: () -> String) {
        if (Logger.canLog(SelnodexLogLevel.REQUESTS.value)) {
            Log.d("Selnodex_v2.1.1", msg())
        }
    }

    override fun logResponse(msg: () -> String) {
        if (Logger.canLog(SelnodexLogLevel.RESPONSES.value)) {
            Log.d("Selnodex_v2.1.1", msg())
        }
    }
}
