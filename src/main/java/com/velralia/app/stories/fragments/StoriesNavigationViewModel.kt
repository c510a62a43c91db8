/*
 * Runs the stories interactor's long tasks off the main thread, showing a progress bar and turning
 * failures into error dialogs. init and onBackgroundSelected follow the same pattern: show
 * progress, call the interactor, swallow cancellation, report any other throwable and hide the
 * progress task in finally. The Factory builds instances through a Kodein factory keyed on
 * Arguments, and onCleared cancels pending init work and resets the stories context.
 */
package com.velralia.app.stories.fragments

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import com.velralia.app.stories.StoriesContextFinder
import com.velralia.app.stories.StoriesInteractor
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.RemoteBackground
import com.velralia.core.progress.ProgressBarManager
import com.velralia.feature.backgroundselector.BackgroundImageSource
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.factory

class StoriesNavigationViewModel(
    private val arguments: Arguments,
    private val interactor: StoriesInteractor,
    private val managerProgressBar: ProgressBarManager,
    private val managerErrorDialog: ErrorDialogManager
) : ViewModel() {
    /**
     * Ignores modelClass and always returns the Kodein-built StoriesNavigationViewModel, so it may
     * only be requested for that class.
     */
    class Factory(di: DI, private val arguments: Arguments) : ViewModelProvider.Factory {
        private val factory: (Arguments) -> StoriesNavigationViewModel by di.factory()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return factory.invoke(arguments) as T
        }
    }

    data class Arguments(
        val storyBackground: RemoteBackground?
    )

    /**
     * SupervisorJob keeps one failed child from cancelling the scope; this scope is separate from
     * viewModelScope and is cancelled by hand in onCleared.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun init() {
        coroutineScope.launch {
            val taskProgressBar = managerProgressBar.show()
            try {
                interactor.init(arguments.storyBackground)
            } catch (e: CancellationException) {
                // Cancellation is not reported to the user.
            } catch (e: Throwable) {
                managerErrorDialog.showErrorDialog(e)
            } finally {
                managerProgressBar.hide(taskProgressBar)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
        StoriesContextFinder.resetContext()
    }

    fun onBackgroundSelected(uri: Uri, type: BackgroundImageSource) {
        // Unlike init, this work runs in viewModelScope, which the ViewModel framework cancels
        // when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.Default) {
            val taskProgressBar = managerProgressBar.show()
            try {
                interactor.selectBackground(uri, type)
            } catch (e: CancellationException) {
                // Cancellation is not reported to the user.
            } catch (e: Throwable) {
                managerErrorDialog.showErrorDialog(e)
            } finally {
                managerProgressBar.hide(taskProgressBar)
            }
        }
    }

    fun requestPurchase() {
        // Runs directly on the caller's thread, with no progress bar or error handling.
        interactor.requestPurchase()
    }
}
