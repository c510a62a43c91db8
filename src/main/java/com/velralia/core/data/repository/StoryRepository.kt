package com.velralia.core.data.repository

import com.velralia.core.data.Story
import com.velralia.core.data.room.MirrorDatabase
import kotlinx.coroutines.flow.Flow

/**
 * The stories that the static data stored; a new list is emitted whenever they change.
 */
class StoryRepository(db: MirrorDatabase) {

    val storiesFlow: Flow<List<Story>> = db.storyDao.selectStoriesFlow()
}
