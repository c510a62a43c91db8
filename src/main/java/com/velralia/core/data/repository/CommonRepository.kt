package com.velralia.core.data.repository

import com.velralia.core.data.room.MirrorDatabase

/**
 * Operations on the whole database.
 */
class CommonRepository(private val db: MirrorDatabase) {

    /**
     * Clears the user's stored data on logout.
     */
    suspend fun logout() {
        db.commonDao.clearAll()
    }
}
