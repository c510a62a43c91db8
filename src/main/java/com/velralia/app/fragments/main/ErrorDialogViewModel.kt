/*
 * Passes the error dialog manager's event flow straight through so a view can collect it.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel
import com.velralia.core.ErrorDialogManager
import kotlinx.coroutines.flow.Flow

class ErrorDialogViewModel(errorDialogManager: ErrorDialogManager) : ViewModel() {

    val eventsFlow: Flow<ErrorDialogManager.Event> = errorDialogManager.eventsFlow
}
