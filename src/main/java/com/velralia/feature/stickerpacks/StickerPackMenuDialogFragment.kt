/*
 * Shows a bottom sheet of actions for one sticker pack and hands the chosen action back to the
 * parent fragment. One of three `newInstance` overloads builds the argument bundle, holding a type
 * code, a name and either an id or a suggestion string. `setItems` builds the rows from that type
 * and from which apps are installed. A tap dismisses the sheet and calls the parent's
 * `onActivityResult` with an `Intent`, whose action is the chosen `ACTION_*` string and whose
 * extras are a copy of the arguments.
 */
package com.velralia.feature.stickerpacks

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.utils.PackageUtils

class StickerPackMenuDialogFragment: BottomSheetDialogFragment() {

    private val stickerPackName by lazy {
        requireArguments().getString(ARGUMENT_STICKER_PACK_NAME)!!
    }

    private val stickerPackType by lazy {
        requireArguments().getInt(ARGUMENT_STICKER_PACK_TYPE)
    }

    /**
     * Suggestion packs (type 2) get no Delete row; only types 1 and 3 do.
     */
    private val isDeleteItemVisible by lazy {
        stickerPackType == STICKER_PACK_TYPE_LOCAL ||
                stickerPackType == STICKER_PACK_TYPE_EXTERNAL
    }

    /**
     * Assigned in `onViewCreated` before `setItems` runs, which is the only reader.
     */
    private lateinit var containerLayout: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_edit_stickerpack_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        containerLayout = view.findViewById(R.id.itemsContainerLayout)

        view.findViewById<TextView>(R.id.stickerpackName).text = stickerPackName

