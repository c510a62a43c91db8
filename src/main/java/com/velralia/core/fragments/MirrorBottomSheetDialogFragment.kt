/*
 * Bottom sheet dialog base that keeps an integer parentRequestCode across recreation by writing it
 * to the saved instance state and reading it back in onCreate.
 */
package com.velralia.core.fragments

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class MirrorBottomSheetDialogFragment : BottomSheetDialogFragment() {

    companion object {
        private const val STATE_PARENT_REQUEST_CODE = "com.velralia.app.MirrorFragment.REQUEST_CODE"
    }

    var parentRequestCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restored only on recreation: a new instance keeps 0 or whatever value was assigned
        // before onCreate.
        savedInstanceState?.let {
            parentRequestCode = it.getInt(STATE_PARENT_REQUEST_CODE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(STATE_PARENT_REQUEST_CODE, parentRequestCode)
    }

}
