/*
 * Lets the search flow signal a cancel request. cancelSearch posts true into a SingleLiveEvent,
 * and observers read it through the read-only cancelSearchLive.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.velralia.core.lifecycle.SingleLiveEvent

class StickerSearchNavigationViewModel : ViewModel() {
    private val cancelSearchSingleLive = SingleLiveEvent<Boolean>()

    /**
     * Exposed as plain LiveData, so only this class can set values.
     */
    val cancelSearchLive: LiveData<Boolean> = cancelSearchSingleLive

    fun cancelSearch() {
        // Assigning value sets it synchronously, which LiveData allows only on the main thread.
        cancelSearchSingleLive.value = true
    }
}
