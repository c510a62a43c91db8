package com.velralia.core.network

import android.os.SystemClock
import co.touchlab.kermit.Logger
import com.velralia.core.PerformanceService
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import java.util.Locale

class RemoteDataFetcher {

    private val servicePerformance: PerformanceService
    private val log: Logger
    private val profileStorage: ProfileStorage

    // Runs the full fetch under a performance trace and logs how long it took.
    suspend fun fetch(
        locale: Locale,
        forceFetch: Boolean,
        faceStyle: FaceStyle,
        forceMyselfFaceId: String? = null
    ) {
        // elapsedRealtime is monotonic, so the logged duration is unaffected by wall-clock changes
        // during the fetch.
        val time1 = SystemClock.elapsedRealtime()
        // Forced fetches get a separate trace name, keeping their timings apart.
        val trace = servicePerformance.newTrace(if (forceFetch) "fetch_full_force" else "fetch_full")

        trace.start()

        fetchWithLocale(locale, forceFetch, faceStyle, forceMyselfFaceId)

        trace.stop()

        val time2 = SystemClock.elapsedRealtime()

        log.d { (if (forceFetch) "fetch_full_force" else "fetch_full") + ". time = ${time2 - time1} msec." }
    }

    private suspend fun fetchWithLocale(
        locale: Locale,
        forceFetch: Boolean,
        faceStyle: FaceStyle,
        forceMyselfFaceId: String? = null
    ) {
        val trace = servicePerformance.newTrace(if (forceFetch) "fetch_with_locale_force" else "fetch_with_locale")

        // Tagged before start so every run records its locale, for example "en-US".
        trace.putAttribute("locale", locale.toLanguageTag())

        trace.start()

        // A stored face id is consumed once and takes precedence over the given one.
        val lastFaceId = profileStorage.faceId

        // Cleared before fetchMain runs, so the stored id is gone even when the fetch throws and a
        // retry falls back to forceMyselfFaceId.
        profileStorage.faceId = null

        fetchMain(
            locale = locale,
            forceFetch = forceFetch,
            faceStyle = faceStyle,
            forceMyselfFaceId = lastFaceId ?: forceMyselfFaceId
        )

        trace.stop()
    }

}
