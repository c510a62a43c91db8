/*
 * A zero-argument function that always returns the fragment passed at construction.
 */
package com.velralia.app.signup.fragments

import androidx.fragment.app.Fragment

class ViewModelsThisFragmentLambda(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
