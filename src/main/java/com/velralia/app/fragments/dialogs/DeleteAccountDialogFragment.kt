/*
 * Asks the user to confirm account deletion and reports only a confirmation to the parent
 * fragment. The confirm button logs an event through Mira, which is injected from the nearest DI
 * container, then calls the parent's onActivityResult with RESULT_CODE_DELETE_ACCOUNT. Cancelling,
 * whether by button, back press or tapping outside, sends no result.
 */
package com.velralia.app.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import com.velralia.app.R
import com.velralia.core.fragments.MirrorDialogFragment
import com.velralia.mira.Mira
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class DeleteAccountDialogFragment : MirrorDialogFragment(), DIAware {

    companion object {

        private const val TAG_NAME = "DeleteAccountDialogFragment"

        val TAG: String
            get() {
                return TAG_NAME
            }

        const val RESULT_CODE_DELETE_ACCOUNT = 1

        fun newInstance(): DeleteAccountDialogFragment {
            return DeleteAccountDialogFragment()
        }
    }

    /**
     * Mira is resolved through this container, so di must be reachable before mira is first read.
     */
    override val di: DI by closestDI()

    /**
     * Lazy, so resources is touched only after the fragment is attached, when the show listener
     * runs.
     */
    private val textNoColor by lazy {
        ResourcesCompat.getColor(
            resources,
            R.color.delete_account_dialog_button_negative_text_color,
            null
        )
    }

    private val textYesColor by lazy {
        ResourcesCompat.getColor(
            resources,
            R.color.delete_account_dialog_button_positive_text_color,
            null
        )
    }

    /**
     * Resolved lazily, on the first confirm tap.
     */
    private val mira by instance<Mira>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_account_dialog_title)
            .setMessage(R.string.delete_account_dialog_text)
            .setPositiveButton(R.string.delete_account_dialog_yes) { _, _ ->
                mira.logEventDeleteAccountButtonTapped()
                // The Intent is null, so the parent gets only the result code and must not read
                // extras. The result is lost when there is no parent fragment.
                parentFragment?.onActivityResult(
                    parentRequestCode,
                    RESULT_CODE_DELETE_ACCOUNT,
                    null
                )
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                dismiss()
            }
            .setCancelable(true)
            .create()

        // Buttons exist only after the dialog is shown, so their colors are set here.
        dialog.setOnShowListener {
            //значения кнопок - DialogInterface.BUTTON_NEGATIVE - (DialogInterface.BUTTON_POSITIVE - 1), DialogInterface.BUTTON_POSITIVE
            dialog.getButton(-2).setTextColor(textNoColor)
            dialog.getButton(-1).setTextColor(textYesColor)
        }

        return dialog
    }
}
