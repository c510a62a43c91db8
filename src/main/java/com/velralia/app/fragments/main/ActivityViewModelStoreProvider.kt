/*
 * Returns the host activity's ViewModelStore on each call, so stored view models share the
 * activity's scope.
 */
package com.velralia.app.fragments.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment,
) : () -> ViewModelStore {

    override operator fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
