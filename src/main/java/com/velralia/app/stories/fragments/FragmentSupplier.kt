/*
 * Zero-argument function that returns the same fragment it was constructed with on every call.
 */
package com.velralia.app.stories.fragments

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

private class FragmentSupplier(
    private val fragment: Fragment
) : Lambda<Fragment>(0), () -> Fragment {
    override fun invoke(): Fragment = fragment
}
