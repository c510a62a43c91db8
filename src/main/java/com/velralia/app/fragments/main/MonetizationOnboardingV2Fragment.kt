/*
 * Inflates the second onboarding layout with data binding and hands it the view model inherited
 * from the base class. The fragment adds no click listeners or event handling of its own, so any
 * behaviour comes from the layout's bindings and the base class.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import com.velralia.app.R
import com.velralia.app.databinding.FragmentMonetizationOnboardingV2Binding

class MonetizationOnboardingV2Fragment : MonetizationOnboardingBaseFragment() {

    private lateinit var dataBinding: FragmentMonetizationOnboardingV2Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStatusBarColor(android.R.color.black)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_monetization_onboarding_v2, container, false)
        // Binding to the view lifecycle stops LiveData expressions in the layout from updating
        // after the view is destroyed, even while the fragment instance lives on.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        dataBinding.viewModel = viewModel

        return dataBinding.root.rootView
    }

    companion object {

        fun newInstance(origin: MonetizationOnboardingBaseFragment.Origin): MonetizationOnboardingV2Fragment {
            return MonetizationOnboardingV2Fragment().apply {
                // The origin is stored under the "origin" key so it survives recreation; bundleOf
                // throws at runtime if Origin is not a type a Bundle can hold.
                arguments = bundleOf(
                    "origin" to origin
                )
            }
        }
    }
}
