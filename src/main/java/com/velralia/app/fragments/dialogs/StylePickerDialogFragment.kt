/*
 * A bottom sheet that only inflates the style picker layout. newInstance takes no arguments and
 * sets none. TAG holds the class's simple name for use as a fragment tag.
 */
package com.velralia.app.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velralia.app.R
import com.velralia.core.fragments.MirrorBottomSheetDialogFragment

class StylePickerDialogFragment : MirrorBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_dialog_style_picker, container, false)

    companion object {
        val TAG: String = StylePickerDialogFragment::class.java.simpleName

        fun newInstance(): StylePickerDialogFragment {
            return StylePickerDialogFragment()
        }
    }
}
