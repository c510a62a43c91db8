/*
 * Returns the fragment it was built with, acting as a fixed fragment producer.
 */
package com.velralia.app.fragments.main.share

import androidx.fragment.app.Fragment

internal class ThisFragmentProvider(private val thisViewModels: Fragment) :
    () -> Fragment {
    override fun invoke(): Fragment {
        return thisViewModels
    }
}
