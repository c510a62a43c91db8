/*
 * Container base that finds its NavHostFragment in the child fragment manager by container id and
 * exposes its NavController.
 */
package com.velralia.core.fragments

import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

abstract class MirrorNavHostContainerFragment : MirrorFragment() {

    protected abstract val childFragmentContainerId: Int

    /**
     * Looked up once on first access, which must happen after the child host is attached; the cast
     * throws if the id holds no NavHostFragment.
     */
    protected val navHost: NavHostFragment by lazy {
        childFragmentManager.findFragmentById(childFragmentContainerId) as NavHostFragment
    }

    protected val navController: NavController by lazy {
        navHost.navController
    }

}
