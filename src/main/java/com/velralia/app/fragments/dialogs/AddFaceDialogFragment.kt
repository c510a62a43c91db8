/*
 * Shows a confirmation dialog with a face image and reports the user's choice to the parent
 * fragment. newInstance stores the face id and icon URL in the arguments, the lazy properties read
 * them back, and onCreateDialog builds an AlertDialog around an inflated FaceView. Either button
 * dismisses the dialog and calls sendFaceId, which passes the same face id with a different result
 * code through the parent's onActivityResult, using parentRequestCode.
 */
package com.velralia.app.fragments.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import com.velralia.app.R
import com.velralia.app.widgets.FaceView
import com.velralia.core.fragments.MirrorDialogFragment

class AddFaceDialogFragment :
    MirrorDialogFragment() {

    companion object {
        private const val TAG_NAME =
            "AddFaceDialogFragment"

        val TAG: String
            get() {
                return TAG_NAME
            }

        /**
         * Same string as ARGUMENT_FACE_ID, but this key is for the result Intent, not the
         * arguments Bundle.
         */
        const val EXTRA_FACE_ID = "face_id"

        /**
         * The parent tells confirm from decline by these codes alone, because both paths send the
         * face id.
         */
        const val RESULT_CODE_ADD_FACE = 1
        const val RESULT_CODE_CANCEL = 2

        private const val ARGUMENT_FACE_ID = "face_id"
        private const val ARGUMENT_FACE_ICON_URL = "face_icon_url"

        /**
         * Build instances through this method: a fragment made with the bare constructor has no
         * arguments, so requireArguments throws when faceId is first read.
         */
        fun newInstance(
            faceId: String,
            faceIconUrl: String
        ): AddFaceDialogFragment {
            val f =
                AddFaceDialogFragment()

            val b = Bundle()
            b.putString(ARGUMENT_FACE_ID, faceId)
            b.putString(ARGUMENT_FACE_ICON_URL, faceIconUrl)
            f.arguments = b

            return f
        }
    }

    /**
     * Read on first use in onCreateDialog; the !! throws if the key is absent.
     */
    private val faceId: String by lazy {
        requireArguments().getString(ARGUMENT_FACE_ID)!!
    }

    private val faceIconUrl: String by lazy {
        requireArguments().getString(ARGUMENT_FACE_ICON_URL)!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext())
            .inflate(
                R.layout.view_add_face_dialog,
                null
            )

        view.findViewById<FaceView>(R.id.newFaceImage)
            .setFaceIconUrl(faceIconUrl)

        val dialog = AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(R.string.add_face_dialog_fragment_yes) { _, _ ->
                dismiss()
                sendFaceId(faceId, RESULT_CODE_ADD_FACE)
            }
            .setNegativeButton(R.string.add_face_dialog_fragment_no) { _, _ ->
                dismiss()
                sendFaceId(faceId, RESULT_CODE_CANCEL)
            }
            .create()

        val color = ResourcesCompat.getColor(
            resources,
            R.color.view_face_dialog_button_text_color,
            null
        )

        // Coloring waits for show because the AlertDialog only creates its buttons then, so
        // getButton would return null earlier.
        dialog.setOnShowListener {
            //значения кнопок - DialogInterface.BUTTON_NEGATIVE - (DialogInterface.BUTTON_POSITIVE - 1), DialogInterface.BUTTON_POSITIVE
            dialog.getButton(-2).setTextColor(color)
            dialog.getButton(-1).setTextColor(color)
        }

        return dialog
    }

    fun sendFaceId(
        faceId: String,
        resultCode: Int
    ) {
        val intent = Intent()
        intent.putExtra(EXTRA_FACE_ID, faceId)
        // With no parent fragment, for example when an activity hosts the dialog, the safe call
        // drops the result.
        parentFragment?.onActivityResult(
            parentRequestCode,
            resultCode,
            intent
        )

    }
}
