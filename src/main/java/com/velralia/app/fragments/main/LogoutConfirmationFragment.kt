/*
 * Shows a logout confirmation screen and reports the user's choice to the parent fragment through
 * onActivityResult. The OK button sends RESULT_CODE_OK. Tapping the translucent background, the
 * cancel button and the back key all send RESULT_CODE_CANCEL. No data intent is sent on either
 * path.
 */
package com.velralia.app.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.velralia.app.R
import com.velralia.core.fragments.MirrorFragment

class LogoutConfirmationFragment : MirrorFragment() {
    companion object {
        @JvmStatic
        val RESULT_CODE_OK = 1

        @JvmStatic
        val RESULT_CODE_CANCEL = 2

        @JvmStatic
        fun newInstance() = LogoutConfirmationFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_logout_confirmation, container, false).apply {
        // Tapping the translucent area around the dialog counts as a cancel, not a dismissal.
        findViewById<View>(R.id.fragment_logout_confirmation_translucent_bg).setOnClickListener { logoutCancel() }
        findViewById<View>(R.id.fragment_logout_confirmation_button_ok).setOnClickListener { logoutOk() }
        findViewById<View>(R.id.fragment_logout_confirmation_button_cancel).setOnClickListener { logoutCancel() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback is enabled and tied to viewLifecycleOwner, so back presses are consumed as
        // cancel only while this view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                logoutCancel()
            }
        })
    }

    private fun logoutOk() {
        // With no parent fragment, the safe call does nothing and the choice is dropped.
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_OK, null)
    }

    private fun logoutCancel() {
        parentFragment?.onActivityResult(parentRequestCode, RESULT_CODE_CANCEL, null)
    }
}
