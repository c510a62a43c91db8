/*
 * Lets the user switch the app locale: setCurrentLocale runs a background job that clears caches,
 * refetches remote data for the new locale with the stored face style, saves the locale to the
 * profile, sets the JVM default locale on the main thread and passes it to the locale repository.
 * A progress bar stays up for the whole job. Only when every step succeeds is localeStateFlow
 * updated and a RestartActivity event queued on eventsFlow. Any other failure shows an error
 * dialog instead, and cancellation ends quietly.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel
import com.velralia.app.data.repositories.CacheRepository
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.progress.ProgressBarManager
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class SelectLocaleViewModel(context: ApplicationContext) : ViewModel(), DIAware {

    override val di by closestDI(context)

    private val remoteDataFetcher by instance<RemoteDataFetcher>()

    private val repositoryLocale by instance<LocaleRepository>()
    private val profileStorage by di.instance<ProfileStorage>()

    val supportedLocales = repositoryLocale.existingLocales

    private val repositoryCache by instance<CacheRepository>()

    private val errorDialogManager by instance<ErrorDialogManager>()
    private val progressBarManager by instance<ProgressBarManager>()

    /**
     * Owned by this view model and cancelled in onCleared; the SupervisorJob keeps one failed
     * locale change from cancelling others still running in the scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Starts from the JVM default at construction and changes only after a locale switch fully
     * succeeds.
     */
    private val localeMutableStateFlow = MutableStateFlow(Locale.getDefault())
    val localeStateFlow: StateFlow<Locale> = localeMutableStateFlow

    /**
     * Unlimited capacity, so send never suspends; receiveAsFlow hands each event to a single
     * collector, and events wait in the buffer until one collects them.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }

    fun setCurrentLocale(locale: Locale) {
        coroutineScope.launch {
            val progressId = progressBarManager.show()
            try {
                try {
                    repositoryCache.cleanupCaches()

                    remoteDataFetcher.fetchWithLocaleCoroutine(
                        locale,
                        true,
                        profileStorage.faceStyle
                    )

                    profileStorage.locale = locale

                    // Locale.setDefault is run on the main thread, after the profile already holds
                    // the new locale.
                    withContext(Dispatchers.Main) {
                        Locale.setDefault(locale)
                    }

                    repositoryLocale.setLocale(locale)
                } catch (exception: CancellationException) {
                    return@launch
                } catch (exception: Throwable) {
                    errorDialogManager.showErrorDialog(exception)
                    return@launch
                }
            } finally {
                // Runs on success, failure and cancellation alike, so the progress bar shown above
                // is hidden on every path.
                progressBarManager.hide(progressId)
            }

            try {
                localeMutableStateFlow.value = locale

                eventsChannel.send(Event.RestartActivity)
            } catch (exception: CancellationException) {
                // Cancelled together with the scope; nothing to report
            } catch (exception: Throwable) {
                errorDialogManager.showErrorDialog(exception)
            }
        }
    }

    sealed interface Event {
        object RestartActivity : Event
    }
}
