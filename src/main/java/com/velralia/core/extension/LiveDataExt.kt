package com.velralia.core.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The read-only view of a MutableLiveData, for exposing it without its setters.
 */
val <T> MutableLiveData<T>.liveData: LiveData<T>
    get() = this
