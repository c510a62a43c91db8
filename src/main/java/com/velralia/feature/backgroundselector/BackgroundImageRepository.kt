package com.velralia.feature.backgroundselector

import com.velralia.core.data.RemoteBackground
import kotlinx.coroutines.flow.Flow

interface BackgroundImageRepository {

    /**
     * Emits the stored list, if any, then the list fetched again.
     */
    fun getLocalAndRemoteBackgroundsFlow(backgroundType: BackgroundType): Flow<List<RemoteBackground>>

    /**
     * Emits the stored list and fetches again only when nothing valid is stored.
     */
    fun getLocalOrRemoteBackgroundsFlow(backgroundType: BackgroundType): Flow<List<RemoteBackground>>
}
