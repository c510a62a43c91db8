/*
 * Shows a tutorial overlay that reports its closing to the parent fragment instead of removing
 * itself. A tap on the close button or anywhere on the root view calls dismiss. dismiss hands
 * RESULT_CODE_DISMISS, with parentRequestCode, to the parent's onActivityResult. The status bar
 * takes the tutorial colour while the fragment is resumed and gets the default colour back on
 * pause.
 */
package com.velralia.app.fragments.emojimaker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velralia.app.R
import com.velralia.core.fragments.MirrorFragment
import kotlin.jvm.JvmStatic

class CameraTutorialFragment : MirrorFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = CameraTutorialFragment()

        @JvmStatic
        val RESULT_CODE_DISMISS = 1
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_camera_tutorial, container, false).also { view ->
            view.findViewById<View>(R.id.fragment_camera_tutorial_imageview_close_button)
                    .setOnClickListener { dismiss() }

            view.setOnClickListener { dismiss() }
        }
    }

    override fun onResume() {
        super.onResume()

        // Setup status bar for the tutorial
        setStatusBarColor(R.color.status_bar_camera_tutorial)
    }

    override fun onPause() {
        // Restore status bar
        setStatusBarColor(R.color.status_bar_default)

        super.onPause()
    }

    private fun dismiss() {
        val parentFragment: Fragment? = parentFragment
        // With no parent fragment this does nothing, so the overlay stays on screen.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_DISMISS, null)
    }

}
