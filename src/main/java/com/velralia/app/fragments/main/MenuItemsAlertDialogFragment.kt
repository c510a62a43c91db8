/*
 * Shows a list dialog of strings and passes the tapped item's index back to the parent fragment
 * through onActivityResult, with RESULT_CODE_ITEM_SELECTED and the index under EXTRA_ITEM_INDEX.
 * newInstance stores the items and the request code in the fragment arguments, so both survive
 * fragment recreation.
 */
package com.velralia.app.fragments.main

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class MenuItemsAlertDialogFragment : DialogFragment() {
    companion object {
        @JvmStatic
        val RESULT_CODE_ITEM_SELECTED = 1

        @JvmStatic
        val EXTRA_ITEM_INDEX = "item_index"

        @JvmStatic
        val TAG = "MenuItemsAlertDialogFragment"

        private const val ARGUMENT_ITEMS = "items"
        private const val ARGUMENT_REQUEST_CODE = "request_code"

        @JvmStatic
        fun newInstance(requestCode: Int, items: Array<String>) = MenuItemsAlertDialogFragment().apply {
            arguments = Bundle().apply {
                putStringArray(ARGUMENT_ITEMS, items)
                putInt(ARGUMENT_REQUEST_CODE, requestCode)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the arguments or the item array are missing, the dialog shows an empty list instead
        // of failing.
        val items = arguments?.getStringArray(ARGUMENT_ITEMS) ?: arrayOf()

        return AlertDialog.Builder(context)
            .setItems(items) { _, which ->
                val data = Intent()
                data.putExtra(EXTRA_ITEM_INDEX, which)

                // The request code is read at click time. If the arguments are missing or there is
                // no parent fragment, the selection is not reported.
                arguments?.let {

                    val requestCode = it.getInt(ARGUMENT_REQUEST_CODE)
                    parentFragment?.onActivityResult(requestCode, RESULT_CODE_ITEM_SELECTED, data)
                }
            }.create()
    }
}
