/*
 * Publishes the device's top configuration locale as an Observable and re-reads it on request.
 * refreshLocale queues a message on a conflated actor, which reads the locale again and pushes it
 * into a BehaviorSubject only when it differs, so subscribers get the current locale at once and
 * then each change.
 */
package com.velralia.app.data

import android.content.Context
import android.support.v4.os.ConfigurationCompat
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.channels.Channel
import kotlinx.coroutines.experimental.channels.SendChannel
import kotlinx.coroutines.experimental.channels.actor

class LocaleRepository(
    context: Context
) {
    private val context: Context = context.applicationContext

    fun getObservableLocale(): Observable<Locale> {
        return subjectLocale
    }

    /**
     * Must stay declared after the context field, because getCurrentLocale reads that field during
     * construction.
     */
    private val subjectLocale =
        BehaviorSubject.createDefault(getCurrentLocale())

    // Conflated: pending refresh requests collapse into a single one
    private val actorRefreshLocale: SendChannel<RefreshLocaleMessage> = actor<RefreshLocaleMessage>(capacity = Channel.CONFLATED) {
        for (message in channel) {
            val currentLocale = getCurrentLocale()
            // Skips emitting when the locale is unchanged, so repeated refreshes cause no
            // duplicate events.
            if (currentLocale != subjectLocale.value) {
                subjectLocale.onNext(currentLocale)
            }
        }
    }

    private class RefreshLocaleMessage

    private fun getCurrentLocale(): Locale {
        return ConfigurationCompat.getLocales(context.resources.configuration)[0]
    }

    /**
     * The Deferred completes once the message is queued, not when the refresh has run.
     */
    fun refreshLocale(): Deferred<Unit> {
        return async {
            actorRefreshLocale.send(
                RefreshLocaleMessage()
            )
        }
    }
}
