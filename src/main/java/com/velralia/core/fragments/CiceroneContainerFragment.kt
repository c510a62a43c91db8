/*
 * Hosts child screens driven by a Cicerone router and routes back presses through them. The
 * navigator is bound to the Cicerone navigator holder only between onResume and onPause. A back
 * press goes first to the fragment shown in the child container, then to router.exit() when the
 * child back stack has more than one entry, and otherwise to the base fragment's handling.
 */
package com.velralia.core.fragments

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import com.velralia.core.cicerone.MirrorAppNavigator

abstract class CiceroneContainerFragment<R : Router> : MirrorFragment() {

    protected abstract val cicerone: Cicerone<R>

    protected abstract val router: R

    /**
     * Lazy, so requireActivity() and the fragment managers are read only on first use in onResume,
     * when the fragment is attached.
     */
    protected val navigator: MirrorAppNavigator by lazy { MirrorAppNavigator(requireActivity(), childFragmentManager, parentFragmentManager, childFragmentContainerId()) }

    @IdRes
    protected abstract fun childFragmentContainerId(): Int

    private fun popBackStackOrDefaultIfNothing(fm: FragmentManager): Boolean {
        // The router exits only with two or more entries; with one or zero, the base class
        // decides.
        return if (fm.backStackEntryCount > 1) {
            router.exit()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onBackPressed(): Boolean {
        return childFragmentManager.run {
            // Running queued transactions first lets findFragmentById see the fragment from the
            // latest navigation.
            executePendingTransactions()

            val currentFragment = findFragmentById(childFragmentContainerId()) ?: return super.onBackPressed()

            if (currentFragment !is OnBackPressedListener) {
                return@run popBackStackOrDefaultIfNothing(this)
            }

            return@run currentFragment.onBackPressed() || popBackStackOrDefaultIfNothing(this)
        }
    }

    override fun onPause() {
        super.onPause()

        // Once the navigator is removed, router commands are not applied to the fragment managers
        // until onResume sets it again.
        cicerone.getNavigatorHolder().removeNavigator()
    }

    override fun onResume() {
        super.onResume()

        cicerone.getNavigatorHolder().setNavigator(navigator)
    }

}
