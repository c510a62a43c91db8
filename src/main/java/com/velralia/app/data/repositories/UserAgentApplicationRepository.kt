/*
 * Builds the HTTP User-Agent once. It combines fixed app identifiers with the device's Android
 * release, SDK level, maker, model, product and build display, plus the OkHttp version.
 */
package com.velralia.app.data.repositories

import android.os.Build
import com.velralia.core.data.repository.UserAgentRepository
import okhttp3.OkHttp

class UserAgentApplicationRepository : UserAgentRepository {
    override val userAgent: String by lazy {
        "Mirror AI/1.35.22 (1150) (com.velralia.app; Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT}); ${Build.MANUFACTURER} ${Build.MODEL} (${Build.PRODUCT}, ${Build.DISPLAY})) okhttp/${OkHttp.VERSION}"
    }
}
