/*
 * Container fragment that handles back presses through its child FragmentManager without a router.
 * The press goes first to the child shown in the container. If that child does not consume it, the
 * child back stack is popped. When the stack is empty, the base fragment handles the press.
 */
package com.velralia.core.fragments

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager

abstract class MirrorContainerFragment : MirrorFragment() {

    @IdRes
    protected abstract fun childFragmentContainerId(): Int

    private fun popBackStackOrDefaultIfNothing(fm: FragmentManager): Boolean {
        return if (fm.backStackEntryCount > 0) {
            // The pop runs synchronously, so returning true follows a finished pop.
            fm.popBackStackImmediate()
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun onBackPressed(): Boolean {
        return childFragmentManager.run {
            executePendingTransactions()

            val currentFragment = findFragmentById(childFragmentContainerId()) ?: return super.onBackPressed()

            if (currentFragment !is OnBackPressedListener) {
                return@run popBackStackOrDefaultIfNothing(this)
            }

            // Short-circuit: the stack is popped only when the child returns false.
            return@run currentFragment.onBackPressed() || popBackStackOrDefaultIfNothing(this)
        }
    }

}
