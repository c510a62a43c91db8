/*
 * Wraps a fragment as a function that returns that same fragment on every call.
 */
package com.velralia.app.fragments.main

import androidx.fragment.app.Fragment

class ViewModelsFragmentLambda(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
