/*
 * Reacts to the system locale-change broadcast by asking the injected locale repository to
 * refresh, pulling its dependencies lazily from the application-wide Kodein container.
 */
package com.velralia.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.velralia.core.data.repository.LocaleRepository
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class LocaleChangedBroadcastReceiver : BroadcastReceiver(), KodeinAware {

    /**
     * Resolved on first use, so the application instance must already exist when the first
     * broadcast arrives.
     */
    override val kodein by lazy { MirrorApplication.instance.kodein }

    private val repositoryLocale: LocaleRepository by instance()

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action delivered here is ignored.
        if (intent.action == Intent.ACTION_LOCALE_CHANGED) {
            repositoryLocale.refreshLocale()
        }
    }
}
