/*
 * Resolves a friend's face by list position, or null when out of range.
 */
package com.velralia.app.feature.zazzle

import com.velralia.core.data.Face

class SelectedFriendFaceLookup(
    private val friendsFaces: List<Face>
) : suspend (Int) -> Face? {

    override suspend fun invoke(index: Int): Face? = friendsFaces.getOrNull(index)
}
