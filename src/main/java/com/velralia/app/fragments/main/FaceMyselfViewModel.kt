/*
 * Mirrors the repository's own-face flow into LiveData for observers. Collection starts at
 * construction on an IO scope and is cancelled when the view model is cleared.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class FaceMyselfViewModel constructor(
    repositoryFace: FaceRepository
) : ViewModel() {
    internal val mutableLiveDataFaceMyself = MutableLiveData<Face?>()
    val liveDataFaceMyself: LiveData<Face?> = mutableLiveDataFaceMyself

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        coroutineScope.launch {
            repositoryFace.faceMyselfFlow.collect {
                // postValue is needed because collection runs off the main thread. Quick
                // successive emissions may be coalesced to the latest.
                mutableLiveDataFaceMyself.postValue(it)
            }
        }
    }

    override fun onCleared() {
        coroutineScope.cancel()
    }
}
