package com.velralia.core.cicerone

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.androidx.AppNavigator

class MirrorAppNavigator(
    activity: FragmentActivity,
    childFragmentManager: FragmentManager,
    private val parentFragmentManager: FragmentManager,
    containerId: Int
): AppNavigator(activity, containerId, childFragmentManager) {
    // When only the root screen is left, going back leaves the hosting fragment
    override fun back() {
        // localStackCopy counts this child stack's screens; the root screen is never popped here,
        // so the container is not left empty.
        if (localStackCopy.size == 1) {
            parentFragmentManager.popBackStack()
        } else {
            super.back()
        }
    }
}
