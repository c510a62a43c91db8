/*
 * Returns the host activity's default view-model factory on each call; requireActivity throws if
 * the fragment is detached.
 */
package com.velralia.app.fragments.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {

    override operator fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
