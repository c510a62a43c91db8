/*
 * Implementers supply request and response logging, while error logging is shared and writes at
 * error priority when the ERROR level is enabled.
 */
package com.selnodex.internal.utils

import android.util.Log
import com.selnodex.utils.SelnodexLogLevel

internal interface NetworkLogger {

    fun logRequest(msg: () -> String)

    fun logResponse(msg: () -> String)

    fun logError(msg: () -> String) {
        if (Logger.canLog(SelnodexLogLevel.ERROR.value)) {
            Log.e("Selnodex_v2.1.1", msg())
        }
    }
}
