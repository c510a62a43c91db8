/*
 * Exposes the progress bar manager's visibility flow and active-bars flag to the UI without
 * keeping state of its own.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.ViewModel
import com.velralia.core.progress.ProgressBarManager
import kotlinx.coroutines.flow.StateFlow

class ProgressBarViewModel(
    private val progressBarManager: ProgressBarManager
) : ViewModel() {
    val isProgressBarVisibleStateFlow: StateFlow<Boolean> = progressBarManager.isProgressBarVisibleStateFlow

    /**
     * This is read from the manager on every access, not cached.
     */
    val hasActiveProgressBars: Boolean
        get() = progressBarManager.hasActiveProgressBars
}
