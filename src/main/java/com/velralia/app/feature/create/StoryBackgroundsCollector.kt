/*
 * Hands each emitted list of story backgrounds to the fragment's adapter, replacing the previous
 * list and rebinding every row.
 */
package com.velralia.app.feature.create

import com.velralia.core.data.RemoteBackground
import kotlinx.coroutines.flow.FlowCollector

internal class StoryBackgroundsCollector(
    private val fragment: CreateFragment
) : FlowCollector<List<RemoteBackground>> {
    override suspend fun emit(value: List<RemoteBackground>) {
        fragment.recyclerViewAdapter.setStoryBackgrounds(value)
    }
}
