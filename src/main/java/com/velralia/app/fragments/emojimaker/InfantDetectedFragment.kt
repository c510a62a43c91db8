/*
 * Shows a screen whose only actions close it. The OK button and the fill view both pop the
 * fragment manager's back stack at once. Nothing happens if there is no back-stack entry to pop,
 * or if the fragment is detached and fragmentManager is null.
 */
package com.velralia.app.fragments.emojimaker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velralia.app.R
import com.velralia.core.fragments.MirrorFragment

class InfantDetectedFragment : MirrorFragment() {

    companion object {

        fun newInstance() = InfantDetectedFragment()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_infant_detected, container, false)

        view.findViewById<View>(R.id.fragment_infant_detected_button_ok).setOnClickListener {
            fragmentManager?.popBackStackImmediate()
        }

        // Tapping the fill view closes the screen the same way as the OK button.
        view.findViewById<View>(R.id.fragment_infant_detected_fill).setOnClickListener {
            fragmentManager?.popBackStackImmediate()
        }

        return view
    }
}
