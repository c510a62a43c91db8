/*
 * A bottom sheet for picking one of up to three face styles. On view creation it reads the current
 * style from the view model and pre-checks the matching radio button. Each button's click then
 * stores its style through the view model and closes the sheet. The view model is built by a
 * factory over the DI container found through closestDI, and it is first read in onViewCreated.
 */
package com.velralia.app.feature.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velralia.core.data.FaceStyle
import com.velralia.core.di.DIViewModelFactory
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class ChangeFaceStyleDialogFragment : BottomSheetDialogFragment(), DIAware {

    override val di: DI by closestDI()

    private val viewModel by viewModels<ChangeStyleDialogViewModel> { DIViewModelFactory(di) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_change_style_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroupFaceStyles)

        // The style is read on every view creation, so a recreated sheet reflects whatever was
        // last stored.
        val selectedFaceStyle = viewModel.getFaceStyle()

        when (selectedFaceStyle) {
            FaceStyle.KENGA ->
                radioGroup.check(R.id.radioButtonKenga)
            FaceStyle.ANIME ->
                radioGroup.check(R.id.radioButtonAnime)
            FaceStyle.MAU ->
                radioGroup.check(R.id.radioButtonMau)
        }

        // Click listeners are used rather than a checked-change listener on the group, so the
        // check() calls above never store a style; only a user tap does.
        val radioButtonKenga = view.findViewById<RadioButton>(R.id.radioButtonKenga)
        radioButtonKenga.setOnClickListener {
            viewModel.selectFaceStyle(FaceStyle.KENGA)

            dismiss()
        }

        val radioButtonAnime = view.findViewById<RadioButton>(R.id.radioButtonAnime)
        radioButtonAnime.setOnClickListener {
            viewModel.selectFaceStyle(FaceStyle.ANIME)

            dismiss()
        }

        val radioButtonMau = view.findViewById<RadioButton>(R.id.radioButtonMau)
        radioButtonMau.run {
            // The view model decides visibility each time the view is created, and a hidden button
            // stays in the radio group.
            isVisible = viewModel.isMauStyleEnabled()
            setOnClickListener {
                viewModel.selectFaceStyle(FaceStyle.MAU)

                dismiss()
            }
        }
    }

    companion object {
        val TAG = "ChangeFaceStyleDialogFragment"

        /**
         * Takes no arguments, so the sheet keeps no state of its own beyond what the view model
         * returns.
         */
        fun newInstance() = ChangeFaceStyleDialogFragment()
    }
}
