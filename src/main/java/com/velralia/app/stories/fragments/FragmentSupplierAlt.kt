/*
 * Zero-argument function that always hands back the fragment given at construction, never a new
 * one.
 */
package com.velralia.app.stories.fragments

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

private class FragmentSupplierAlt(
    private val fragment: Fragment
) : Lambda<Fragment>(0), () -> Fragment {
    override fun invoke(): Fragment = fragment
}
