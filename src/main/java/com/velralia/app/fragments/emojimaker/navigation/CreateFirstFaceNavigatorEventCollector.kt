/*
 * Handles the first-face navigator's events on behalf of the navigation fragment.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.app.CreateFirstFaceNavigator
import kotlinx.coroutines.flow.FlowCollector

internal class CreateFirstFaceNavigatorEventCollector(
    private val fragment: CreateFirstFaceNavigationFragment,
) : FlowCollector<CreateFirstFaceNavigator.Event> {

    override suspend fun emit(value: CreateFirstFaceNavigator.Event) {
        // Back pops the top entry of the fragment's child back stack, not the activity's.
        when (value) {
            is CreateFirstFaceNavigator.Event.Back -> fragment.childFragmentManager.popBackStack()
        }
    }
}
