/*
 * Streams lists of remote story backgrounds: one stream for the face constructor and one for the
 * home screen.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.RemoteStoryBackground
import kotlinx.coroutines.flow.Flow

interface StoryBackgroundRepository {
    fun getConstructorStoriesBackgroundsFlow(): Flow<List<RemoteStoryBackground>>

    fun getHomeScreenStoriesBackgroundsFlow(): Flow<List<RemoteStoryBackground>>
}
