/*
 * Shows a bottom sheet menu of actions for one sticker pack and passes the chosen action back to
 * the parent fragment. Each newInstance overload stores the pack's type and name in the arguments,
 * plus either an id or a suggestion string. The lazy properties read these arguments on first use.
 * onViewCreated shows the name and calls setItems, which builds the rows in a fixed order. A row
 * click closes the sheet and sends an Intent to the parent's onActivityResult; the Intent's action
 * names the choice and its extras copy the arguments.
 */
package com.velralia.app.fragments.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velralia.app.R
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.utils.PackageUtils

class StickerPackMenuDialogFragment : BottomSheetDialogFragment() {

    /**
     * requireArguments throws if no arguments were set. The non-null assertion throws if the
     * stored name is null.
     */
    private val stickerPackName: String by lazy {
        requireArguments().getString(ARGUMENT_STICKER_PACK_NAME)!!
    }

    /**
     * getInt returns 0 when the key is absent. No type constant is 0, so such a sheet would show
     * only the edit and photos rows.
     */
    private val stickerPackType: Int by lazy {
        requireArguments().getInt(ARGUMENT_STICKER_PACK_TYPE)
    }

    /**
     * True for local and external packs, so suggestion packs never get a delete row.
     */
    private val isDeleteItemVisible: Boolean by lazy {
        stickerPackType == STICKER_PACK_TYPE_LOCAL
                || stickerPackType == STICKER_PACK_TYPE_EXTERNAL
    }

    /**
     * This is set in onViewCreated. setItems must run after that, or accessing this property
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var containerLayout: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_stickerpack_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        containerLayout = view.findViewById(R.id.itemsContainerLayout)
        view.findViewById<TextView>(R.id.stickerpackName).text = stickerPackName

        setItems()
    }

    /**
     * The row is inflated with a null parent, so the layout's root params are dropped. That is why
     * the width and height are set explicitly here, making each row fill the container's width.
     */
    private fun createMenuItem(@StringRes stringResId: Int): View {
        val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.view_edit_stickerpack_dialog_item, null)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<TextView>(R.id.itemTitle).text =
                requireContext().resources.getString(stringResId)

        return view
    }

    /**
     * The arguments stay readable after dismissal. All of them (type, name, and id or suggestion)
     * become extras, so the parent can tell which pack the action concerns. If there is no parent
     * fragment, nothing receives the action.
     */
    private fun returnActionToParentFragment(action: String) {
        dismissAllowingStateLoss()

        val intent = Intent(action).apply {
            putExtras(requireArguments())
        }

        parentFragment?.onActivityResult(RESULT_CODE_ACTION, RESULT_CODE_ACTION, intent)
    }

    private fun setItems() {
        // Clearing first keeps rows from doubling if the view is created again.
        containerLayout.removeAllViews()

        // The Telegram row appears only when both apps are installed and the pack is local or a
        // suggestion. External packs never get it.
        if (PackageUtils.isWhatsAppInstalled(requireContext())
                && PackageUtils.isTelegramInstalled(requireContext().packageManager)
                && (stickerPackType == STICKER_PACK_TYPE_LOCAL
                        || stickerPackType == STICKER_PACK_TYPE_SUGGESTION)) {
            val addToTelegramItem = createMenuItem(R.string.add_to_telegram).apply {
                setOnClickListener {
                    returnActionToParentFragment(ACTION_EXPORT_TO_TELEGRAM)
                }
            }

            containerLayout.addView(addToTelegramItem)
        }

        // Every pack type has an edit row. The final order is: Telegram (optional), edit, delete
        // (optional), photos.
        val editItem = createMenuItem(R.string.edit).apply {
            setOnClickListener {
                returnActionToParentFragment(ACTION_EDIT)
            }
        }

        containerLayout.addView(editItem)

        if (isDeleteItemVisible) {
            val deleteItem = createMenuItem(R.string.delete).apply {
                setOnClickListener {
                    returnActionToParentFragment(ACTION_DELETE)
                }
            }

            containerLayout.addView(deleteItem)
        }

        val addToPhotosItem = createMenuItem(R.string.add_to_photos).apply {
            setOnClickListener {
                returnActionToParentFragment(ACTION_EXPORT_TO_PHOTOS)
            }
        }

        containerLayout.addView(addToPhotosItem)
    }

    companion object {
        const val STICKER_PACK_TYPE_LOCAL         = 1
        const val STICKER_PACK_TYPE_SUGGESTION     = 2
        const val STICKER_PACK_TYPE_EXTERNAL     = 3

        /**
         * These keys match the argument keys, so the parent can read the copied extras by these
         * names.
         */
        const val EXTRA_STICKER_PACK_TYPE = "sticker_pack_type"
        const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        const val EXTRA_STICKER_PACK_SUGGESTION = "sticker_pack_suggestion"

        const val ACTION_EDIT                 = "edit"
        const val ACTION_DELETE             = "delete"
        const val ACTION_EXPORT_TO_TELEGRAM = "export_to_telegram"
        const val ACTION_EXPORT_TO_WHATS_APP = "export_to_whats_app"
        const val ACTION_EXPORT_TO_GBOARD = "export_to_gboard"
        const val ACTION_EXPORT_TO_PHOTOS = "export_to_photos"

        private const val ARGUMENT_STICKER_PACK_TYPE = "sticker_pack_type"
        private const val ARGUMENT_STICKER_PACK_ID = "sticker_pack_id"
        private const val ARGUMENT_STICKER_PACK_NAME = "sticker_pack_name"
        private const val ARGUMENT_STICKER_PACK_SUGGESTION = "sticker_pack_suggestion"

        /**
         * The same value is passed as both the request code and the result code.
         */
        const val RESULT_CODE_ACTION = 1

        val TAG: String = StickerPackMenuDialogFragment::class.java.simpleName

        /**
         * The external id is stored as a String. The local overload stores a Long under the same
         * key, so readers must choose the getter by pack type.
         */
        fun newInstance(stickerPackExternal: StickerPackExternal): StickerPackMenuDialogFragment {
            return StickerPackMenuDialogFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putInt(ARGUMENT_STICKER_PACK_TYPE, STICKER_PACK_TYPE_EXTERNAL)
                            putString(ARGUMENT_STICKER_PACK_ID, stickerPackExternal.id)
                            putString(ARGUMENT_STICKER_PACK_NAME, stickerPackExternal.name)
                        }
                    }
        }

        fun newInstance(stickerPackLocal: StickerPackLocal): StickerPackMenuDialogFragment {
            return StickerPackMenuDialogFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putInt(ARGUMENT_STICKER_PACK_TYPE, STICKER_PACK_TYPE_LOCAL)
                            putLong(ARGUMENT_STICKER_PACK_ID, stickerPackLocal.id)
                            putString(ARGUMENT_STICKER_PACK_NAME, stickerPackLocal.name)
                        }
                    }
        }

        /**
         * A suggestion pack carries its suggestion string instead of an id.
         */
        fun newInstance(stickerPackSuggestion: String, stickerPackName: String): StickerPackMenuDialogFragment {
            return StickerPackMenuDialogFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putInt(ARGUMENT_STICKER_PACK_TYPE, STICKER_PACK_TYPE_SUGGESTION)
                            putString(ARGUMENT_STICKER_PACK_SUGGESTION, stickerPackSuggestion)
                            putString(ARGUMENT_STICKER_PACK_NAME, stickerPackName)
                        }
                    }
        }
    }
}
