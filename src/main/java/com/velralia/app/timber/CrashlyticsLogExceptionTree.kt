/*
 * Timber tree that sends the throwable of each log call to the crash reporting service from the
 * closest DI container, ignoring priority, tag and message; a call without a throwable records
 * nothing.
 */
package com.velralia.app.timber

import android.content.Context
import com.velralia.core.CrashlyticsService
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import timber.log.Timber

class CrashlyticsLogExceptionTree(context: Context) : Timber.Tree(), DIAware {

    override val di by closestDI(context)

    private val serviceCrashlytics: CrashlyticsService by instance()

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        t?.let {
            serviceCrashlytics.recordException(it)
        }
    }
}