        setItems()
    }

    private fun setItems() {
        // Clearing first means a repeated call rebuilds the list rather than appending duplicate
        // rows. The row order is Telegram, Edit, Delete, Photos.
        containerLayout.removeAllViews()

        // Add "Add to Telegram" item
        // Sticker packs that can be exported to Telegram:
        // * Local sticker packs
        // * Suggested sticker packs
        if (PackageUtils.isWhatsAppInstalled(requireContext()) &&
            PackageUtils.isTelegramInstalled(
                requireContext().packageManager)) {

            // This is reached only when both package checks above pass. An external pack (type 3)
            // never gets this row, even with both apps installed.
            if (stickerPackType == STICKER_PACK_TYPE_LOCAL ||
                stickerPackType == STICKER_PACK_TYPE_SUGGESTION
            ) {
                containerLayout.addView(createMenuItem(R.string.add_to_telegram).apply {
                    setOnClickListener {
                        returnActionToParentFragment(ACTION_EXPORT_TO_TELEGRAM)
                    }
                })
            }
        }

        // Add "Edit" item
        containerLayout.addView(createMenuItem(R.string.edit).apply {
            // The Edit row is added for every pack type.
            setOnClickListener {
                returnActionToParentFragment(ACTION_EDIT)
            }
        })

        // Add "Delete" item
        if (isDeleteItemVisible) {
            containerLayout.addView(createMenuItem(R.string.delete).apply {
                setOnClickListener {
                    returnActionToParentFragment(ACTION_DELETE)
                }
            })
        }

        // Add "Add to Photos" item
        containerLayout.addView(createMenuItem(R.string.add_to_photos).apply {
            // The Add to Photos row is added for every pack type and is always the last row.
            setOnClickListener {
                returnActionToParentFragment(ACTION_EXPORT_TO_PHOTOS)
            }
        })
    }

    /**
     * Inflated with no parent, so the root's XML layout params are not applied. The explicit
     * `MATCH_PARENT`/`WRAP_CONTENT` params make each row fill the container's width.
     */
    private fun createMenuItem(@StringRes stringResId: Int): View {
        val menuItem = LayoutInflater.from(requireContext())
            .inflate(R.layout.view_edit_stickerpack_dialog_item, null)

        menuItem.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)

        menuItem.findViewById<TextView>(R.id.itemTitle)
            .text = requireContext().resources.getString(stringResId)

        return menuItem
    }

    /**
     * The action string becomes the `Intent` action and the whole argument bundle becomes its
     * extras. For example, Delete on a local pack with id 7 sends action "delete" with
     * `sticker_pack_type`=1, `sticker_pack_id`=7L and the name. If there is no parent fragment,
     * the safe call delivers nothing.
     */
    private fun returnActionToParentFragment(action: String) {
        dismissAllowingStateLoss()

        val intent = Intent(action)
            .apply {
                putExtras(requireArguments())
            }

        // Both the request code and the result code are `RESULT_CODE_ACTION` (1), so the parent
        // can tell this result apart by either value.
        parentFragment?.onActivityResult(RESULT_CODE_ACTION, RESULT_CODE_ACTION, intent)
    }

    companion object {
        val TAG: String = "StickerPackMenuDialogFragment"

        private const val ARGUMENT_STICKER_PACK_TYPE = "sticker_pack_type"
        private const val ARGUMENT_STICKER_PACK_ID = "sticker_pack_id"
        private const val ARGUMENT_STICKER_PACK_NAME = "sticker_pack_name"
        private const val ARGUMENT_STICKER_PACK_SUGGESTION = "sticker_pack_suggestion"

        /**
         * These are the values stored under `ARGUMENT_STICKER_PACK_TYPE`; they decide which rows
         * appear and which id key is present.
         */
        const val STICKER_PACK_TYPE_LOCAL = 1
        const val STICKER_PACK_TYPE_SUGGESTION = 2
        const val STICKER_PACK_TYPE_EXTERNAL = 3

        /**
         * These strings equal the matching `ARGUMENT_*` keys, so a receiver can read the copied
         * extras with them. The id is a `Long` for local packs and a `String` for external packs,
         * so the type must be checked first.
         */
        const val EXTRA_STICKER_PACK_TYPE = "sticker_pack_type"
        const val EXTRA_STICKER_PACK_ID = "sticker_pack_id"
        const val EXTRA_STICKER_PACK_SUGGESTION = "sticker_pack_suggestion"

        const val RESULT_CODE_ACTION = 1

        const val ACTION_EDIT = "edit"
        const val ACTION_DELETE = "delete"
        const val ACTION_EXPORT_TO_PHOTOS = "export_to_photos"
        const val ACTION_EXPORT_TO_TELEGRAM = "export_to_telegram"
        const val ACTION_EXPORT_TO_WHATS_APP = "export_to_whats_app"

        /**
         * The bundle for a local pack stores its id as a `Long` and includes no suggestion key.
         */
        fun newInstance(stickerPackLocal: StickerPackLocal): StickerPackMenuDialogFragment {
            return StickerPackMenuDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARGUMENT_STICKER_PACK_TYPE, STICKER_PACK_TYPE_LOCAL)
                    putLong(ARGUMENT_STICKER_PACK_ID, stickerPackLocal.id)
                    putString(ARGUMENT_STICKER_PACK_NAME, stickerPackLocal.name)
                }
            }
        }

        /**
         * The bundle for a suggestion stores no id; the suggestion string is the only identifier
         * passed back.
         */
        fun newInstance(stickerPackSuggestion: String, stickerPackName: String): StickerPackMenuDialogFragment {
            return StickerPackMenuDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARGUMENT_STICKER_PACK_TYPE, STICKER_PACK_TYPE_SUGGESTION)
                    putString(ARGUMENT_STICKER_PACK_SUGGESTION, stickerPackSuggestion)
                    putString(ARGUMENT_STICKER_PACK_NAME, stickerPackName)
                }
            }
        }

        /**
         * Uses the same id key as the local variant but stores the id as a `String`.
         */
        fun newInstance(stickerPackExternal: StickerPackExternal): StickerPackMenuDialogFragment {
            return StickerPackMenuDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARGUMENT_STICKER_PACK_TYPE, STICKER_PACK_TYPE_EXTERNAL)
                    putString(ARGUMENT_STICKER_PACK_ID, stickerPackExternal.id)
                    putString(ARGUMENT_STICKER_PACK_NAME, stickerPackExternal.name)
                }
            }
        }
    }
}
