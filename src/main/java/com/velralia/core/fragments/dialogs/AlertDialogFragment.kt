/*
 * Shows a simple alert dialog whose title, message and positive button label are stored in the
 * fragment arguments, so the same dialog is rebuilt from them after recreation.
 */
package com.velralia.core.fragments.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class AlertDialogFragment: DialogFragment() {
    companion object {
        private const val TAG_NAME = "AlertDialogFragment"
        private const val ARG_MESSAGE = "message"
        private const val ARG_TITLE = "title"
        private const val ARG_POSITIVE_BUTTON = "positive_button"

        /**
         * Title and button label are required later by onCreateDialog, while message may be null.
         */
        fun createWithErrorMessage(
            title: String,
            message: String?,
            positiveButton: String
        ): AlertDialogFragment =
            AlertDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_POSITIVE_BUTTON, positiveButton)
                }
            }

        val TAG: String
            get() = TAG_NAME
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! reads throw unless the arguments were filled in, as createWithErrorMessage does.
        val title = requireArguments().getString(ARG_TITLE)!!
        val message = requireArguments().getString(ARG_MESSAGE)
        val positiveButton = requireArguments().getString(ARG_POSITIVE_BUTTON)!!

        val builder = AlertDialog.Builder(requireContext())
        builder
            .setMessage(message)
            .setTitle(title)
            .setPositiveButton(positiveButton) { dialog, which ->
                dialog.dismiss()
            }

        return builder.create()
    }
}
