/*
 * Thin suspend wrapper over MirrorDatabase's sharedItemDao. It reads the used shared items and
 * updates one item by its package name, passing both calls straight to the DAO.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.SharedItemRoom

class SharedItemRepository(
    db: MirrorDatabase
) {

    private val daoSharedItem = db.sharedItemDao

    suspend fun getUsedShareItems(): List<SharedItemRoom> {
        return daoSharedItem.getUsedSharedItems()
    }

    suspend fun updateSharedItem(sharedItemPackageName: String) {
        daoSharedItem.updateSharedItem(sharedItemPackageName)
    }
}
