/*
 * Builds the HTTP User-Agent string from fixed app identifiers, the device's OS release, hardware
 * fields and OkHttp's own version token.
 */
package com.velralia.app.utils

import android.os.Build
import okhttp3.internal.Version

object UserAgentUtils {
    fun getUserAgent(): String {
        return "Mirror AI/1.13.16 (572) (com.velralia.app; Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT}); ${Build.MANUFACTURER} ${Build.MODEL} (${Build.PRODUCT}, ${Build.DISPLAY})) ${Version.userAgent()}"
    }
}
