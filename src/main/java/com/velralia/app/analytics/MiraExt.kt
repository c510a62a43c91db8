/*
 * Extension functions on Mira that record keyboard analytics on a shared background IO scope. The
 * per-day launch logger keeps, per host, a recorded flag, the last launch epoch second and its
 * zone id in one lazily cached SharedPreferences file. A single mutex serialises its read, compare
 * and write, so overlapping calls for a host see each other's update. The two locale functions
 * read subtype locales, from the DI repository or from InputMethodManager, and set them as Mira
 * properties.
 */
package com.velralia.app.analytics

import android.content.Context
import android.content.SharedPreferences
import android.view.inputmethod.InputMethodManager
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.mira.Mira
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * Filled on the first call and reused afterwards, so every host's keys live in the same
 * preferences file.
 */
private var sharedPreferencesKeyboardFirstLaunchedPerDay: SharedPreferences? = null

private fun getSharedPreferencesKeyboardFirstLaunchedPerDay(context: Context): SharedPreferences {
    sharedPreferencesKeyboardFirstLaunchedPerDay?.let { return it }

    val sharedPreferences = context.getSharedPreferences("c4fa637d-405c-4023-b60b-bbc17dbe22fe", Context.MODE_PRIVATE)

    sharedPreferencesKeyboardFirstLaunchedPerDay = sharedPreferences

    return sharedPreferences
}

fun Mira.logEventKeyboardFirstLaunchPerDay(context: Context, host: String) = coroutineScope.launch {
    logEventKeyboardFirstLaunchPerDayMutex.withLock {
        val sharedPreferences = getSharedPreferencesKeyboardFirstLaunchedPerDay(context)

        val hasHostRecordKey = "has_host_record_$host"
        val zonedDateTimeEpochKey = "zoned_date_time_epoch_$host"
        val zonedDateTimeZoneIdKey = "zoned_date_time_zone_id_$host"

        // A missing flag means this host has never been recorded, so it logs at once without any
        // date comparison.
        val isFirstLaunch = !sharedPreferences.getBoolean(hasHostRecordKey, false)

        val zonedDateTimeNow = ZonedDateTime.now()

        if (isFirstLaunch) {
            sharedPreferences.edit()
                .putBoolean(hasHostRecordKey, true)
                .putLong(zonedDateTimeEpochKey, zonedDateTimeNow.toInstant().epochSecond)
                .putString(zonedDateTimeZoneIdKey, zonedDateTimeNow.zone.id)
                .apply()

            // Resolves to the one-argument Mira overload, not this extension, because the arity
            // differs.
            logEventKeyboardFirstLaunchPerDay(host)
        } else {
            val lastLaunchEpoch = sharedPreferences.getLong(zonedDateTimeEpochKey, 0L)

            val lastLaunchZonedDateTime = ZonedDateTime.ofInstant(
                Instant.ofEpochSecond(lastLaunchEpoch),
                ZoneId.of(sharedPreferences.getString(zonedDateTimeZoneIdKey, ZoneId.systemDefault().id))
            )

            // Compares calendar days, not elapsed time: a last launch at 23:50 and a call at 00:10
            // the next day give midnight versus midnight, which is 1, so it logs.
            val daysBetween = ChronoUnit.DAYS.between(
                lastLaunchZonedDateTime.truncatedTo(ChronoUnit.DAYS),
                zonedDateTimeNow.truncatedTo(ChronoUnit.DAYS)
            )
            // If the clock moves backwards the result is negative, so nothing is logged and the
            // stored time is kept.
            val isFirstLaunchPerDay = daysBetween >= 1

            if (isFirstLaunchPerDay) {
                sharedPreferences.edit()
                    .putBoolean(hasHostRecordKey, true)
                    .putLong(zonedDateTimeEpochKey, zonedDateTimeNow.toInstant().epochSecond)
                    .putString(zonedDateTimeZoneIdKey, zonedDateTimeNow.zone.id)
                    .apply()

                logEventKeyboardFirstLaunchPerDay(host)
            }
        }
    }
}

private val logEventKeyboardFirstLaunchPerDayMutex = Mutex()

/**
 * SupervisorJob keeps one failed launch from cancelling the others, and IO suits preference and
 * system service calls.
 */
private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

fun Mira.setKeyboardSubtypeLocaleProperties(context: Context) = coroutineScope.launch {
    val di by closestDI(context)
    val repositoryKeyboardMetadata by di.instance<KeyboardMetadataRepository>()

    val keyboardSubtypeLocales = repositoryKeyboardMetadata.keyboardSubtypeLocales

    // The count is set before the list, from the same snapshot of locales.
    setKeyboardSubtypeLocalesCount(keyboardSubtypeLocales.size)
    setKeyboardSubtypeLocales(keyboardSubtypeLocales)
}

fun Mira.setKeyboardSubtypeCurrentLocale(context: Context) = coroutineScope.launch {
    // Any exception is dropped, and then no current locale is set.
    runCatching {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Picks the input method whose package is this app.
        val inputMethodInfo = inputMethodManager.getInputMethodList().firstOrNull { it.packageName == context.packageName }
        val inputMethodSubtypes = inputMethodManager.getEnabledInputMethodSubtypeList(inputMethodInfo, true)
        val currentInputMethodSubtype = inputMethodManager.currentInputMethodSubtype
        // A property is set only if the current subtype is among the enabled ones and has a
        // locale.
        inputMethodSubtypes.firstOrNull { it == currentInputMethodSubtype }?.locale?.let { setKeyboardSubtypeCurrent(it) }
    }
}
