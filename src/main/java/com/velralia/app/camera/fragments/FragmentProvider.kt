/*
 * Returns the same wrapped fragment instance on every call.
 */
package com.velralia.app.camera.fragments

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment
): () -> Fragment {

    override fun invoke(): Fragment = fragment

}
