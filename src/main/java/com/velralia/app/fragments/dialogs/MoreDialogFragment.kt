/*
 * Shows a bottom sheet with a single delete row and forwards taps on it to a callback. The host
 * must register that callback with setOnDeleteItemClickListener. Until it does, taps do nothing.
 */
package com.velralia.app.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velralia.app.R

class MoreDialogFragment : BottomSheetDialogFragment() {

    companion object {

        fun newInstance(): MoreDialogFragment {
            return MoreDialogFragment()
        }
    }

    /**
     * The listener is held only in memory and is never written into arguments or saved state.
     */
    private var listenerDeleteItemClick: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_more_dialog, container, false).apply {

            findViewById<View>(R.id.fragment_more_dialog_delete_layout).setOnClickListener {
                listenerDeleteItemClick?.invoke()
            }

        }
    }

    fun setOnDeleteItemClickListener(listener: () -> Unit) {
        listenerDeleteItemClick = listener
    }
}
