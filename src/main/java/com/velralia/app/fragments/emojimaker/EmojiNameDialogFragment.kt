/*
 * A dialog for editing an emoji's name. newInstance stores the starting name in the arguments
 * bundle, and onCreateDialog fills an edit field from it and wraps the field in an AlertDialog
 * with Cancel and Ok buttons. Ok reads the field and passes the result to listenerNameChanged,
 * sending null when the field is empty. Cancel only dismisses, without calling the listener. The
 * listener is a plain property and is not kept in the arguments, so the caller must set it on the
 * instance it shows.
 */
package com.velralia.app.fragments.emojimaker

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.velralia.app.R

class EmojiNameDialogFragment : DialogFragment() {

    companion object {

        @JvmStatic
        val TAG = "EmojiNameDialogFragment"

        private val ARG_NAME = "name"

        @JvmStatic
        fun newInstance(name: String?): EmojiNameDialogFragment {
            val args = Bundle()
            args.putString(ARG_NAME, name)

            return EmojiNameDialogFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Assigned in onCreateDialog, so it is used only after the dialog has been built.
     */
    private lateinit var editTextName: EditText

    /**
     * Listener, который получает название эмоджи после нажатия на кнопку "Ok".
     * В случае, если он получает null, значит, пользователь удалил
     * название и эмоджи теперь безымянный.
     */
    var listenerNameChanged: ((name: String?) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If there are no arguments or no stored name, this is null and the field starts empty.
        val initialName = arguments?.getString(ARG_NAME)

        val view = LayoutInflater.from(context).inflate(R.layout.view_dialog_emoji_name, null)

        editTextName = view.findViewById(R.id.view_dialog_emoji_name_edittext_name)
        editTextName.setText(initialName, TextView.BufferType.EDITABLE)
        // Focus on the field, together with the always-visible soft input mode set below, makes
        // the keyboard open on the name as soon as the dialog appears.
        editTextName.requestFocus()

        val dialog = AlertDialog.Builder(context)
            .setView(view)
            .setNegativeButton(R.string.cancel) { dialogInterface, _ -> onNegativeButtonClicked(dialogInterface) }
            .setPositiveButton(R.string.ok) { dialogInterface, _ -> onPositiveButtonClicked(dialogInterface) }
            .create()

        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        return dialog
    }

    private fun onNegativeButtonClicked(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }

    private fun onPositiveButtonClicked(dialogInterface: DialogInterface) {
        val name = editTextName.text.toString()

        // Only an exactly empty string counts as removal: "" sends null, but " " is sent as " "
        // because nothing is trimmed.
        if (name.isEmpty()) {
            listenerNameChanged?.let { it(null) }
        } else {
            listenerNameChanged?.let { it(name) }
        }

        dialogInterface.dismiss()
    }
}
