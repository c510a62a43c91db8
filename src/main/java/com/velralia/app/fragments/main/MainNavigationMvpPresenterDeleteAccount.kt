/*
 * Awaits the network deletion call, then logs out and restarts the view on the main thread; any
 * failure shows an error dialog, and the progress bar hides either way.
 */
package com.velralia.app.fragments.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await

internal suspend fun MainNavigationMvpPresenter.deleteAccount() {
    progressBarManager.show()

    try {
        networkService
            .exterminate()
            .await()

        logout()

        withContext(Dispatchers.Main) {
            viewState.startup()
        }
    } catch (e: Throwable) {
        errorDialogManager.showErrorDialog(e)
    } finally {
        progressBarManager.hide()
    }
}
